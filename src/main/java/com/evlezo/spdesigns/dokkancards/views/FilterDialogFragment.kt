/*
 * Shows a dialog of rarity and type checkboxes and, on submit, turns the ticked boxes into two
 * string lists for FilterActivity. Each rarity box adds one label, while each type box adds three
 * labels for the plain, Super and Extreme variants of that type. When neither list would narrow
 * anything, a toast is shown instead of starting the search.
 */
package com.evlezo.spdesigns.dokkancards.views

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.evlezo.spdesigns.dokkancards.R
import com.evlezo.spdesigns.dokkancards.controller.FilterActivity

class FilterDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // activity!! requires the fragment to be attached; the dialog is built with the
        // CustomDialog style.
        val popBuilder: AlertDialog.Builder = AlertDialog.Builder(activity!!, R.style.CustomDialog)

        val inflater = activity?.layoutInflater
        // Inflated without a parent, so the root layout params in the XML are dropped; onStart
        // sizes the window instead.
        val customView : View? = inflater?.inflate(R.layout.filter_dialog_custom_view, null)
        val customTitle : View? = inflater?.inflate(R.layout.custom_dialog_title_view, null)
        val title  = customTitle?.findViewById<TextView>(R.id.dialogTitle)
        val icon  = customTitle?.findViewById<ImageView>(R.id.dialogIcon)

        // Rarity Checkboxes
        val lrBox   = customView?.findViewById<CheckBox>(R.id.lr)
        val urBox   = customView?.findViewById<CheckBox>(R.id.ur)
        val ssrBox  = customView?.findViewById<CheckBox>(R.id.ssr)
        val srBox   = customView?.findViewById<CheckBox>(R.id.sr)
        val rBox    = customView?.findViewById<CheckBox>(R.id.r)
        val nBox    = customView?.findViewById<CheckBox>(R.id.n)

        // Type Checkboxes
        val aglBox  = customView?.findViewById<CheckBox>(R.id.agl)
        val phyBox  = customView?.findViewById<CheckBox>(R.id.phy)
        val strBox  = customView?.findViewById<CheckBox>(R.id.str)
        val intBox  = customView?.findViewById<CheckBox>(R.id.intType)
        val teqBox  = customView?.findViewById<CheckBox>(R.id.teq)

        val submit  = customView?.findViewById<Button>(R.id.submitButton)

        title?.text = getString(R.string.filter_dialog_title)
        icon?.setImageDrawable(this.context?.resources?.getDrawable(R.drawable.filter, null))

        submit?.setOnClickListener( object: View.OnClickListener{
            override fun onClick(p0: View?) {
                val rarityFilters = ArrayList<String>()
                val typeFilters = ArrayList<String>()

                // The !! after each isChecked throws if a checkbox id is missing from the layout,
                // so every id looked up above must exist in filter_dialog_custom_view.
                if ( lrBox?.isChecked!! )
                    rarityFilters.add("LR")

                if (urBox?.isChecked!!)
                    rarityFilters.add("UR")

                if ( ssrBox?.isChecked!!)
                    rarityFilters.add("SSR")

                if ( srBox?.isChecked!!)
                    rarityFilters.add("SR")

                if ( rBox?.isChecked!!)
                    rarityFilters.add("R")

                if ( nBox?.isChecked!!)
                    rarityFilters.add("N")


                // Type filters carry every variant label, so ticking AGL and PHY yields six
                // entries: AGL, Super AGL, Extreme AGL, PHY, Super PHY and Extreme PHY.
                if ( aglBox?.isChecked!!)
                    typeFilters.addAll(arrayOf("AGL", "Super AGL", "Extreme AGL"))

                if ( phyBox?.isChecked!!)
                    typeFilters.addAll(arrayOf("PHY", "Super PHY", "Extreme PHY"))

                if ( strBox?.isChecked!!)
                    typeFilters.addAll(arrayOf("STR", "Super STR", "Extreme STR"))

                if ( teqBox?.isChecked!!)
                    typeFilters.addAll(arrayOf("TEQ", "Super TEQ", "Extreme TEQ"))

                if ( intBox?.isChecked!!)
                    typeFilters.addAll(arrayOf("INT", "Super INT", "Extreme INT"))

                // Six rarities or fifteen type labels means every box in that group is checked,
                // which filters nothing, so no search is started unless the other group filters.
                if ( (rarityFilters.isEmpty() || rarityFilters.size == 6) && (typeFilters.isEmpty() || typeFilters.size == 15) ){

                    var msg = ""

                    // Example: with nothing ticked the first message is shown; with all six
                    // rarities and no types the second one is. Ticking only LR skips this block
                    // and starts FilterActivity with [LR] and an empty type list.
                    if ( rarityFilters.isEmpty() && typeFilters.isEmpty())
                        msg = "You didn't select any filters"
                    else
                        msg = "The database already has those filters applied!"

                    Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
                    dismiss()
                } else {
                    val intent: Intent = Intent(context, FilterActivity::class.java)
                    // Both lists are sent, even when one is empty, under the keys rarityFilters
                    // and typeFilters.
                    intent.putStringArrayListExtra("rarityFilters", rarityFilters )
                    intent.putStringArrayListExtra("typeFilters", typeFilters)

                    context?.startActivity(intent)
                }
                // Only the rarity list is logged.
                Log.d("FilterAlertDialog", "Filters selected : $rarityFilters")
                dismiss()
            }
        })

        return popBuilder.setView(customView)
            .setCustomTitle(customTitle)
            .setCancelable(true)
            .create()
    }

    /**
     * The window exists once the dialog starts showing, so it is resized to wrap its content here
     * rather than in onCreateDialog.
     */
    override fun onStart() {
        super.onStart()

        dialog?.window?.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
    }

}
