/*
 * Robolectric tests for the profile tab. openProfile signs in a user on the FirebaseAuth
 * replacement, opens the tab and clears earlier intents. click returns the intent a button starts.
 * confirm taps a button, then the InfoDialog's own button, idling so the dialog and the auth
 * results get through. The tests check the shown user data, the view and mail intents, the
 * licences screen, and log out, delete and password reset, including their failure toasts once no
 * user is signed in.
 */
package com.evlezo.spdesigns.dokkancards.controller

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import com.evlezo.spdesigns.dokkancards.R
import com.evlezo.spdesigns.dokkancards.TestCards
import com.evlezo.spdesigns.dokkancards.views.InfoDialogFragment
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.auth.FirebaseAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ProfileFragmentTest {

    @Before
    fun setUp() = TestCards.reset()

    private fun openProfile(): MainActivity {
        // signIn is a test method of the FirebaseAuth replacement. It has to come before the
        // launch so the profile shows this user.
        FirebaseAuth.getInstance().signIn("goku@example.com")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = R.id.profile
        shadowOf(Looper.getMainLooper()).idle()
        // Clears intents started during setup, so later reads see only the button's intent.
        shadowOf(activity).clearNextStartedActivities()
        return activity
    }

    private fun confirm(activity: MainActivity, buttonId: Int) {
        activity.findViewById<Button>(buttonId).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The confirmation is the fragment tagged "InfoDialog"; R.id.button is its confirm button.
        val dialog = activity.supportFragmentManager.findFragmentByTag("InfoDialog") as InfoDialogFragment
        dialog.dialog!!.findViewById<Button>(R.id.button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun click(activity: MainActivity, buttonId: Int): Intent {
        activity.findViewById<Button>(buttonId).performClick()
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun profileShowsSignedInUsersNameAndEmail() {
        val activity = openProfile()

        // The name shown is the part of the email before "@".
        assertEquals("goku", activity.findViewById<TextView>(R.id.username).text.toString())
        assertEquals("goku@example.com", activity.findViewById<Button>(R.id.emailBtn).text.toString())
    }

    @Test
    fun linkAndMailButtonsStartTheirIntents() {
        val activity = openProfile()
        // Registers a handler for ACTION_SENDTO on "mailto:", so the mail buttons have an app to
        // resolve to.
        val mailApp = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "mail"; name = "Mail" } }
        shadowOf(activity.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mailApp)

        // The expected URLs come from a new ProfileFragment's fields, so the test follows whatever
        // the fragment holds.
        for ((id, url) in listOf(R.id.privacyPolicyBtn to ProfileFragment().privacypolicyURL,
                R.id.copyrightBtn to ProfileFragment().copyrightURL, R.id.twitterBtn to "https://twitter.com/ExampleDev")) {
            val view = click(activity, id)
            assertEquals(Intent.ACTION_VIEW, view.action)
            assertEquals(url, view.dataString)
        }
        val mail = click(activity, R.id.emailMeBtn)
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:", mail.dataString)
        val feedback = click(activity, R.id.submitFeedbackBtn)
        assertEquals(Intent.ACTION_SENDTO, feedback.action)
        // The feedback mail is marked by its "FEEDBACK" subject, since it shares the mailto action
        // with the Email me button.
        assertEquals("FEEDBACK", feedback.getStringExtra(Intent.EXTRA_SUBJECT))
    }

    @Test
    fun twitterButtonOpensTheAppWhenInstalled() {
        val activity = openProfile()
        shadowOf(activity.packageManager).installPackage(PackageInfo().apply { packageName = "com.twitter.android" })

        assertEquals("twitter://user?screen_name=ExampleDev", click(activity, R.id.twitterBtn).dataString)
    }

    @Test
    fun openSourceOpensLicencesScreenWithItsTitle() {
        val intent = click(openProfile(), R.id.openSourceBtn)

        assertEquals(OssLicensesMenuActivity::class.java.name, intent.component!!.className)
        val licences = Robolectric.buildActivity(OssLicensesMenuActivity::class.java, intent).setup().get()
        // The licences screen takes its title from the oss_licenses_activity_title string.
        assertEquals(licences.getString(R.string.oss_licenses_activity_title), licences.title.toString())
    }

    @Test
    fun logOutConfirmedSignsOutAndOpensAuthentication() {
        val activity = openProfile()

        confirm(activity, R.id.logOutBtn)

        assertNull(FirebaseAuth.getInstance().currentUser)
        // Logging out also starts UserAuthenticationActivity.
        assertEquals(UserAuthenticationActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun deleteConfirmedDeletesTheAccount() {
        val activity = openProfile()

        confirm(activity, R.id.deleteBtn)

        // Deleting the account leaves no signed-in user and shows a success toast.
        assertNull(FirebaseAuth.getInstance().currentUser)
        assertEquals("Account deleted successfully", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun passwordResetConfirmedSendsTheResetMail() {
        val activity = openProfile()

        confirm(activity, R.id.passwordResetBtn)

        // The toast names the signed-in user's email as the address the reset mail goes to.
        assertEquals("Password reset email sent to goku@example.com", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun deleteAndResetAfterLogOutOnTheSameScreenReportFailure() {
        val activity = openProfile()
        // After logging out, the fragment stays on screen with no signed-in user.
        confirm(activity, R.id.logOutBtn)

        confirm(activity, R.id.deleteBtn)
        // Both actions then fail, and each shows its own failure toast. Each toast is checked
        // right after its action.
        assertEquals("Account deletion failed. Please try again or send an email", ShadowToast.getTextOfLatestToast())
        confirm(activity, R.id.passwordResetBtn)
        assertEquals("Something went wrong. Please try again or sent us an email", ShadowToast.getTextOfLatestToast())
    }
}
