/*
 * Shows card search results, one row per Firestore document snapshot in the list, using the name
 * and desc fields as text plus a separately fetched icon. For each bound row it reads the document
 * with the same id in the "Cards" collection and passes that document's "iconURL" field to Glide.
 * The row's spinner is hidden once the image load ends or the read fails. A tap opens
 * CardDetailsActivity with the snapshot's "resID" field as a string extra, the same extra
 * CardIconAdapter sends.
 */
package com.evlezo.spdesigns.dokkancards.model;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.evlezo.spdesigns.dokkancards.R;
import com.evlezo.spdesigns.dokkancards.controller.CardDetailsActivity;
import com.evlezo.spdesigns.dokkancards.utilities.GlideApp;
import com.github.ybq.android.spinkit.style.ThreeBounce;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.util.List;

public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.ViewHolder> {

    public Context mContext;
    /**
     * The item count is data.size() and row i reads data.get(i). The list is stored as given, not
     * copied.
     */
    public List<DocumentSnapshot> data;

    public StorageReference storage = FirebaseStorage.getInstance().getReference();

    public SearchResultAdapter(Context context, List<DocumentSnapshot> data) {
        mContext = context;
        this.data = data;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_search_rcv_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        // Selection lets a marquee-ellipsized line scroll. It is set again on each bind because
        // holders are reused.
        viewHolder.name.setSelected(true);
        viewHolder.description.setSelected(true);

        // getString returns null when the field is absent, and setText(null) then shows an empty
        // line.
        viewHolder.name.setText(data.get(i).getString("name"));
        viewHolder.description.setText(data.get(i).getString("desc"));

        // Each bind starts a second Firestore read of the same document in "Cards" to get
        // "iconURL". Fast scrolling therefore issues one read per bound row. A reused holder drops
        // its old icon and spinner state, and a slow reply for a position the holder no longer
        // shows is ignored.
        GlideApp.with(mContext).clear(viewHolder.icon);
        viewHolder.progressBar.setVisibility(View.VISIBLE);
        // The icon URL comes from this fresh get() of "Cards" and not from data.get(i); the listed
        // snapshot is used here only for its id.
        FirebaseFirestore.getInstance().collection("Cards")
                .document(data.get(i).getId()).get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        if (viewHolder.getAdapterPosition() != i) return;
                        // When the read fails, a debug log is written, the spinner is hidden and
                        // no icon is set.
                        if (task.isSuccessful()) {
                            // get("iconURL") returns an Object, and Glide's load(Object) picks a
                            // loader by the value's runtime type. The thumbnail(0.5f) call also
                            // shows a half-size copy until the full image is ready. No request
                            // options are applied here, so the default disk cache strategy is used
                            // and no error drawable is set.
                            GlideApp.with(mContext)
                                    .load(task.getResult().get("iconURL"))
                                    .listener(new RequestListener<Drawable>() {
                                        // Returning false from both callbacks lets Glide still set
                                        // the result on the ImageView after the spinner is hidden.
                                        @Override
                                        public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                                            viewHolder.progressBar.setVisibility(View.GONE);
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                                            viewHolder.progressBar.setVisibility(View.GONE);
                                            return false;
                                        }
                                    })
                                    .thumbnail(0.5f)
                                    .into(viewHolder.icon);
                        } else {
                            Log.d("SearchResultsAdapter", "Error fetching card icon");
                            viewHolder.progressBar.setVisibility(View.GONE);
                        }
                    }
                });

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView name, description;
        public ImageView icon;
        public ProgressBar progressBar;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            name = itemView.findViewById(R.id.name);
            description = itemView.findViewById(R.id.description);
            progressBar = itemView.findViewById(R.id.searchProgressBar);
            progressBar.setIndeterminateDrawable(new ThreeBounce());

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            int position = getAdapterPosition();

            Intent intent = new Intent(mContext, CardDetailsActivity.class);
            // resID is read from the snapshot in the list, not from the second read. toString()
            // turns whatever type the field holds into the string that CardDetailsActivity
            // receives.
            intent.putExtra("resID", data.get(position).get("resID").toString());
            mContext.startActivity(intent);
        }
    }

}
