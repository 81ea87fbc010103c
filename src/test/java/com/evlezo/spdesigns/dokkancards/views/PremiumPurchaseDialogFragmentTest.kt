/*
 * Robolectric tests of the premium dialog opened from the main screen's toolbar. They check that
 * it shows, that its cancel button removes it, and that a purchase writes a PremiumUsers document
 * in Firestore only when billing is set to complete the next purchase. openDialog signs a user in
 * before building MainActivity. purchase then waits until the dialog's coroutines are done, so
 * that every assertion sees the finished flow.
 */
package com.evlezo.spdesigns.dokkancards.views

import android.os.Looper
import android.widget.Button
import com.android.billingclient.api.BillingClient
import com.evlezo.spdesigns.dokkancards.R
import com.evlezo.spdesigns.dokkancards.TestCards
import com.evlezo.spdesigns.dokkancards.controller.MainActivity
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.Job
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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

        // The cast fails the test if the "PremiumDialog" tag holds another fragment type.
        val dialog = activity.supportFragmentManager.findFragmentByTag("PremiumDialog") as PremiumPurchaseDialogFragment
        assertTrue(dialog.dialog!!.isShowing)
    }

    private fun openDialog(): PremiumPurchaseDialogFragment {
        // The sign-in comes first so the purchase has a current user to record.
        FirebaseAuth.getInstance().signIn("goku@example.com")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(activity).clickMenuItem(R.id.premium)
        shadowOf(Looper.getMainLooper()).idle()
        return activity.supportFragmentManager.findFragmentByTag("PremiumDialog") as PremiumPurchaseDialogFragment
    }

    // The purchase hops to Dispatchers.IO and back to the paused main looper.
    private fun purchase(dialog: PremiumPurchaseDialogFragment) {
        dialog.dialog!!.findViewById<Button>(R.id.purchaseBtn).performClick()
        // Stops after 10 s of wall-clock time; the assertion below then fails instead of hanging.
        val deadline = System.currentTimeMillis() + 10000
        do {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        } while (dialog.coroutineContext[Job]!!.children.any() && System.currentTimeMillis() < deadline)
        assertFalse(dialog.coroutineContext[Job]!!.children.any())
    }

    @Test
    fun purchaseThroughTheStoreEndsUnpaidAndWritesNoPremiumUser() {
        purchase(openDialog())

        // Without the billing hook, the billing flow answers USER_CANCELED, so the collection must
        // stay empty.
        assertTrue(FirebaseFirestore.getInstance().collection("PremiumUsers").get().result.isEmpty)
    }

    @Test
    fun completedPurchaseWritesTheSignedInUserToPremiumUsers() {
        // Makes only the next launchBillingFlow succeed, with one purchase.
        BillingClient.completeNextPurchaseForTesting()
        purchase(openDialog())

        val user = FirebaseAuth.getInstance().currentUser!!
        // The document id is the signed-in user's uid.
        val doc = FirebaseFirestore.getInstance().collection("PremiumUsers").document(user.uid).get().result
        assertEquals(user.uid, doc.getString("UID"))
        assertEquals("goku@example.com", doc.getString("email"))
        assertTrue(doc.getString("purchaseToken")!!.isNotEmpty())
        // The purchase's JSON includes its token, so this checks that the stored token and JSON
        // come from the same purchase.
        assertTrue(doc.getString("originalJson")!!.contains(doc.getString("purchaseToken")!!))
    }

    @Test
    fun cancelButtonDismissesThePremiumDialog() {
        val dialog = openDialog()

        dialog.dialog!!.findViewById<Button>(R.id.cancelBtn).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // isAdded is false once the dismiss has removed the fragment from its manager.
        assertFalse(dialog.isAdded)
    }
}
