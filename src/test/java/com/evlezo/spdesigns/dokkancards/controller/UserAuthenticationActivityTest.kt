/*
 * Robolectric tests of the sign-in gate. Launching UserAuthenticationActivity must start a sign-in
 * screen, and the result that comes back decides what happens next. The tests deliver that result
 * themselves with receiveResult: either the result of a SignInActivity driven through its own
 * views, or a bare cancel, or a cancel carrying an error code. A success must open MainActivity
 * and finish, a plain cancel must start UserAuthenticationActivity again and finish, and an error
 * must start nothing and keep the activity open.
 */
package com.evlezo.spdesigns.dokkancards.controller

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import com.evlezo.spdesigns.dokkancards.TestCards
import com.firebase.ui.auth.SignInActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UserAuthenticationActivityTest {

    @Before
    fun setUp() = TestCards.reset()

    /**
     * Flattens a view tree depth first, parent before children, so views built in code without ids
     * can be found by type or text.
     */
    private fun views(v: View): List<View> =
        listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    private fun launch() = Robolectric.buildActivity(UserAuthenticationActivity::class.java).setup().get()

    @Test
    fun signingInWithAnEmailOpensMainAndFinishesSignIn() {
        val activity = launch()
        val started = shadowOf(activity).nextStartedActivity
        // The sign-in intent carries only an action, so it is resolved through the package manager
        // to see which activity would handle it.
        assertEquals(SignInActivity::class.java.name, activity.packageManager.resolveActivity(started, 0)!!.activityInfo.name)

        // Robolectric does not run started activities, so the sign-in screen is built here from a
        // copy of the started intent.
        val signIn = Robolectric.buildActivity(SignInActivity::class.java, Intent(started)).setup().get()
        val signInViews = views(signIn.window.decorView)
        signInViews.filterIsInstance<EditText>().single().setText("goku@example.com")
        signInViews.filterIsInstance<Button>().single { it.text == "Sign in" }.performClick()
        // Hands SignInActivity's result code and data back to the waiting activity, as if it
        // returned from the request started above.
        shadowOf(activity).receiveResult(started, shadowOf(signIn).resultCode, shadowOf(signIn).resultIntent)

        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun cancellingSignInRestartsSignIn() {
        val activity = launch()
        val started = shadowOf(activity).nextStartedActivity

        // Null data gives no IdpResponse, as after pressing back.
        shadowOf(activity).receiveResult(started, Activity.RESULT_CANCELED, null)

        assertEquals(UserAuthenticationActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun failedSignInWithAnErrorResponseStaysOnSignIn() {
        val activity = launch()
        val started = shadowOf(activity).nextStartedActivity

        // The error extra makes IdpResponse carry a FirebaseUiException with code 1.
        val error = Intent().putExtra("com.firebase.ui.auth.ERROR_CODE", 1)
        shadowOf(activity).receiveResult(started, Activity.RESULT_CANCELED, error)

        // Null means nothing was started.
        assertNull(shadowOf(activity).nextStartedActivity)
        assertFalse(activity.isFinishing)
    }
}
