/*
 * Robolectric tests for the paged card grid on MainActivity's home tab. Cards get shuffled
 * orderCriteria values, so the expected order differs from resID order. resIdsByOrder computes
 * that order independently to compare against CardIconAdapter.resIds. The tests cover a first page
 * of 50, loading the next page at the end of the grid, an empty next page, an empty database, and
 * scrolling while offline.
 */
package com.evlezo.spdesigns.dokkancards.controller

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.evlezo.spdesigns.dokkancards.R
import com.evlezo.spdesigns.dokkancards.TestCards
import com.evlezo.spdesigns.dokkancards.model.CardIconAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainDatabaseFragmentTest {

    @Before
    fun setUp() = TestCards.reset()

    // resID r gets orderCriteria (37 * r) % 61: 60 distinct values in shuffled order
    private fun putShuffledCards(count: Int) = (1..count).forEach { TestCards.put(it, orderCriteria = 37 * it % 61) }

    /**
     * Example: resID 33 gives 37 × 33 = 1221, and 1221 % 61 = 1, so "33" comes first. resID 5
     * gives 185 % 61 = 2, so "5" comes second.
     */
    private fun resIdsByOrder(count: Int) = (1..count).sortedBy { 37 * it % 61 }.map { it.toString() }

    private fun launchGrid(): Pair<MainActivity, RecyclerView> {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        return activity to activity.findViewById(R.id.cardIconsRCV)
    }

    /**
     * Scrolls to the last loaded item. Ten seconds of looper time let the scroll finish and any
     * page load reach the adapter.
     */
    private fun scrollToEnd(grid: RecyclerView) {
        grid.smoothScrollToPosition(grid.adapter!!.itemCount - 1)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
    }

    @Test
    fun firstPageHoldsThe50LowestOrderCriteriaCardsInOrder() {
        putShuffledCards(60)

        val (_, grid) = launchGrid()

        // 60 cards are stored, but only the first 50 are loaded at start.
        assertEquals(50, grid.adapter!!.itemCount)
        // Checks both which cards were loaded and their order: the 50 lowest orderCriteria values,
        // ascending.
        assertEquals(resIdsByOrder(60).take(50), (grid.adapter as CardIconAdapter).resIds)
    }

    @Test
    fun dragOnTheEmptyGridOfAnEmptyDatabaseLeavesTheScreenUp() {
        val (activity, grid) = launchGrid()

        // A drag on the grid with no cards must not close the screen or add items.
        TestCards.drag(grid)
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(activity.isFinishing)
        assertEquals(0, grid.adapter!!.itemCount)
    }

    @Test
    fun reachingTheEndOfTheGridLoadsTheNextPage() {
        putShuffledCards(60)
        val (_, grid) = launchGrid()

        scrollToEnd(grid)

        // After reaching the end, the remaining 10 cards follow the first 50, still in
        // orderCriteria order.
        assertEquals(resIdsByOrder(60), (grid.adapter as CardIconAdapter).resIds)
    }

    @Test
    fun emptyNextPageKeepsTheGridItemsWithoutReloadingThem() {
        // Exactly 50 cards, so the first page is full and the next page is empty.
        putShuffledCards(50)
        val (_, grid) = launchGrid()

        scrollToEnd(grid)
        // Scrolling up and back to the end reaches the end a second time. The list must still hold
        // the same 50 cards, with none duplicated or reloaded.
        grid.scrollBy(0, -300)
        scrollToEnd(grid)

        assertEquals(resIdsByOrder(50), (grid.adapter as CardIconAdapter).resIds)
    }

    @Test
    fun offlineScrollShowsTheNoInternetSnackbarAndLoadsNothing() {
        putShuffledCards(60)
        val (activity, grid) = launchGrid()
        val connectivity = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Marks the active network as disconnected and broadcasts CONNECTIVITY_ACTION, so the
        // connectivity monitor started in DokkanCardsApplication sees the loss before the scroll.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED))
        activity.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        shadowOf(Looper.getMainLooper()).idle()

        scrollToEnd(grid)

        // Still 50: nothing more is loaded while offline.
        assertEquals(50, grid.adapter!!.itemCount)
        val views = ArrayList<View>()
        // The offline message is searched by its text anywhere in the window, and must be shown.
        activity.window.decorView.findViewsWithText(views, "No internet available", View.FIND_VIEWS_WITH_TEXT)
        assertTrue(views.any { it.isShown })
    }
}
