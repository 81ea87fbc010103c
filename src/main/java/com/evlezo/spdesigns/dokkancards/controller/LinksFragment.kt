/*
 * Builds the screen that lists link skills. It inflates fragment_links, makes that layout's
 * toolbar the host activity's action bar with its title hidden, and fills a vertical RecyclerView
 * with dividers from LinkAdapter.
 */
package com.evlezo.spdesigns.dokkancards.controller

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evlezo.spdesigns.dokkancards.R
import com.evlezo.spdesigns.dokkancards.model.LinkAdapter

class LinksFragment : Fragment() {

    private lateinit var toolbar: Toolbar
    private lateinit var linksRecyclerView: RecyclerView

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_links, container, false)

        // The casts below require the host activity to be an AppCompatActivity;
        // setSupportActionBar runs first so the hide-title call reaches this toolbar.
        toolbar = view.findViewById(R.id.linkToolbar)
        (activity as AppCompatActivity).setSupportActionBar(toolbar)
        (activity as AppCompatActivity).supportActionBar?.setDisplayShowTitleEnabled(false)
        linksRecyclerView = view.findViewById(R.id.linksRecyclerView)

        linksRecyclerView.layoutManager = LinearLayoutManager(this.context, RecyclerView.VERTICAL, false)
        linksRecyclerView.adapter = LinkAdapter(this.context)
        linksRecyclerView.addItemDecoration(DividerItemDecoration(this.context, DividerItemDecoration.VERTICAL))
        // Tells the RecyclerView that adapter changes do not alter its own size, so it can skip
        // measuring itself again.
        linksRecyclerView.setHasFixedSize(true)

        return view
    }
}
