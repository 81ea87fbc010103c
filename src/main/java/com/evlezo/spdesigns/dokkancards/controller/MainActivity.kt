/*
 * Hosts the app's main screen. On creation it configures the AdColony and Google Mobile Ads SDKs,
 * opens an intro activity on the first launch, and puts the database fragment into a frame layout.
 * A bottom navigation bar then drives that frame: the home, links and profile items swap in their
 * own fragment through one replace transaction, while the team building and user box items only
 * show an informational dialog. All wiring happens in onCreate, and the listener reads the current
 * fragment from the activity's support fragment manager on each selection.
 */
package com.evlezo.spdesigns.dokkancards.controller

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceManager
import com.adcolony.sdk.AdColony
import com.evlezo.spdesigns.dokkancards.R
import com.evlezo.spdesigns.dokkancards.controller.intro.IntroActivity
import com.evlezo.spdesigns.dokkancards.views.InfoDialogFragment
import com.google.android.gms.ads.MobileAds
import com.google.android.material.bottomnavigation.BottomNavigationView

class MainActivity : AppCompatActivity() {

    @JvmField
    val TAG: String = MainActivity::class.java.simpleName

    @JvmField
    val base64EncodedPublicKey: String = "YOUR_BASE64_ENCODED_PUBLIC_KEY"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // AdColony setup
        AdColony.configure(
            this,
            "YOUR_ADCOLONY_APP_ID",
            "YOUR_ADCOLONY_ZONE_ID_1",
            "YOUR_ADCOLONY_ZONE_ID_2",
            "YOUR_ADCOLONY_ZONE_ID_3",
            "YOUR_ADCOLONY_ZONE_ID_4"
        )

        // Google Ads setup
        MobileAds.initialize(this) {}

        // First Launch Intro Screen
        val appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this)
        // The flag defaults to true when absent, so a fresh install or cleared app data counts as
        // a first launch. It is set to false right after the intro starts, so the intro appears
        // only once.
        val isFirstLaunch = appSharedPrefs.getBoolean("isFirstLaunch", true)
        if (isFirstLaunch) {
            val intent = Intent(this, IntroActivity::class.java)
            startActivity(intent)
            val sharedEditor = appSharedPrefs.edit()
            sharedEditor.putBoolean("isFirstLaunch", false)
            // apply writes to disk asynchronously, but the in-memory preferences already hold
            // false, so a later read in this process sees the new value.
            sharedEditor.apply()
        }

        // Bottom nav bar Fragments
        val bottomNavBar = findViewById<BottomNavigationView>(R.id.bottomNav)
        val fragmentManager = supportFragmentManager
        // Added on a fresh start only; on recreation the fragment manager restores the container.
        if (savedInstanceState == null) {
            val transaction = fragmentManager.beginTransaction()
            transaction.add(R.id.frameLayout, MainDatabaseFragment())
            transaction.commit()
        }

        // Making the second and third bottom nav buttons uncheckable
        val teamBuildingNavBtn = bottomNavBar.menu.getItem(1)
        // With these items uncheckable, tapping them does not mark them as checked.
        teamBuildingNavBtn.isCheckable = false
        val userBoxNavBtn = bottomNavBar.menu.getItem(2)
        userBoxNavBtn.isCheckable = false


        // Changing Fragments upon selecting a button
        bottomNavBar.setOnNavigationItemSelectedListener(object: BottomNavigationView.OnNavigationItemSelectedListener{
            override fun onNavigationItemSelected(item: MenuItem): Boolean {
                // The when yields a pending transaction only for branches that swap fragments.
                // Dialog branches and unknown ids return early, so the single commit below runs
                // only for home, links and profile.
                val fragmentTransaction = when (item.itemId) {
                    R.id.home -> {
                        // Reselecting the tab whose fragment already fills the frame returns
                        // without a transaction, so that fragment is not rebuilt.
                        if(fragmentManager.findFragmentById(R.id.frameLayout) is MainDatabaseFragment) return true
                        fragmentManager.beginTransaction().replace(R.id.frameLayout, MainDatabaseFragment())
                    }
                    R.id.teambuilding -> {
                        val teamBuildingFragment = InfoDialogFragment(
                            resources.getDrawable(R.drawable.under_development, null),
                            "In development",
                            "Team Building is currently under development and will be released shortly.",
                            null
                        )
                        // Both dialogs use the tag InfoDialog, and each tap shows a new dialog
                        // instance.
                        teamBuildingFragment.show(fragmentManager, "InfoDialog")
                        return true
                    }
                    R.id.userbox -> {
                        val userBoxFragment = InfoDialogFragment(
                            resources.getDrawable(R.drawable.under_development, null),
                            "In development",
                            "User Box is currently under development and will be released shortly.",
                            null
                        )
                        userBoxFragment.show(fragmentManager, "InfoDialog")
                        return true
                    }
                    R.id.links -> {
                        if(fragmentManager.findFragmentById(R.id.frameLayout) is LinksFragment) return true
                        fragmentManager.beginTransaction().replace(R.id.frameLayout,
                            LinksFragment()
                        )
                    }
                    R.id.profile -> {
                        if(fragmentManager.findFragmentById(R.id.frameLayout) is ProfileFragment) return true
                        fragmentManager.beginTransaction().replace(R.id.frameLayout,
                            ProfileFragment()
                        )
                    }
                    else -> return true
                }
                // commit schedules the replace to run asynchronously. Returning true tells the bar
                // to accept the selection.
                fragmentTransaction.commit()
                return true
            }
        })
    }
}
