/*
 * Shows a paged list of Firestore "Cards" documents whose "key" field starts with the search text
 * passed in the intent. On back, it also shows an interstitial ad if one has loaded. onCreate
 * fetches a first page of up to ten documents into a list shared with the adapter, and a scroll
 * listener appends later pages by starting after the last document fetched so far. The first query
 * and the paging callbacks share the cursor lastVisible and the flag isLoadingPage. DroidNet
 * connectivity updates set hasInternet, which gates paging and the no-internet snackbar.
 */
package com.evlezo.spdesigns.dokkancards.controller

import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evlezo.spdesigns.dokkancards.R
import com.evlezo.spdesigns.dokkancards.model.SearchResultAdapter
import com.droidnet.DroidListener
import com.droidnet.DroidNet
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import java.util.Locale

class SearchActivity : AppCompatActivity(), DroidListener {
    private val TAG: String? = SearchActivity::class.simpleName
    /**
     * Reading this lateinit cursor before any non-empty page has arrived would throw, so the page
     * query checks ::lastVisible.isInitialized first.
     */
    private lateinit var lastVisible: DocumentSnapshot
    /**
     * Set just before a page query and cleared when it completes, whether it succeeded or failed,
     * so repeated idle events at the list's end cannot start overlapping queries.
     */
    private var isLoadingPage = false
    private lateinit var recyclerView: RecyclerView
    private lateinit var droidNet: DroidNet
    /**
     * Starts true, so paging is allowed before DroidNet reports any connectivity state.
     */
    private var hasInternet: Boolean = true
    /**
     * Page size used by both the first query and every later page query.
     */
    private val queryLimit: Long = 10
    private lateinit var snackbar: Snackbar
    private lateinit var interstitialAd: InterstitialAd

    /**
     * Runs the normal back handling first and then shows the ad only if loading has finished. The
     * back button and the empty-result path both come through here.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        if(interstitialAd.isLoaded) {
            interstitialAd.show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        interstitialAd = InterstitialAd(this)
        interstitialAd.adUnitId = getString(R.string.searchActivityInterstitial)
        interstitialAd.loadAd(AdRequest.Builder().build())
        // Built once and shown indefinitely, so it stays visible until its action dismisses it;
        // the action's empty lambda adds nothing beyond that dismissal.
        snackbar =
                Snackbar.make(findViewById(android.R.id.content),
                        "No internet available", Snackbar.LENGTH_INDEFINITE)
                        .setAction("Dismiss"){}
                        .setActionTextColor(resources.getColor(R.color.colorAccent,  null))
        recyclerView = findViewById(R.id.searchRCV)
        droidNet = DroidNet.getInstance()
        droidNet.addInternetConnectivityListener(this)
        val db =  FirebaseFirestore.getInstance()
        findViewById<ImageView>(R.id.backBtn).setOnClickListener { onBackPressed() }
        // Trimmed and upper-cased with Locale.ROOT, so the same input gives the same text on any
        // device locale, e.g. " goku " becomes "GOKU".
        val query: String? = intent.getStringExtra("query")?.trim()?.toUpperCase(Locale.ROOT)
        // Both queries append to this list and then notify the adapter, which holds the same list.
        val data = ArrayList<DocumentSnapshot>()
        val searchResultAdapter = SearchResultAdapter(this, data)
        recyclerView.layoutManager =
                LinearLayoutManager(this,
                        LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = searchResultAdapter
        recyclerView.setHasFixedSize(true)
        recyclerView.addItemDecoration(DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL))
        // With a null query, neither the listener nor the query is set up, so the list stays
        // empty.
        if (query != null) {
            // Loads the next page once the list is scrolled to its last item
            recyclerView.addOnScrollListener(object: RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // canScrollVertically(1) is false once the list cannot move further down.
                    if(!recyclerView.canScrollVertically(1) &&
                            newState == RecyclerView.SCROLL_STATE_IDLE &&
                            hasInternet) {
                        val pos = (recyclerView.layoutManager as LinearLayoutManager)
                                .findLastVisibleItemPosition()
                        // Also checks that the last item is on screen, so a short list that can't
                        // scroll still loads more only when its end is visible, that a first page
                        // has set the cursor and that no page is still on its way.
                        if (pos == (recyclerView.layoutManager as LinearLayoutManager).itemCount - 1 && ::lastVisible.isInitialized && !isLoadingPage) {
                            isLoadingPage = true
                            db.collection("Cards")
                                    .whereGreaterThanOrEqualTo("key", query)
                                    .whereLessThanOrEqualTo("key", query + '\uf7ff')
                                    .startAfter(lastVisible)
                                    .limit(queryLimit)
                                    .get()
                                    .addOnSuccessListener { result ->
                                        for (document in result) {
                                            Log.d(TAG, "${document.id} => ${document.get("name")}")
                                            data.add(document)
                                        }
                                        // An empty page leaves the cursor unchanged, so a later
                                        // scroll runs the same query again.
                                        if (result.size() != 0) {
                                            lastVisible = result.documents[result.size() - 1]
                                            searchResultAdapter.notifyDataSetChanged()
                                        } else {
                                            Log.d(TAG, "User scrolled, no more data to load!")
                                        }
                                    }
                                    .addOnCompleteListener { isLoadingPage = false }
                        }
                    }
                    // This check runs on every scroll state change while offline, not only at the
                    // list's end.
                    if(!hasInternet) snackbar.show()
                }
            })

            // First page: the same prefix query without startAfter.
            db.collection("Cards")
                    .whereGreaterThanOrEqualTo("key", query)
                    .whereLessThanOrEqualTo("key", query + '\uf7ff')
                    .limit(queryLimit)
                    .get()
                    .addOnSuccessListener { result ->
                        if (!result.isEmpty) {
                            for (document in result) {
                                Log.d(TAG, "${document.id} => ${document.get("name")}")
                                data.add(document)
                            }
                            // Holds the cursor for the next page. It is set only when a page came
                            // back non-empty, and the scroll listener runs no page query before.
                            lastVisible = result.documents[result.size() - 1]
                            searchResultAdapter.notifyDataSetChanged()
                        } else {
                            Toast.makeText(this, "No data found for $query", Toast.LENGTH_LONG).show()
                            // Leaves via onBackPressed, which can also show the ad.
                            onBackPressed()
                        }
                    }
                    .addOnFailureListener { exception ->
                        Log.d(TAG, "Error getting documents: ", exception)
                        // On failure the list stays empty and the activity stays open.
                        Toast.makeText(this, "Error searching for $query", Toast.LENGTH_LONG).show()
                    }
        } else {
            Log.d(TAG, "Search query is null!")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the listener added in onCreate, so DroidNet stops calling this destroyed
        // activity.
        droidNet.removeInternetConnectivityChangeListener(this)
    }

    override fun onInternetConnectivityChanged(isConnected: Boolean) {
        hasInternet = isConnected
    }
}
