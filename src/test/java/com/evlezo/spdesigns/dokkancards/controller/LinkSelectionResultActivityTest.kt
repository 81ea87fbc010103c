package com.evlezo.spdesigns.dokkancards.controller

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.evlezo.spdesigns.dokkancards.R
import com.evlezo.spdesigns.dokkancards.TestCards
import com.evlezo.spdesigns.dokkancards.model.LinksDB
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LinkSelectionResultActivityTest {

    @Before
    fun setUp() = TestCards.reset()

    @Test
    fun linkThatNoCardHoldsShowsAnEmptyList() {
        TestCards.put(1, linkSkills = listOf(LinksDB.links[0]))
        val intent = Intent(RuntimeEnvironment.getApplication(), LinkSelectionResultActivity::class.java).putExtra("linkIndex", 1)

        val activity = Robolectric.buildActivity(LinkSelectionResultActivity::class.java, intent).setup().get()

        assertEquals(0, activity.findViewById<RecyclerView>(R.id.resultsRCV).adapter!!.itemCount)
    }
}
