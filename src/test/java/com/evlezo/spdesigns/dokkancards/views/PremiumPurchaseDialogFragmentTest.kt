package com.evlezo.spdesigns.dokkancards.views

import android.os.Looper
import com.evlezo.spdesigns.dokkancards.R
import com.evlezo.spdesigns.dokkancards.TestCards
import com.evlezo.spdesigns.dokkancards.controller.MainActivity
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PremiumPurchaseDialogFragmentTest {

    @Before
    fun setUp() = TestCards.reset()

    @Test
    fun toolbarPremiumItemOpensThePremiumDialog() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        shadowOf(activity).clickMenuItem(R.id.premium)
        shadowOf(Looper.getMainLooper()).idle()

        val dialog = activity.supportFragmentManager.findFragmentByTag("PremiumDialog") as PremiumPurchaseDialogFragment
        assertTrue(dialog.dialog!!.isShowing)
    }
}
