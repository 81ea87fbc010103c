/*
 * Shows cards from the Firestore "Cards" collection whose linkSkills array holds the link skill
 * chosen by index, ten at a time. onCreate reads the index from the intent and runs a first query
 * into a list that the adapter is built from. It also registers a scroll listener that asks for
 * the next page after the last card seen. The lastVisible cursor and the isLoadingPage flag tie
 * the two queries together. DroidNet callbacks keep hasInternet current, so paging pauses and a
 * snackbar appears when offline, and the listener added in onCreate is removed in onDestroy.
 */
package com.evlezo.spdesigns.dokkancards.controller

import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evlezo.spdesigns.dokkancards.R
import com.evlezo.spdesigns.dokkancards.model.LinksDB
import com.evlezo.spdesigns.dokkancards.model.SearchResultAdapter
import com.droidnet.DroidListener
import com.droidnet.DroidNet
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.QueryDocumentSnapshot

class LinkSelectionResultActivity : AppCompatActivity(), DroidListener {
    private val TAG = LinkSelectionResultActivity::class.simpleName

    private lateinit var droidNet: DroidNet
    /**
     * Starts true, so paging works before DroidNet has sent any callback; only
     * onInternetConnectivityChanged changes it.
     */
    private var hasInternet = true
    private lateinit var interstitialAd: InterstitialAd
    private lateinit var snackbar: Snackbar
    private lateinit var recyclerView: RecyclerView
    private lateinit var backButton: ImageView

    /**
     * Cursor for pagination; it is set only after a first query that found cards, and no next
     * page is asked for before that.
     */
    private lateinit var lastVisible: DocumentSnapshot
    /**
     * Set before a next-page request and cleared in its complete listener, so success and failure
     * both let a later scroll fetch again; while set, no second page request is started.
     */
    private var isLoadingPage = false
    /**
     * Page size shared by the first query and every next-page query.
     */
    private val queryLimit: Long = 10

    override fun onBackPressed() {
        super.onBackPressed()
        // The ad shows only once it has finished loading; before that, going back shows nothing.
        if (interstitialAd.isLoaded) {
            interstitialAd.show();
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_link_selection_result)

        interstitialAd = InterstitialAd(this)
        interstitialAd.adUnitId = this.getString(R.string.linkSelectionActivityInterstitial)
        // Loading starts here so the ad can be ready by the time the user goes back.
        interstitialAd.loadAd(AdRequest.Builder().build())

        // Built once and shown only from the scroll listener when a settled scroll finds no
        // connection; LENGTH_INDEFINITE keeps it up until Dismiss is tapped.
        snackbar = Snackbar
                .make(findViewById(android.R.id.content), "No internet available", Snackbar.LENGTH_INDEFINITE)
                .setAction("Dismiss") {}
                .setActionTextColor(resources.getColor(R.color.colorAccent, null))

        recyclerView = findViewById(R.id.resultsRCV)
        droidNet = DroidNet.getInstance()
        droidNet.addInternetConnectivityListener(this)
        backButton = findViewById(R.id.backBtn)
        backButton.setOnClickListener { onBackPressed() }

        // A missing extra gives -1, which takes the else branch: no query runs and no scroll
        // listener is added, so the list stays empty.
        val linkIndex = intent.getIntExtra("linkIndex", -1)
        // Both queries add to this list, and each batch is followed by notifyDataSetChanged on the
        // adapter built from it.
        val cards: ArrayList<DocumentSnapshot> = arrayListOf()
        val adapter = SearchResultAdapter(this, cards)
        val db = FirebaseFirestore.getInstance()

        recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recyclerView.adapter = adapter

        recyclerView.setHasFixedSize(true)
        recyclerView.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))

        if (linkIndex >= 0) {
            val linkSkill = LinksDB.links[linkIndex]

            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Direction 1 asks whether the list can still scroll down, and the idle state
                    // means it has settled, so a page loads once per settled scroll at the bottom.
                    if (!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE && hasInternet) { //1 for down
                        // Only fetch when the last adapter item is on screen (with 10 items that
                        // means position 9 of itemCount 10), a first page has set the cursor and
                        // no page is still on its way.
                        if ((recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition() == (recyclerView.layoutManager as LinearLayoutManager).itemCount - 1 && ::lastVisible.isInitialized && !isLoadingPage) {
                            isLoadingPage = true
                            // Uses the same filter as the first query, and startAfter resumes just
                            // past the last card shown, so after 10 cards this page starts at the
                            // 11th match.
                            val nextQuery = db.collection("Cards")
                                    .whereArrayContains("linkSkills", linkSkill)
                                    .startAfter(lastVisible)
                                    .limit(queryLimit)
                            nextQuery.get().addOnSuccessListener { querySnapshot ->
                                for (card in querySnapshot) {
                                    cards.add(card)
                                }

                                // An empty page keeps the old cursor; with queryLimit 10, after 25
                                // cards this points at the 25th card.
                                lastVisible = cards.get(cards.size - 1)
                                adapter.notifyDataSetChanged()
                            }.addOnFailureListener {
                                Log.d(TAG, "Error fetching files from database based on the selected link skill. $it")
                                it.printStackTrace()
                            }.addOnCompleteListener { isLoadingPage = false }
                            // Returning skips the offline check below, which could not fire anyway
                            // since hasInternet was true to get here.
                            return
                        }
                    }

                    // Reached when no page was requested; a settled scroll while offline brings up
                    // the snackbar.
                    if (!hasInternet) {
                        snackbar.show()
                    }
                }
            })

            val firstQuery = db.collection("Cards")
                    .whereArrayContains("linkSkills", linkSkill)
                    .limit(queryLimit)
            // If this query fails, cards stays empty and lastVisible stays unset, so scrolling
            // never asks for a next page.
            firstQuery.get().addOnSuccessListener { querySnapshot ->
                for (card in querySnapshot) {
                    cards.add(card)
                }
                // An empty first result leaves cards empty: no cursor then, and the list shows empty.
                if (cards.isNotEmpty()) lastVisible = cards.get(cards.size - 1)
                adapter.notifyDataSetChanged()
            }.addOnFailureListener {
                Log.d(TAG, "Error fetching files from database based on the selected link skill. $it")
                it.printStackTrace()
            }
        } else {
            Log.d(TAG, "Error passing data from LinkAdapter.java class")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the addInternetConnectivityListener call in onCreate, so DroidNet stops
        // calling back into this activity after it is destroyed.
        droidNet.removeInternetConnectivityChangeListener(this)
    }

    override fun onInternetConnectivityChanged(isConnected: Boolean) {
        // The only writer of hasInternet; the scroll listener reads it on the next settled scroll.
        hasInternet = isConnected
    }
}
