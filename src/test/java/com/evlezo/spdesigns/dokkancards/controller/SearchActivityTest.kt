/*
 * Robolectric tests of card search, which reach the search screen either through the main screen's
 * search dialog or directly with a "query" extra. They check the result rows, the toasts for an
 * empty name and for no match, loading more results on scroll, and the per-row spinner. Each test
 * starts from TestCards.reset(), and tests that need cards add them with TestCards.put before the
 * activity is built. Clicks, dialogs and image callbacks are queued on the paused main looper, so
 * the tests drain it before asserting.
 */
package com.evlezo.spdesigns.dokkancards.controller

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evlezo.spdesigns.dokkancards.R
import com.evlezo.spdesigns.dokkancards.TestCards
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SearchActivityTest {

    @Before
    fun setUp() = TestCards.reset()

    /**
     * Builds a fresh main screen, taps its search menu item, types the name into the dialog and
     * submits it. Returns the intent the main screen started afterwards, or null when it started
     * none.
     */
    private fun submitSearchDialog(name: String): Intent? {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Drops anything the main screen started while being set up, so the returned intent can
        // only come from the submit.
        shadowOf(main).clearNextStartedActivities()
        shadowOf(main).clickMenuItem(R.id.search)
        // Runs the work the menu click queued on the main looper, so the dialog is showing before
        // it is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.inputText).setText(name)
        dialog.findViewById<TextView>(R.id.submitButton).performClick()
        return shadowOf(main).nextStartedActivity
    }

    /**
     * Skips the dialog and starts the search screen directly with the query in the "query" extra,
     * returned after create, start and resume.
     */
    private fun search(query: String) = Robolectric.buildActivity(SearchActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), SearchActivity::class.java).putExtra("query", query)).setup().get()

    @Test
    fun emptyNameToastsAndStartsNoSearch() {
        // An empty name must start nothing (null) and only show the toast.
        assertNull(submitSearchDialog(""))
        assertEquals("You need to enter a name", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun searchListsCardsWhoseKeyStartsWithTheNameInAnyCaseAndTapOpensDetails() {
        TestCards.put(1, "Goku")
        TestCards.put(2, "Vegeta")
        TestCards.put(3, "Goku Black")

        // The name " gok" has a leading space and lower case, yet Goku and Goku Black must match
        // and Vegeta must not, so the search is expected to trim the name and ignore case.
        val activity = Robolectric.buildActivity(SearchActivity::class.java, submitSearchDialog(" gok")).setup().get()

        val list = activity.findViewById<RecyclerView>(R.id.searchRCV)
        assertEquals(2, list.adapter!!.itemCount)
        // The second row must be Goku Black, which is card 3; the tap below must open
        // CardDetailsActivity with resID "3", the id as a string.
        assertEquals("Goku Black", list.getChildAt(1).findViewById<TextView>(R.id.name).text.toString())
        list.getChildAt(1).performClick()
        val details = shadowOf(activity).nextStartedActivity
        assertEquals(CardDetailsActivity::class.java.name, details.component!!.className)
        assertEquals("3", details.getStringExtra("resID"))
    }

    @Test
    fun searchWithoutMatchToastsAndClosesAndADragOnItsEmptyListThrowsNothing() {
        TestCards.put(1, "Goku")

        val activity = search("Vegeta")

        // The toast shows the query in upper case: "Vegeta" becomes VEGETA.
        assertEquals("No data found for VEGETA", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
        // The screen is already finishing with an empty list; the drag and the drain only have to
        // complete without throwing.
        TestCards.drag(activity.findViewById(R.id.searchRCV))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun scrollingToTheEndOfSearchResultsLoadsTheNextPage() {
        for (i in 1..12) TestCards.put(i, "Goku $i")
        val list = search("goku").findViewById<RecyclerView>(R.id.searchRCV)

        // Scrolling toward row 9 must reach the end of what is loaded and fetch the rest, so all
        // 12 cards end up in the adapter.
        list.smoothScrollToPosition(9)
        // A smooth scroll is animated, so the looper is advanced by five seconds of fake time
        // instead of only being drained.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))

        assertEquals(12, list.adapter!!.itemCount)
    }

    @Test
    fun aRowReusedForAnotherCardShowsItsSpinnerAgainWhileItsIconLoads() {
        for (i in 1..10) TestCards.put(i, "Goku $i")
        val list = search("goku").findViewById<RecyclerView>(R.id.searchRCV)
        // Reads afresh, on each call, the spinner visibility of every row currently attached to
        // the list.
        val spinners = { (0 until list.childCount).map { list.getChildAt(it).findViewById<View>(R.id.searchProgressBar).visibility } }
        var waits = 0 // Glide fails the missing icons on its own threads
        // Polls at most 200 times 50 ms, about 10 s, until no attached row shows a spinner,
        // draining the main looper each round so the failure callbacks posted there run.
        while (spinners().any { it != View.GONE } && waits++ < 200) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }

        list.scrollBy(0, list.height) // the bottom row now shows a holder that a top row gave up

        // The last attached row must show its spinner again, so binding a reused holder has to
        // reset the spinner to VISIBLE.
        assertEquals(View.VISIBLE, spinners().last())
    }
}
