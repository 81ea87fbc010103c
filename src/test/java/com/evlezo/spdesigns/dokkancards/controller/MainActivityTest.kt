package com.evlezo.spdesigns.dokkancards.controller

import androidx.recyclerview.widget.RecyclerView
import com.evlezo.spdesigns.dokkancards.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Before
    fun setUp() {
        FirebaseFirestore.clearForTesting()
    }

    @Test
    fun startsWithBottomNavAndShowsTheStoredCardsInItsGrid() {
        val cards = FirebaseFirestore.getInstance().collection("Cards")
        for (i in 1..3) cards.document("card$i").set(mapOf("resID" to 100 + i, "iconURL" to "file:///icon$i.png", "orderCriteria" to i))

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        val nav = activity.findViewById<BottomNavigationView>(R.id.bottomNav)
        assertEquals(5, nav.menu.size())
        val grid = activity.findViewById<RecyclerView>(R.id.cardIconsRCV)
        assertEquals(3, grid.adapter!!.itemCount)
        assertEquals(3, grid.childCount)
    }
}
