/*
 * Robolectric tests for the card details screen. Each test seeds the Firestore replacement through
 * TestCards and launches CardDetailsActivity, either with a "resID" string extra or with the
 * intent that MainActivity starts from a grid tap. They then read the filled views. The expected
 * numbers come from TestCards' field formulas, such as hpMax = 10000 + resID. One test also writes
 * an image file and polls the main looper until Glide has shown it.
 */
package com.evlezo.spdesigns.dokkancards.controller

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evlezo.spdesigns.dokkancards.R
import com.evlezo.spdesigns.dokkancards.TestCards
import com.evlezo.spdesigns.dokkancards.model.LinksDB
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class CardDetailsActivityTest {

    /**
     * Clears the database and signs out, so cards and users from one test cannot leak into the
     * next.
     */
    @Before
    fun setUp() = TestCards.reset()

    @Test
    fun cardWithoutArtStillShowsItsDetails() {
        // With resID 7, TestCards stores hpMax 10000 + 7, which gives the "10007" checked below.
        TestCards.put(7, name = "No Art")
        // The activity's extra is a String, "7", not an Int.
        val intent = Intent(RuntimeEnvironment.getApplication(), CardDetailsActivity::class.java).putExtra("resID", "7")

        val activity = Robolectric.buildActivity(CardDetailsActivity::class.java, intent).setup().get()

        assertEquals("10007", activity.findViewById<TextView>(R.id.HP).text.toString())
        assertEquals("No Art", activity.findViewById<TextView>(R.id.name).text.toString())
    }

    /**
     * Returns the drawable resource id that Robolectric's shadow recorded for the ImageView's
     * drawable. This lets tests compare against R.drawable ids.
     */
    private fun imageId(activity: CardDetailsActivity, id: Int) =
        shadowOf(activity.findViewById<ImageView>(id).drawable).createdFromResId

    @Test
    fun gridTapShowsTheCardsStatsTextsLinksImagesAndTheArrowTogglesFullDetails() {
        // The two link names go into linkSkills, and the details screen is expected to show them
        // in link1 and link2 in this order.
        TestCards.put(42, name = "Goku", rarity = "SSR", type = "PHY", linkSkills = LinksDB.links.take(2))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // With only one card stored, the grid's first child is Goku.
        main.findViewById<RecyclerView>(R.id.cardIconsRCV).getChildAt(0).performClick()

        // Reusing the intent MainActivity started checks that the grid passes the extra the
        // details screen expects.
        val activity = Robolectric.buildActivity(CardDetailsActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()

        val ids = listOf(R.id.HP, R.id.ATT, R.id.DEF, R.id.COST, R.id.level, R.id.name, R.id.description,
            R.id.leaderSkill, R.id.superAttack, R.id.passiveSkill, R.id.link1, R.id.link2)
        // Expected values follow from resID 42: HP 10042, ATT 8042, DEF 5042, plus TestCards'
        // fixed cost 30 and level 120, followed by the name-based texts.
        assertEquals(listOf("10042", "8042", "5042", "30", "120", "Goku", "About Goku", "Leads Goku", "Strikes Goku",
            "Guards Goku") + LinksDB.links.take(2), ids.map { activity.findViewById<TextView>(it).text.toString() })
        assertEquals(R.drawable.ssr, imageId(activity, R.id.rarity))
        assertEquals(R.drawable.phy, imageId(activity, R.id.type))
        val arrow = activity.findViewById<View>(R.id.arrow_button)
        val fullDetails = activity.findViewById<View>(R.id.fullDetailsContainer)
        // The first tap hides the full details and the second shows them again, so the container
        // starts out visible.
        arrow.performClick()
        assertEquals(View.GONE, fullDetails.visibility)
        arrow.performClick()
        assertEquals(View.VISIBLE, fullDetails.visibility)
    }

    @Test
    fun superAndExtremeTypeNamesShowTheirOwnTypeImages() {
        // Type names with a "Super " or "Extreme " prefix must pick their own drawable, not the
        // plain type's drawable.
        for ((type, image) in mapOf("Super STR" to R.drawable.sup_str, "Extreme INT" to R.drawable.ext_int)) {
            // Each pass rewrites document "card5", so every launch reads the type just set.
            TestCards.put(5, type = type)
            val intent = Intent(RuntimeEnvironment.getApplication(), CardDetailsActivity::class.java).putExtra("resID", "5")
            val activity = Robolectric.buildActivity(CardDetailsActivity::class.java, intent).setup().get()
            assertEquals(image, imageId(activity, R.id.type))
        }
    }

    /**
     * Gives each test a fresh folder that JUnit deletes after the test.
     */
    @get:Rule
    val storage = TemporaryFolder()

    @Test
    fun cardWithArtInStorageShowsItAndHidesTheProgressBar() {
        TestCards.put(9)
        // Writes a small image at Arts/art9.jpg; the name is built from the card's resID 9. The
        // content is PNG even though the name ends in .jpg.
        ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", File(storage.newFolder("Arts"), "art9.jpg"))
        // Points firebase.storage.dir at the temporary folder, so the Arts file above is what the
        // storage replacement finds for this card.
        System.setProperty("firebase.storage.dir", storage.root.path)
        val intent = Intent(RuntimeEnvironment.getApplication(), CardDetailsActivity::class.java).putExtra("resID", "9")

        val activity = Robolectric.buildActivity(CardDetailsActivity::class.java, intent).setup().get()
        val progressBar = activity.findViewById<View>(R.id.progressBar)
        // Waits at most 200 × 50 ms, about 10 seconds. Each pass idles the main looper so Glide's
        // callbacks, which hide the progress bar, get to run.
        var waits = 0 // Glide decodes on its own threads
        while (progressBar.visibility != View.GONE && waits++ < 200) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Cleared before the asserts, so a failing assert cannot leave the property set for later
        // tests.
        System.clearProperty("firebase.storage.dir")

        assertEquals(View.GONE, progressBar.visibility)
        assertNotNull(activity.findViewById<ImageView>(R.id.cardArtwork).drawable)
    }
}
