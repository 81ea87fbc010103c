package com.evlezo.spdesigns.dokkancards.controller

import android.content.Intent
import android.widget.TextView
import com.evlezo.spdesigns.dokkancards.R
import com.evlezo.spdesigns.dokkancards.TestCards
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CardDetailsActivityTest {

    @Before
    fun setUp() = TestCards.reset()

    @Test
    fun cardWithoutArtStillShowsItsDetails() {
        TestCards.put(7, name = "No Art")
        val intent = Intent(RuntimeEnvironment.getApplication(), CardDetailsActivity::class.java).putExtra("resID", "7")

        val activity = Robolectric.buildActivity(CardDetailsActivity::class.java, intent).setup().get()

        assertEquals("10007", activity.findViewById<TextView>(R.id.HP).text.toString())
        assertEquals("No Art", activity.findViewById<TextView>(R.id.name).text.toString())
    }
}
