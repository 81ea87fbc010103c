/*
 * Builds the profile screen: it inflates the layout, shows the avatar, name and e-mail of the
 * signed-in Firebase user, and gives each button an action. The account actions (log out, delete,
 * password reset) first open an InfoDialogFragment, and the click listener handed to that dialog
 * makes the Firebase call. The link buttons pass URLs or mail requests to other apps through
 * implicit intents. The user is read once in onCreateView, and every listener uses that same
 * reference, so all actions apply to whoever was signed in when the view was built.
 */
package com.evlezo.spdesigns.dokkancards.controller

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.evlezo.spdesigns.dokkancards.R
import com.evlezo.spdesigns.dokkancards.utilities.GlideApp
import com.evlezo.spdesigns.dokkancards.views.InfoDialogFragment
import com.github.ybq.android.spinkit.style.Circle
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import com.google.firebase.auth.FirebaseAuth

import de.hdodenhof.circleimageview.CircleImageView

class ProfileFragment : Fragment(){

    /**
     * Every lateinit view field is assigned from findViewById in onCreateView, so reading one
     * before that call throws.
     */
    lateinit var profileImage: CircleImageView
    lateinit var username: TextView

    lateinit var emailBtn: Button
    lateinit var privacyPolicyBtn: Button
    lateinit var copyrightBtn: Button
    lateinit var logoutBtn: Button
    lateinit var deleteBtn: Button
    lateinit var openSourceBtn: Button
    lateinit var passwordResetBtn: Button
    lateinit var emailMeBtn: Button
    lateinit var twitterBtn: Button
    lateinit var submitFeedbackBtn: Button

    @JvmField val copyrightURL = "https://sites.google.com/view/dokkan-cards-privacy-policy/copyright-disclaimer"
    @JvmField val privacypolicyURL = "https://sites.google.com/view/dokkan-cards-privacy-policy/privacypolicy"

