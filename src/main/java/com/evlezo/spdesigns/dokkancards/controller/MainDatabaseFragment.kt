/*
 * Shows card icons from the Firestore "Cards" collection in a five-column grid, loading them page
 * by page in ascending orderCriteria order. onCreate builds the adapter over two parallel lists
 * and the first query; onCreateView sets up the toolbar, grid and connectivity listener, then runs
 * that query. When scrolling settles at the bottom of the grid with internet available, a
 * follow-up query starts after the last document seen and appends to the same lists. Connectivity
 * callbacks update hasInternet, which gates paging and the offline snackbar.
 */
package com.evlezo.spdesigns.dokkancards.controller

import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evlezo.spdesigns.dokkancards.R
import com.evlezo.spdesigns.dokkancards.model.CardIconAdapter
import com.evlezo.spdesigns.dokkancards.views.FilterDialogFragment
import com.evlezo.spdesigns.dokkancards.views.PremiumPurchaseDialogFragment
import com.evlezo.spdesigns.dokkancards.views.SearchDialogFragment
import com.droidnet.DroidListener
import com.droidnet.DroidNet
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot

class MainDatabaseFragment : Fragment(), DroidListener {
    private val TAG: String = MainDatabaseFragment::class.java.simpleName
    private lateinit var query: Query
    private lateinit var rootRef: FirebaseFirestore
    private lateinit var cardsRef: CollectionReference
    private lateinit var mainToolbar: Toolbar
    private lateinit var iconsRCV: RecyclerView
    private lateinit var droidNet: DroidNet
    private lateinit var adapter: CardIconAdapter
    /**
     * Cursor for the next page: the last document of the most recent non-empty result. It stays
     * uninitialized until a page returns at least one card, and paging is blocked until then.
     */
    private lateinit var lastVisible: DocumentSnapshot
    private lateinit var snackbar: Snackbar
    /**
     * Page size for both the first and the follow-up queries, so each fetch adds at most 50 cards.
     */
    private var queryLimit: Long = 50
    /**
     * Starts true so paging works before the first connectivity callback; only
     * onInternetConnectivityChanged changes it.
     */
    private var hasInternet: Boolean = true
    /**
     * Set before a next-page request and cleared on completion, so repeated scroll stops cannot
     * start a second request for the same page.
     */
    private var isLoadingPage: Boolean = false
    /**
     * Both lists are handed to the adapter in onCreate and filled in place later; entries at the
     * same index describe one card, and notifyDataSetChanged makes the adapter show additions.
     */
    private var iconUrls: ArrayList<String> = arrayListOf()
    private var iconResId: ArrayList<String> = arrayListOf()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called for this fragment.
        setHasOptionsMenu(true)
        rootRef = FirebaseFirestore.getInstance()
        cardsRef = rootRef.collection("Cards")
        // Created before any view exists, so the grid starts empty until the first query
        // completes.
        adapter = CardIconAdapter(activity, iconUrls, iconResId)
        query = cardsRef.orderBy("orderCriteria", Query.Direction.ASCENDING).limit(queryLimit)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.options_menu, menu)
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_main_database, container, false)

        // Built once on the activity's content view with indefinite length, so it stays until the
        // user taps Dismiss, whose empty action only closes the bar.
        snackbar = Snackbar.make(
            activity!!.findViewById(android.R.id.content),
            "No internet available",
            Snackbar.LENGTH_INDEFINITE).setAction("Dismiss") {

        }.setActionTextColor(resources.getColor(R.color.colorAccent, null))

        // The toolbar from this layout becomes the activity's action bar, with its title hidden.
        mainToolbar = view.findViewById(R.id.mainToolbar)
        (activity as AppCompatActivity).setSupportActionBar(mainToolbar)
        (activity as AppCompatActivity).supportActionBar?.setDisplayShowTitleEnabled(false)

        iconsRCV = view.findViewById(R.id.cardIconsRCV)
        iconsRCV.layoutManager = GridLayoutManager(activity, 5)
        iconsRCV.adapter = adapter
        iconsRCV.setHasFixedSize(true)

        droidNet = DroidNet.getInstance()
        // Registers for connectivity callbacks; onDestroyView removes the registration.
        droidNet.addInternetConnectivityListener(this)

        iconsRCV.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // canScrollVertically(1) being false means the grid is at its bottom, and the
                // check runs only once scrolling is idle. If this fails while offline, the else
                // branch shows the snackbar on any scroll state change, including the start of a
                // drag.
                if (!iconsRCV.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE && hasInternet) {
                    val lastItemIndex = (iconsRCV.layoutManager as GridLayoutManager).findLastVisibleItemPosition()
                    // Requires the final adapter item to be on screen, so a short list that cannot
                    // scroll does not load more pages while its top items are visible, a cursor
                    // from a first page that held cards, and no page still on its way.
                    if (lastItemIndex == (iconsRCV.layoutManager as GridLayoutManager).itemCount - 1 && ::lastVisible.isInitialized && !isLoadingPage) {
                        isLoadingPage = true
                        // Uses the same ordering and page size as the first query so that
                        // startAfter continues the same sequence.
                        cardsRef.orderBy("orderCriteria", Query.Direction.ASCENDING)
                            .startAfter(lastVisible).limit(queryLimit).get()
                            .addOnCompleteListener(object : OnCompleteListener<QuerySnapshot> {
                                override fun onComplete(task: Task<QuerySnapshot>) {
                                    // Cleared before checking success so a failed request does not
                                    // leave paging blocked.
                                    isLoadingPage = false
                                    if (task.isSuccessful) {
                                        Log.d(TAG, "Next query called")
                                        for (documentSnapshot in task.result!!) {
                                            // Kotlin's toString on a missing field yields the text
                                            // "null", so every document adds one entry to each
                                            // list and the lists stay aligned.
                                            iconResId.add(documentSnapshot.get("resID").toString())
                                            iconUrls.add(documentSnapshot.get("iconURL").toString())
                                        }
                                        // An empty page leaves the cursor unchanged, so a later
                                        // scroll retries from the same document.
                                        if (task.result!!.documents.size !=0) {
                                            // For a full page of 50 documents, index 49 becomes
                                            // the cursor.
                                            lastVisible = task.result!!.documents[task.result!!.size() - 1]
                                            adapter.notifyDataSetChanged()
                                        } else {
                                            Log.d(TAG, "No more data to load")
                                        }
                                    }
                                }
                            })
                    }
                } else if (!hasInternet) {
                    snackbar.show()
                }
            }
        })

        // Runs each time the view is created; results are appended to the lists the adapter
        // already holds.
        query.get().addOnCompleteListener(object : OnCompleteListener<QuerySnapshot> {
            override fun onComplete(task: Task<QuerySnapshot>) {
                if (task.isSuccessful) {
                    Log.d(TAG, "Success")
                    for (documentSnapshot in task.result!!) {
                        Log.d(TAG, "Task size = ${task.result!!.size()}")
                        iconResId.add(documentSnapshot.get("resID").toString())
                        iconUrls.add(documentSnapshot.get("iconURL").toString())
                    }
                    if (task.result!!.documents.size !=0) {
                        // Same cursor rule as for later pages; an empty first page leaves
                        // lastVisible uninitialized and paging never starts.
                        lastVisible = task.result!!.documents[task.result!!.size() - 1]
                        adapter.notifyDataSetChanged()
                    } else {
                        Log.d(TAG, "No more data to load")
                    }
                } else {
                    // On failure nothing is added and no cursor is set, so scrolling cannot load
                    // further pages.
                    Log.d(TAG, "Error loading the cards", task.exception)
                    Toast.makeText(iconsRCV.context, "Error loading the cards", Toast.LENGTH_LONG).show()
                }
            }
        })

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops callbacks reaching this fragment once its views are gone.
        droidNet.removeInternetConnectivityChangeListener(this)
    }

    override fun onInternetConnectivityChanged(isConnected: Boolean) {
        // Runs on each connectivity change and is read by the scroll listener on the next scroll
        // state change.
        hasInternet = isConnected
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Each known menu item opens its dialog through the fragment manager under its own tag;
        // other ids do nothing here.
        when (item.itemId) {
            R.id.filter -> {
                FilterDialogFragment().show(fragmentManager!!, "FilterDialog")
            }
            R.id.search -> {
                SearchDialogFragment().show(fragmentManager!!, "SearchDialog")
            }
            R.id.premium -> {
                PremiumPurchaseDialogFragment().show(fragmentManager!!, "PremiumDialog")
            }
        }
        // The result always comes from the superclass, even when a dialog was opened.
        return super.onOptionsItemSelected(item)
    }
}
