/*
 * Robolectric tests for the filter flow. submitFilterDialog drives the filter dialog on
 * MainActivity and returns the intent it starts, or null when the dialog refuses. The other tests
 * launch FilterActivity with that intent, or with hand-built extras, and read the names of the
 * listed rows. Together they cover the dialog's refusals, a rarity query narrowed by type, a
 * type-only query, and the close on no results.
 */
package com.evlezo.spdesigns.dokkancards.controller

import android.content.Intent
import android.os.Looper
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

@RunWith(RobolectricTestRunner::class)
class FilterActivityTest {

    @Before
    fun setUp() = TestCards.reset()

    /**
     * MainActivity may start another screen during setup, so those intents are cleared first. The
     * returned value is then only what the Submit button started, or null if nothing was started.
     */
    private fun submitFilterDialog(vararg boxes: Int): Intent? {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(main).clearNextStartedActivities()
        shadowOf(main).clickMenuItem(R.id.filter)
        // Idling lets the dialog opened by the menu item show before its views are looked up.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog()
        // Each click toggles one checkbox by its id.
        for (box in boxes) dialog.findViewById<TextView>(box).performClick()
        dialog.findViewById<TextView>(R.id.submitButton).performClick()
        return shadowOf(main).nextStartedActivity
    }

    private fun names(activity: FilterActivity): List<String> {
        val list = activity.findViewById<RecyclerView>(R.id.searchRCV)
        // Reads only the rows attached to the RecyclerView, which is enough for the few cards
        // these tests store.
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.name).text.toString() }
    }

    @Test
    fun filterDialogRefusesNoBoxAndEveryRarity() {
        assertNull(submitFilterDialog())
        assertEquals("You didn't select any filters", ShadowToast.getTextOfLatestToast())

        // Ticking all six rarities counts as no filter at all, so the dialog refuses with its own
        // toast.
        assertNull(submitFilterDialog(R.id.lr, R.id.ur, R.id.ssr, R.id.sr, R.id.r, R.id.n))
        assertEquals("The database already has those filters applied!", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun rarityAndTypeListOnlyCardsMatchingBoth() {
        TestCards.put(1, "Ssr Agl", rarity = "SSR", type = "AGL")
        TestCards.put(2, "Ssr Phy", rarity = "SSR", type = "PHY")
        TestCards.put(3, "Ur Agl", rarity = "UR", type = "AGL")
        // This card's type is "Extreme AGL". It is expected in the result even though only the agl
        // box is ticked, while Ssr Phy and Ur Agl drop out.
        TestCards.put(4, "Ssr Extreme Agl", rarity = "SSR", type = "Extreme AGL")

        val intent = submitFilterDialog(R.id.ssr, R.id.agl)

        val activity = Robolectric.buildActivity(FilterActivity::class.java, intent).setup().get()
        // Both cards use the default orderCriteria, which equals their resID, so 1 comes before 4.
        assertEquals(listOf("Ssr Agl", "Ssr Extreme Agl"), names(activity))
    }

    @Test
    fun typesAloneListThoseTypesOfEveryRarityAndNoMatchCloses() {
        TestCards.put(1, "Ur Phy", rarity = "UR", type = "PHY")
        TestCards.put(2, "N Super Phy", rarity = "N", type = "Super PHY")
        TestCards.put(3, "Ssr Agl", rarity = "SSR", type = "AGL")
        // There is no "rarityFilters" extra, so FilterActivity queries on type.
        val intent = Intent(RuntimeEnvironment.getApplication(), FilterActivity::class.java)

        // Intent(intent) copies the base intent, so each launch gets its own typeFilters.
        val phy = Robolectric.buildActivity(FilterActivity::class.java,
            Intent(intent).putStringArrayListExtra("typeFilters", arrayListOf("PHY", "Super PHY"))).setup().get()
        val teq = Robolectric.buildActivity(FilterActivity::class.java,
            Intent(intent).putStringArrayListExtra("typeFilters", arrayListOf("TEQ"))).setup().get()

        assertEquals(listOf("Ur Phy", "N Super Phy"), names(phy))
        // Only the TEQ launch finds nothing, so the latest toast and the finishing state both come
        // from it.
        assertEquals("No data found for these filters", ShadowToast.getTextOfLatestToast())
        assertTrue(teq.isFinishing)
    }
}