    override fun onCreateView( inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle? ): View? {
        val view = inflater.inflate(R.layout.activity_profile,container,false)

        profileImage = view.findViewById(R.id.profileImage)
        username = view.findViewById(R.id.username)

        emailBtn = view.findViewById(R.id.emailBtn)
        privacyPolicyBtn = view.findViewById(R.id.privacyPolicyBtn)
        copyrightBtn = view.findViewById(R.id.copyrightBtn)
        logoutBtn = view.findViewById(R.id.logOutBtn)
        deleteBtn = view.findViewById(R.id.deleteBtn)
        openSourceBtn = view.findViewById(R.id.openSourceBtn)
        passwordResetBtn = view.findViewById(R.id.passwordResetBtn)
        emailMeBtn = view.findViewById(R.id.emailMeBtn)
        twitterBtn = view.findViewById(R.id.twitterBtn)
        submitFeedbackBtn = view.findViewById(R.id.submitFeedbackBtn)


        // This is null when nobody is signed in; the null-safe calls below then leave the name and
        // e-mail text empty.
        val currentUser = FirebaseAuth.getInstance().currentUser

        // The spinning Circle drawable shows while the photo loads, and the bundled profile
        // drawable replaces it if the load fails.
        GlideApp.with(context!!).load(currentUser?.photoUrl)
                .placeholder(Circle())
                .error(resources.getDrawable(R.drawable.profile,null))
                .into(profileImage)

        username.text = currentUser?.displayName
        emailBtn.text = currentUser?.email

        // ACTION_VIEW with an https URI lets whatever browser the device has display the page.
        privacyPolicyBtn.setOnClickListener {
            val i = Intent(Intent.ACTION_VIEW)
            i.data = Uri.parse(privacypolicyURL)
            context?.startActivity(i)
        }

        copyrightBtn.setOnClickListener {
            val i = Intent(Intent.ACTION_VIEW)
            i.data = Uri.parse(copyrightURL)
            context?.startActivity(i)
        }

        logoutBtn.setOnClickListener{

            val image = context!!.resources.getDrawable(R.drawable.logout,null)
            val infoDialog = InfoDialogFragment(image,"You're about to log out","Are you sure you want to log out?",
                    View.OnClickListener {
                        // Signing out before starting UserAuthenticationActivity means
                        // FirebaseAuth reports no current user when that screen opens.
                        FirebaseAuth.getInstance().signOut()
                        context?.startActivity(Intent(context, UserAuthenticationActivity::class.java))
                    })
            // All three confirmation dialogs are shown under the same "InfoDialog" tag.
            infoDialog.show(fragmentManager!!,"InfoDialog")
        }

        deleteBtn.setOnClickListener{
            val image = context!!.resources.getDrawable(R.drawable.delete_account,null)
            val infoDialog = InfoDialogFragment(image,"Account Deletion","Are you sure you want to delete your account? This cannot be undone later!",
                    View.OnClickListener {
                        // delete() runs asynchronously and only the task result decides which
                        // toast appears; with no captured user the call is skipped and nothing is
                        // shown.
                        currentUser?.delete()?.addOnCompleteListener { task ->
                            if (task.isSuccessful) {
                                Toast.makeText(context,"Account deleted successfully",Toast.LENGTH_LONG).show()
                            }
                            else
                                Toast.makeText(context,"Account deletion failed. Please try again or send an email",Toast.LENGTH_LONG).show()
                        }
                    })

            infoDialog.show(fragmentManager!!,"InfoDialog")
        }

        openSourceBtn.setOnClickListener{
            // Opens the Play services screen that lists bundled open-source licenses, with its
            // title taken from the oss_licenses_activity_title string.
            context?.startActivity(Intent(context, OssLicensesMenuActivity::class.java))
            OssLicensesMenuActivity.setActivityTitle(getString(R.string.oss_licenses_activity_title))
        }

        passwordResetBtn.setOnClickListener{

            val image = context!!.resources.getDrawable(R.drawable.edit,null)
            val infoDialog = InfoDialogFragment(image,"Password reset request",
                    "If you forgot your password, you can request a password reset email by clicking the \"OK\" button below.",
                    View.OnClickListener {
                        // The reset mail goes to the captured user's address; the completion
                        // listener shows a long toast naming that address on success, or a failure
                        // message otherwise.
                        FirebaseAuth.getInstance().sendPasswordResetEmail(currentUser?.email!!)
                                .addOnCompleteListener {
                                    if (it.isSuccessful)
                                        Toast.makeText(context,"Password reset email sent to ${currentUser?.email}",Toast.LENGTH_LONG).show()
                                    else
                                        Toast.makeText(context,"Something went wrong. Please try again or sent us an email",Toast.LENGTH_LONG).show()

                                }
                    })

            infoDialog.show(fragmentManager!!,"InfoDialog")

        }

        emailMeBtn.setOnClickListener {

            // ACTION_SENDTO with a bare mailto: URI limits handlers to mail apps, and EXTRA_EMAIL
            // fills in the recipient list.
            val emailIntent = Intent(Intent.ACTION_SENDTO).apply {
                data = Uri.parse("mailto:")
                putExtra(Intent.EXTRA_EMAIL, arrayOf("contact@app.example"))

            }

            // Only start the intent if an email app can handle it
            if (emailIntent.resolveActivity(context!!.packageManager) != null)
                startActivity(emailIntent)
        }

        twitterBtn.setOnClickListener{
            // Set at run time: the app deep link when the Twitter app is installed, otherwise the
            // web profile.
            var twitterIntent: Intent

            try{
                //Check if the twitter app is installed on the phone
                context!!.packageManager.getPackageInfo("com.twitter.android", 0);
                // getPackageInfo throws NameNotFoundException when the package is missing, which
                // skips this line and goes to the catch block.
                twitterIntent = Intent(Intent.ACTION_VIEW,Uri.parse("twitter://user?screen_name=ExampleDev"))
                twitterIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            catch (e : Exception){
                // Any exception, not only a missing package, falls back to the web profile URL
                // opened in a browser.
                twitterIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/ExampleDev"))
            }

            startActivity(twitterIntent)
        }

        submitFeedbackBtn.setOnClickListener{

            val emailIntent = Intent(Intent.ACTION_SENDTO).apply {
                data = Uri.parse("mailto:")
                putExtra(Intent.EXTRA_EMAIL, arrayOf("contact@app.example"))
                // This is the same mail request as the contact button, plus a fixed FEEDBACK
                // subject line.
                putExtra(Intent.EXTRA_SUBJECT,"FEEDBACK")
            }

            // Only start the intent if an email app can handle it
            if (emailIntent.resolveActivity(context!!.packageManager) != null)
                startActivity(emailIntent)
        }

        // The fully wired view is returned for the fragment to display.
        return view
    }
}
