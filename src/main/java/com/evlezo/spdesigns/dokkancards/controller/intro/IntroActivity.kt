/*
 * Builds an AppIntro2 walkthrough: five text-and-image pages that share the primary color, then a
 * policies slide that keeps the user there until its checkbox is ticked, then a permissions slide.
 * All slides are added in onCreate. The permission request is tied to a slide's position, so
 * reordering the slides changes which slide triggers it. The skip button is hidden, so the user
 * reaches the end through every slide, and Done hands control to MainActivity.
 */
package com.evlezo.spdesigns.dokkancards.controller.intro

import android.Manifest
import android.content.Intent
import android.os.Bundle
import com.evlezo.spdesigns.dokkancards.R
import com.evlezo.spdesigns.dokkancards.controller.MainActivity
import com.github.paolorotolo.appintro.AppIntro2
import com.github.paolorotolo.appintro.AppIntroFragment
import com.github.paolorotolo.appintro.model.SliderPage

class IntroActivity : AppIntro2() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Each SliderPage only holds a title, text, image and background; it becomes a slide once
        // AppIntroFragment.newInstance wraps it below.
        val sliderPage1 = SliderPage()
        sliderPage1.apply {
            title = "Welcome to version 2.0"
            description =
                "The app has been completely rebuilt and redesigned from scratch. It now uses a much more modern and " +
                " fitting color scheme as well as a new material UI."
            imageDrawable = R.drawable.redesign
            // Every page uses the same primary color, so the background stays the same while
            // swiping between these pages.
            bgColor = resources.getColor(R.color.colorPrimary, null)
        }
        val sliderPage2 = SliderPage()
        sliderPage2.apply {
            title = "Everything's in the cloud"
            description =
                "No need to worry about your storage space anymore. The app now stores its data in the cloud thus " +
                        "reducing its size immensely and allowing for easier database updates."
            imageDrawable = R.drawable.cloud
            bgColor = resources.getColor(R.color.colorPrimary, null)
        }
        val sliderPage3 = SliderPage()
        sliderPage3.apply {
            title = "Feature rich"
            description =
                "The app offers multiple features such as " +
                        " searching, filtering, link-based search and much more!"
            imageDrawable = R.drawable.features
            bgColor = resources.getColor(R.color.colorPrimary, null)
        }
        val sliderPage4 = SliderPage()
        sliderPage4.apply {
            title = "New navigation system"
            description = "No need to stretch your fingers to reach the top of the screen anymore. " +
                    "Navigating between different tabs has never been easier."
            imageDrawable = R.drawable.navigation
            bgColor = resources.getColor(R.color.colorPrimary, null)
        }
        val sliderPage5 = SliderPage()
        sliderPage5.apply {
            title = "Unlock premium features"
            description =
                "Remove ads & unlock upcoming premium features such as " +
                        " Team Builder & your very own card collection in the cloud by purchasing premium!"
            imageDrawable = R.drawable.premium_ribbon
            bgColor = resources.getColor(R.color.colorPrimary, null)
        }

        // Slides appear in the order they are added, which puts the navigation page third and the
        // features page fourth, ahead of premium; counting from 1, the permissions slide ends up
        // seventh.
        addSlide(AppIntroFragment.newInstance(sliderPage1))
        addSlide(AppIntroFragment.newInstance(sliderPage2))
        addSlide(AppIntroFragment.newInstance(sliderPage4))
        addSlide(AppIntroFragment.newInstance(sliderPage3))
        addSlide(AppIntroFragment.newInstance(sliderPage5))
        addSlide(PoliciesIntroFragment())
        addSlide(PermissionsIntroFragment())
        // 7 is the permissions slide's number: AppIntro asks for them when the user leaves it.
        // INTERNET is a normal permission and is granted at install time.
        askForPermissions(arrayOf(
            Manifest.permission.INTERNET,
            Manifest.permission.READ_EXTERNAL_STORAGE
        ), 7)
        // Hiding skip leaves Next and Done as the only ways forward, so each slide is passed in
        // turn.
        showSkipButton(false)
    }

    /**
     * Finishing after starting MainActivity removes the intro from the back stack, so Back from
     * MainActivity does not return here.
     */
    override fun onDonePressed() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }
}
