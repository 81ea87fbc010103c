/*
 * Robolectric tests for MainActivity's shell. They cover the bottom navigation and card grid, the
 * single fragment kept in R.id.frameLayout across recreation, the intro started only on first
 * launch, the "In development" InfoDialog for two nav items, and fragment swapping between tabs.
 * Nav items are selected by setting selectedItemId, and the main looper is idled so fragment
 * transactions and dialogs settle before asserting.
 */
package com.evlezo.spdesigns.dokkancards.controller

import android.os.Looper
import android.widget.TextView
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.evlezo.spdesigns.dokkancards.R
import com.evlezo.spdesigns.dokkancards.TestCards
import com.evlezo.spdesigns.dokkancards.controller.intro.IntroActivity
import com.evlezo.spdesigns.dokkancards.views.InfoDialogFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Before
    fun setUp() = TestCards.reset()

    @Test
    fun startsWithBottomNavAndShowsTheStoredCardsInItsGrid() {
        // Three cards, resIDs 101 to 103, so the grid should list three items.
        for (i in 1..3) TestCards.put(100 + i)

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        val nav = activity.findViewById<BottomNavigationView>(R.id.bottomNav)
        assertEquals(5, nav.menu.size())
        val grid = activity.findViewById<RecyclerView>(R.id.cardIconsRCV)
        assertEquals(3, grid.adapter!!.itemCount)
        // Three laid-out children shows that every item was bound to a view, not just counted by
        // the adapter.
        assertEquals(3, grid.childCount)
    }

    @Test
    fun recreationKeepsOneFragmentInTheContainer() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()

        controller.recreate()

        // Counts fragments in the container after recreate. If the activity added a new fragment
        // on top of the one restored from saved state, this count would be 2.
        val fragments = controller.get().supportFragmentManager.fragments.filter { it.id == R.id.frameLayout }
        assertEquals(1, fragments.size)
    }

    @Test
    fun firstLaunchStartsTheIntroOnlyOnce() {
        val first = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The first launch starts IntroActivity and writes isFirstLaunch = false to the default
        // preferences.
        assertEquals(IntroActivity::class.java.name, shadowOf(first).nextStartedActivity.component!!.className)
        assertFalse(PreferenceManager.getDefaultSharedPreferences(first).getBoolean("isFirstLaunch", true))

        // This second launch reads the flag written above, so no intro is started.
        val next = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertNull(shadowOf(next).nextStartedActivity)
    }

    @Test
    fun teamBuildingAndUserBoxShowInDevelopmentDialogThatKeepsHomeSelectedAndOutlivesRecreation() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        val nav = activity.findViewById<BottomNavigationView>(R.id.bottomNav)

        // Each nav item is paired with the text its dialog message must start with.
        for ((item, feature) in listOf(R.id.teambuilding to "Team Building", R.id.userbox to "User Box")) {
            nav.selectedItemId = item
            shadowOf(Looper.getMainLooper()).idle()

            // The dialog is looked up as the fragment tagged "InfoDialog".
            val dialog = (activity.supportFragmentManager.findFragmentByTag("InfoDialog") as InfoDialogFragment).dialog!!
            assertTrue(dialog.isShowing)
            assertEquals("In development", dialog.findViewById<TextView>(R.id.dialogTitle).text)
            assertTrue(dialog.findViewById<TextView>(R.id.dialogMsg).text.startsWith(feature))
            // Choosing one of these items shows the dialog but must leave Home selected in the
            // bar.
            assertEquals(R.id.home, nav.selectedItemId)
            dialog.dismiss()
            // Idling after dismiss lets the fragment removal finish before the next item opens a
            // new dialog under the same tag.
            shadowOf(Looper.getMainLooper()).idle()
        }

        nav.selectedItemId = R.id.teambuilding
        shadowOf(Looper.getMainLooper()).idle()
        controller.recreate()
        // After recreate, the dialog fragment is still found under its tag in the new activity.
        assertTrue(controller.get().supportFragmentManager.findFragmentByTag("InfoDialog") is InfoDialogFragment)
    }

    @Test
    fun bottomNavSwapsTheFragmentAndReselectingKeepsTheSameOne() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val nav = activity.findViewById<BottomNavigationView>(R.id.bottomNav)
        val fm = activity.supportFragmentManager

        nav.selectedItemId = R.id.links
        shadowOf(Looper.getMainLooper()).idle()
        val links = fm.findFragmentById(R.id.frameLayout)
        assertTrue(links is LinksFragment)
        // Selecting Links again must keep the same fragment instance, not replace it.
        nav.selectedItemId = R.id.links
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(links, fm.findFragmentById(R.id.frameLayout))

        nav.selectedItemId = R.id.home
        shadowOf(Looper.getMainLooper()).idle()
        val home = fm.findFragmentById(R.id.frameLayout)
        assertTrue(home is MainDatabaseFragment)
        // The same holds for Home: a second selection keeps the existing MainDatabaseFragment.
        nav.selectedItemId = R.id.home
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(home, fm.findFragmentById(R.id.frameLayout))
    }
}
