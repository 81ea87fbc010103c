package com.evlezo.spdesigns.dokkancards.controller.intro

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.evlezo.spdesigns.dokkancards.R
import com.github.paolorotolo.appintro.ISlidePolicy

class PoliciesIntroFragment : Fragment(), ISlidePolicy {

    /**
     * Set in onCreateView; isPolicyRespected reads the checkbox, so it depends on the view having
     * been created first.
     */
    lateinit var agreementCheckbox: CheckBox
    lateinit var copyrightBtn: Button
    lateinit var privacyBtn: Button
    val copyrightURL = "https://policies.example/copyright-disclaimer"
    val privacypolicyURL = "https://policies.example/privacypolicy"

    override fun isPolicyRespected(): Boolean {
        return agreementCheckbox.isChecked
    }

    /**
     * Only shows a toast; the pager stays on this slide.
     */
    override fun onUserIllegallyRequestedNextPage() {
        Toast.makeText(context, "You must accept the policies to continue", Toast.LENGTH_SHORT).show()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_policies_intro, container, false)
        agreementCheckbox = view.findViewById(R.id.agreementCheckbox)
        privacyBtn = view.findViewById(R.id.privacyBtn)
        copyrightBtn = view.findViewById(R.id.copyrightBtn)
        privacyBtn.setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View?) {
                // An ACTION_VIEW intent on a web URI is handled by a browser app; if the fragment
                // is detached, context is null and the click does nothing.
                val i = Intent(Intent.ACTION_VIEW)
                i.data = Uri.parse(privacypolicyURL)
                context?.apply {
                    startActivity(i)
                }
            }
        })
        copyrightBtn.setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View?) {
                val i = Intent(Intent.ACTION_VIEW)
                i.data = Uri.parse(copyrightURL)
                context?.apply {
                    startActivity(i)
                }
            }
        })
        return view
    }


}
