/*
 * Displays a dialog with a custom title row (an icon and a title) and a message with one button,
 * all filled from the constructor values. The button runs the caller's listener, if there is one,
 * and then closes the dialog. The dialog can also be cancelled.
 */
package com.evlezo.spdesigns.dokkancards.views

import android.app.Dialog
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.evlezo.spdesigns.dokkancards.R

/**
 * Generic info dialog; constructor arguments are not saved in arguments, so the system recreates
 * the fragment with the defaults: no icon or text, and a button that only dismisses.
 */
class InfoDialogFragment(
    val iconDrawable: Drawable? = null,
    val titleText: String = "",
    val message: String = "",
    val onClick: View.OnClickListener? = null
) : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val inflater = activity?.layoutInflater

        val customTitle : View? = inflater?.inflate(R.layout.custom_dialog_title_view, null)
        val customMessage : View? = inflater?.inflate(R.layout.info_dialog_custom_view, null)

        val title  = customTitle?.findViewById<TextView>(R.id.dialogTitle)
        val icon  = customTitle?.findViewById<ImageView>(R.id.dialogIcon)
        val msg  = customMessage?.findViewById<TextView>(R.id.dialogMsg)
        val button  = customMessage?.findViewById<Button>(R.id.button)

        // A null drawable leaves the icon view empty.
        icon?.setImageDrawable(iconDrawable)
        title?.text = titleText
        msg?.text = message

        if ( onClick != null){
            button?.setOnClickListener( object: View.OnClickListener{
                override fun onClick(p0: View?) {
                    // The listener receives the button rather than the clicked view, and it runs
                    // before the dialog is dismissed.
                    onClick.onClick(button)
                    dismiss()
                }
            })
        } else {
            button?.setOnClickListener( object: View.OnClickListener{
                override fun onClick(p0: View?) {
                   dismiss()
                }
            })
        }

        // Throws if the fragment has no context, so the fragment must be attached when the dialog
        // is created.
        return AlertDialog.Builder(context?: throw NullPointerException(),
            R.style.CustomDialog
        )
            .setCustomTitle(customTitle)
            .setView(customMessage)
            .setCancelable(true)
            .create()
    }

}
