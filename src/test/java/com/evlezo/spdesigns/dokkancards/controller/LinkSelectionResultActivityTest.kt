/*
 * Robolectric tests for the screen that lists the cards holding one link skill, chosen by the Int
 * extra "linkIndex" into LinksDB.links. The tests reach it either directly or through
 * MainActivity's links tab, whose rows follow LinksDB.links order. They check an empty result, the
 * card shown after tapping a link, and that scrolling to the end loads more results.
 */
package com.evlezo.spdesigns.dokkancards.controller

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evlezo.spdesigns.dokkancards.R
import com.evlezo.spdesigns.dokkancards.TestCards
import com.evlezo.spdesigns.dokkancards.model.LinksDB
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LinkSelectionResultActivityTest {

    @Before
    fun setUp() = TestCards.reset()

    @Test
    fun linkThatNoCardHoldsShowsAnEmptyListThatADragLeavesUp() {
        // This card holds only links[0], so the request for index 1 below matches no card.
        TestCards.put(1, linkSkills = listOf(LinksDB.links[0]))
        val intent = Intent(RuntimeEnvironment.getApplication(), LinkSelectionResultActivity::class.java).putExtra("linkIndex", 1)

        val activity = Robolectric.buildActivity(LinkSelectionResultActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.resultsRCV)
        // A drag on the empty list must leave the screen open and the list empty.
        TestCards.drag(list)
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(activity.isFinishing)
        assertEquals(0, list.adapter!!.itemCount)
    }

    @Test
    fun linksTabListsEveryLinkAndTappingOneListsTheCardsHoldingIt() {
        TestCards.put(1, "Holder", linkSkills = listOf(LinksDB.links[1]))
        TestCards.put(2, "Other", linkSkills = listOf(LinksDB.links[0]))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Drops intents MainActivity started during setup, so nextStartedActivity below is the one
        // from the link tap.
        shadowOf(main).clearNextStartedActivities()

        // Setting selectedItemId selects the tab as a tap on it would.
        main.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = R.id.links
        shadowOf(Looper.getMainLooper()).idle()

        val links = main.findViewById<RecyclerView>(R.id.linksRecyclerView)
        assertEquals(LinksDB.links.size, links.adapter!!.itemCount)
        // Row 0 shows links[0], so the tab lists the links in LinksDB order.
        assertEquals(LinksDB.links[0], links.getChildAt(0).findViewById<TextView>(R.id.linkTxt).text.toString())
        // Row 1 is links[1], the link only Holder has.
        links.getChildAt(1).performClick()
        val result = Robolectric.buildActivity(LinkSelectionResultActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val cards = result.findViewById<RecyclerView>(R.id.resultsRCV)
        assertEquals(1, cards.adapter!!.itemCount)
        assertEquals("Holder", cards.getChildAt(0).findViewById<TextView>(R.id.name).text.toString())
    }

    @Test
    fun scrollingToTheEndOfTheLinkResultsLoadsTheNextPage() {
        // Twelve cards hold links[2]. The test expects all twelve only once scrolling has loaded
        // more than the first load.
        for (i in 1..12) TestCards.put(i, linkSkills = listOf(LinksDB.links[2]))
        val intent = Intent(RuntimeEnvironment.getApplication(), LinkSelectionResultActivity::class.java).putExtra("linkIndex", 2)
        val list = Robolectric.buildActivity(LinkSelectionResultActivity::class.java, intent).setup().get().findViewById<RecyclerView>(R.id.resultsRCV)

        list.smoothScrollToPosition(9)
        // Five seconds of looper time let the smooth scroll finish and the next load arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))

        assertEquals(12, list.adapter!!.itemCount)
    }
}
