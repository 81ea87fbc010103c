package com.evlezo.spdesigns.dokkancards

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore

/** Puts cards into the Firestore replacement with the fields the app reads. */
object TestCards {

    /** An empty database and no signed-in user. */
    fun reset() {
        FirebaseFirestore.clearForTesting()
        FirebaseAuth.getInstance().signOut()
    }

    /**
     * Each stat adds resID to a base, so card 42 shows HP 10042, ATT 8042 and DEF 5042.
     * orderCriteria defaults to resID, so cards sort by resID.
     */
    fun put(
        resID: Int,
        name: String = "Card $resID",
        orderCriteria: Int = resID,
        rarity: String = "SSR",
        type: String = "AGL",
        linkSkills: List<String> = emptyList()
    ) {
        // The document id is "card<resID>", so putting the same resID again replaces that card.
        FirebaseFirestore.getInstance().collection("Cards").document("card$resID").set(mapOf(
            "resID" to resID, "iconURL" to "file:///icons/$resID.png", "orderCriteria" to orderCriteria,
            "key" to name.uppercase(), "name" to name, "desc" to "About $name", "rarity" to rarity, "type" to type,
            "hpMax" to 10000 + resID, "attMax" to 8000 + resID, "defMax" to 5000 + resID, "cost" to 30, "lvl" to 120,
            "leaderSkill" to "Leads $name", "superAttack" to "Strikes $name", "passiveSkill" to "Guards $name",
            "linkSkills" to linkSkills))
    }

    /** A finger drag up the view, as a user swipes a list: touch down, move up, lift. */
    fun drag(view: View) {
        // All three events share one down time, as one gesture needs; y goes from 300 to 100, so
        // the content scrolls up.
        val time = SystemClock.uptimeMillis()
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 300f, MotionEvent.ACTION_MOVE to 100f, MotionEvent.ACTION_UP to 100f))
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, 50f, y, 0))
    }
}
