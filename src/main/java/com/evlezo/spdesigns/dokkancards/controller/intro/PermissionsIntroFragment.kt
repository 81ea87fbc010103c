package com.evlezo.spdesigns.dokkancards.controller.intro

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.evlezo.spdesigns.dokkancards.R

/**
 * Slide that tells why the app asks for its permissions; IntroActivity asks for them when the user
 * leaves it.
 */
class PermissionsIntroFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; attaching it here as well would fail.
        return inflater.inflate(R.layout.fragment_permissions_intro, container, false)
    }
}
