/*
 * Shows the cards that match the filter lists passed in the intent. It runs a single Firestore
 * query on the Cards collection, sorted by orderCriteria. The success listener appends the
 * matching documents to `data`, which is the same list SearchResultAdapter reads, and then calls
 * notifyDataSetChanged. So rows appear only once that callback has run. If no document passes the
 * checks, the screen shows a toast and goes back instead of showing an empty list.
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
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query

/**
 * Lists the cards whose rarity is one of the "rarityFilters" extra and whose type is one of the
 * "typeFilters" extra; an empty list leaves that field unfiltered.
 */
class FilterActivity : AppCompatActivity() {
    /**
     * Used only as the log tag when the query fails.
     */
    private val TAG: String? = FilterActivity::class.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        findViewById<ImageView>(R.id.backBtn).setOnClickListener { onBackPressed() }
        // A missing extra becomes an empty list, which means no filter on that field.
        // FilterActivityTest relies on this when it launches with only "typeFilters".
        val rarityFilters = intent.getStringArrayListExtra("rarityFilters") ?: arrayListOf()
        val typeFilters = intent.getStringArrayListExtra("typeFilters") ?: arrayListOf()
        // The adapter keeps this list instead of a copy of it. Appending in the listener below is
        // how rows reach the screen.
        val data = ArrayList<DocumentSnapshot>()
        val searchResultAdapter = SearchResultAdapter(this, data)
        val recyclerView = findViewById<RecyclerView>(R.id.searchRCV)
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = searchResultAdapter
        recyclerView.setHasFixedSize(true)
        recyclerView.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))

        // Firestore takes one "in" filter per query: the rarities are queried when given, and the
        // types are then checked on the results.
        val cards = FirebaseFirestore.getInstance().collection("Cards")
        // Example: rarities ["SSR"] and types ["AGL"] query on rarity, and the listener drops
        // non-AGL results. Rarities [] and types ["PHY", "Super PHY"] query on type, so every
        // result already passes the listener's check.
        val query = if (rarityFilters.isNotEmpty()) cards.whereIn("rarity", rarityFilters)
                    else cards.whereIn("type", typeFilters)
        // Sorting ascending on orderCriteria keeps the same order as the main grid. Cards put by
        // TestCards without an orderCriteria come back in resID order.
        query.orderBy("orderCriteria", Query.Direction.ASCENDING)
                .get()
                .addOnSuccessListener { result ->
                    for (document in result) {
                        // The check is exact string membership. "Extreme AGL" passes only when
                        // that exact name is in typeFilters; "AGL" alone does not match it.
                        if (typeFilters.isEmpty() || document.getString("type") in typeFilters) data.add(document)
                    }
                    if (data.isNotEmpty()) {
                        searchResultAdapter.notifyDataSetChanged()
                    } else {
                        Toast.makeText(this, "No data found for these filters", Toast.LENGTH_LONG).show()
                        // Going back finishes this screen, which FilterActivityTest checks with
                        // isFinishing.
                        onBackPressed()
                    }
                }
                .addOnFailureListener { exception ->
                    Log.d(TAG, "Error getting documents: ", exception)
                }
    }
}
