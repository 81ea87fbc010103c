package com.evlezo.spdesigns.dokkancards.controller

import androidx.recyclerview.widget.RecyclerView
import com.evlezo.spdesigns.dokkancards.R
import com.evlezo.spdesigns.dokkancards.TestCards
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Before
    fun setUp() = TestCards.reset()

    @Test
    fun startsWithBottomNavAndShowsTheStoredCardsInItsGrid() {
        for (i in 1..3) TestCards.put(100 + i)

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        val nav = activity.findViewById<BottomNavigationView>(R.id.bottomNav)
        assertEquals(5, nav.menu.size())
        val grid = activity.findViewById<RecyclerView>(R.id.cardIconsRCV)
        assertEquals(3, grid.adapter!!.itemCount)
        assertEquals(3, grid.childCount)
    }

    @Test
    fun recreationKeepsOneFragmentInTheContainer() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()

        controller.recreate()

        val fragments = controller.get().supportFragmentManager.fragments.filter { it.id == R.id.frameLayout }
        assertEquals(1, fragments.size)
    }
}
