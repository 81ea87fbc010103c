package com.evlezo.spdesigns.dokkancards

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The app's start under Robolectric (`mvn test -Pstart`): launches the manifest's LAUNCHER
 * activity as Android does, prints each screen's name and visible texts, then launches each
 * activity that it starts, until a screen waits for the user. Kept out of the normal test run.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // This is the intent a launcher sends; setPackage limits resolution to this app's
        // activities.
        var intent: Intent? = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        while (intent != null) {
            // !! fails the run if no activity in the manifest matches the intent.
            val info = app.packageManager.resolveActivity(intent, 0)!!.activityInfo
            @Suppress("UNCHECKED_CAST")
            val activity = Robolectric.buildActivity(Class.forName(info.name) as Class<Activity>, intent).setup().get()
            println("== ${info.name}")
            printTexts(activity.window.decorView)
            // This is null when the screen started nothing, which ends the loop.
            intent = shadowOf(activity).nextStartedActivity
        }
        println("== (the screen above waits for the user)")
    }

    private fun printTexts(view: View) {
        // Hidden views and their children print nothing.
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) println("   ${view.text}")
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
