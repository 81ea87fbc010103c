/*
 * Shows every entry of LinksDB.links as one tappable text row and on a tap opens
 * LinkSelectionResultActivity with the row's position as the int extra "linkIndex". Both the row
 * count and the row text come straight from the static array, so the adapter keeps no data of its
 * own.
 */
package com.evlezo.spdesigns.dokkancards.model;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evlezo.spdesigns.dokkancards.R;
import com.evlezo.spdesigns.dokkancards.controller.LinkSelectionResultActivity;

public class LinkAdapter extends RecyclerView.Adapter<LinkAdapter.ViewHolder> {

    public Context ctx;

    public LinkAdapter(Context ctx) {
        this.ctx = ctx;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_links_rcv_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        viewHolder.link.setText(LinksDB.links[i]);
    }

    @Override
    public int getItemCount() {
        return LinksDB.links.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView link;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            link = itemView.findViewById(R.id.linkTxt);
            // A TextView must be selected before marquee ellipsizing scrolls a long line across
            // the row.
            link.setSelected(true);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(ctx, LinkSelectionResultActivity.class);
            // The position sent is an index into LinksDB.links, so it keeps its meaning only while
            // the array keeps its order.
            intent.putExtra("linkIndex", getAdapterPosition());
            ctx.startActivity(intent);
        }
    }
}
