/*
 * Drives the intro through its Next and Done buttons. The policy slide must block moving on until
 * its checkbox is ticked, and Done must ask for storage permission before MainActivity opens.
 * Buttons are found by their labels because the intro builds them without ids, and each press
 * drains the main looper so that page changes posted there have landed.
 */
package com.evlezo.spdesigns.dokkancards.controller.intro

import android.Manifest
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import androidx.viewpager.widget.ViewPager
import com.evlezo.spdesigns.dokkancards.R
import com.evlezo.spdesigns.dokkancards.TestCards
import com.evlezo.spdesigns.dokkancards.controller.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class IntroActivityTest {

    @Before
    fun setUp() = TestCards.reset()

    private fun views(v: View): List<View> =
        listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /**
     * Clicks the single button with this label, then drains the main looper.
     */
    private fun press(activity: IntroActivity, label: String) {
        views(activity.window.decorView).filterIsInstance<Button>().single { it.text == label }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun policiesMustBeAcceptedThenDoneAsksPermissionsAndOpensMain() {
        val activity = Robolectric.buildActivity(IntroActivity::class.java).setup().get()
        val pager = views(activity.window.decorView).filterIsInstance<ViewPager>().single()
        // Five presses move from page 0 to page 5. The sixth is refused by that slide's policy,
        // which leaves the pager on page 5 with the toast.
        repeat(6) { press(activity, "NEXT") }

        assertEquals(5, pager.currentItem)
        assertEquals("You must accept the policies to continue", ShadowToast.getTextOfLatestToast())

        activity.findViewById<CheckBox>(R.id.agreementCheckbox).isChecked = true
        press(activity, "NEXT")
        press(activity, "DONE")
        val request = shadowOf(activity).lastRequestedPermission
        // The request code is the slide number: Done on page 6 asks for the permissions of slide 6
        // + 1.
        assertEquals(7, request.requestCode)
        assertTrue(Manifest.permission.READ_EXTERNAL_STORAGE in request.requestedPermissions)
        // Robolectric records a permission request as a started activity with this action.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).nextStartedActivity.action)

        // The grant is delivered by hand. Code 7 is among the slides already asked, so the intro
        // moves on from page 6, the last one, and must open MainActivity and finish.
        activity.onRequestPermissionsResult(7, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }
}
