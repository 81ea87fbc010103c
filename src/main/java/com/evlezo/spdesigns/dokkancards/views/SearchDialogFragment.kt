/*
 * Shows a dialog with one text field and a submit button. Submitting a non-empty name opens
 * SearchActivity with that text under the query extra, while an empty field closes the dialog with
 * a toast. Either way the dialog is dismissed after the click.
 */
package com.evlezo.spdesigns.dokkancards.views

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.evlezo.spdesigns.dokkancards.R
import com.evlezo.spdesigns.dokkancards.controller.SearchActivity

class SearchDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // context!! requires an attached fragment.
        val popBuilder: AlertDialog.Builder = AlertDialog.Builder(context!!, R.style.CustomDialog)

        val inflater = activity?.layoutInflater
        val customView : View? = inflater?.inflate(R.layout.search_dialog_custom_view, null)
        val customTitle : View? = inflater?.inflate(R.layout.custom_dialog_title_view, null)
        val title  = customTitle?.findViewById<TextView>(R.id.dialogTitle)
        val icon  = customTitle?.findViewById<ImageView>(R.id.dialogIcon)
        val input = customView?.findViewById<EditText>(R.id.inputText)
        val submit  = customView?.findViewById<Button>(R.id.submitButton)

        title?.text = getString(R.string.search_dialog_title)
        icon?.setImageDrawable(this.context?.resources?.getDrawable(R.drawable.search, null))

        submit?.setOnClickListener( object: View.OnClickListener{
            override fun onClick(p0: View?) {
                val query = input?.text.toString()
                // Only a zero-length string counts as empty, so a name made only of spaces is
                // still sent on.
                if (query.isEmpty()){
                    dismiss()
                    Toast.makeText(context,"You need to enter a name",Toast.LENGTH_SHORT).show()
                }else{
                    val intent: Intent = Intent(context, SearchActivity::class.java)
                    intent.putExtra("query", query)
                    startActivity(intent)
                }
                // Runs in both branches, so the dialog also closes after the search is launched.
                dismiss()
            }
        })

        return popBuilder.setCustomTitle(customTitle)
            .setView(customView)
            .setCancelable(true)
            .create()
    }
}
