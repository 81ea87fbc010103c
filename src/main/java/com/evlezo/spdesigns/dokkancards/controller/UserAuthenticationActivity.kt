/*
 * Launches the FirebaseUI sign-in screen, with email and Google providers, as soon as the activity
 * is created, and handles its result in onActivityResult. Success opens MainActivity and finishes
 * this activity. A failure with a null response, which FirebaseUI returns when the user cancels,
 * restarts this activity and so shows sign-in again. Any other failure is only logged.
 */
package com.evlezo.spdesigns.dokkancards.controller

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.evlezo.spdesigns.dokkancards.R
import com.firebase.ui.auth.AuthUI
import com.firebase.ui.auth.IdpResponse
import com.google.firebase.auth.FirebaseAuth

class UserAuthenticationActivity: AppCompatActivity() {
    /**
     * This activity shall be used to authenticate the user.
     */
    private val TAG: String = UserAuthenticationActivity::class.java.simpleName
    /**
     * Matches the result to the launch in onCreate; results with any other request code are
     * ignored.
     */
    private val RC_SIGN_IN = 101

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RC_SIGN_IN) {
            val response = IdpResponse.fromResultIntent(data)

            if (resultCode == Activity.RESULT_OK) {
                val firebaseAuth = FirebaseAuth.getInstance()
                val firebaseUser = firebaseAuth.currentUser
                // The user is only logged here. MainActivity opens even if currentUser is null.
                if (firebaseUser != null) {
                    val displayName = firebaseUser.displayName
                    val email = firebaseUser.email
                    Log.d(TAG, "User $firebaseUser just logged in. Name $displayName and email $email")
                }
                val intent = Intent(this, MainActivity::class.java)
                startActivity(intent)
                finish()
                return
            } else {
                // Sign in failed
                if (response == null) {
                    // Starting a fresh instance and finishing this one runs onCreate again, which
                    // relaunches sign-in, so cancelling does not leave the flow.
                    val intent = Intent(this, UserAuthenticationActivity::class.java)
                    startActivity(intent)
                    finish()
                    return
                }

                // errorCode is read through a safe call and may print as null. The activity stays
                // open and does not relaunch sign-in.
                Log.d(TAG, "Error logging in user. Reason : ${response.error?.errorCode}")
            }
        }
    }

    /**
     * savedInstanceState is not checked, so a recreated activity launches sign-in again.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val providers = arrayListOf(
            AuthUI.IdpConfig.EmailBuilder().build(),
            AuthUI.IdpConfig.GoogleBuilder().build()
        )

        // Create and launch sign-in intent
        startActivityForResult(
                AuthUI.getInstance()
                        .createSignInIntentBuilder()
                        .setAvailableProviders(providers)
                        .setIsSmartLockEnabled(false)
                        .setLogo(R.mipmap.ic_launcher) // Set logo drawable
                        .build(),
                RC_SIGN_IN)
    }
}
