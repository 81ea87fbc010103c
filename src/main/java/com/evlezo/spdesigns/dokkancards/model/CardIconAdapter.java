/*
 * Shows card icons loaded from image URLs in a RecyclerView and opens a card's details when an
 * icon is tapped. The urls and resIds lists run in parallel: row i shows urls[i] and, on a tap,
 * starts CardDetailsActivity with resIds[i] as the "resID" string extra. Each row's spinner is
 * hidden once Glide reports that the load finished or failed. Every load uses the one set of
 * request options built in the constructor.
 */
package com.evlezo.spdesigns.dokkancards.model;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.evlezo.spdesigns.dokkancards.R;
import com.evlezo.spdesigns.dokkancards.controller.CardDetailsActivity;
import com.evlezo.spdesigns.dokkancards.utilities.GlideApp;
import com.github.ybq.android.spinkit.style.FadingCircle;

import java.util.List;

public class CardIconAdapter extends RecyclerView.Adapter<CardIconAdapter.ViewHolder> {

    public List<String> urls, resIds;
    public Context context;
    public RequestOptions requestOptions;

    /**
     * Both lists are stored as given, not copied. resIds needs an entry for every position in
     * urls, because the row count comes from urls alone.
     */
    public CardIconAdapter(Context context, List<String> urls, List<String> resIds) {
        this.context = context;
        this.urls = urls;
        this.resIds = resIds;
        // DiskCacheStrategy.ALL keeps both the downloaded data and the decoded image on disk, so a
        // row bound again after scrolling can come from cache. R.drawable.error is what Glide
        // shows when a load fails.
        requestOptions = RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL).error(R.drawable.error);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_icons_rcv_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        // thumbnail(0.5f) also loads the same image at half the target size and shows it until the
        // full image arrives.
        GlideApp.with(context)
                .load(urls.get(i))
                .listener(new RequestListener<Drawable>() {
                    // Both callbacks return false, so Glide still sets the drawable on success or
                    // the error drawable on failure after the spinner is hidden; returning true
                    // would leave the ImageView untouched.
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                        viewHolder.iconProgress.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                        viewHolder.iconProgress.setVisibility(View.GONE);
                        return false;
                    }
                })
                .thumbnail(0.5f)
                .apply(requestOptions)
                .into(viewHolder.iconImage);
    }

    @Override
    public int getItemCount() {
        return urls.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView iconImage;
        public ProgressBar iconProgress;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iconImage = itemView.findViewById(R.id.cardIcon);
            iconProgress = itemView.findViewById(R.id.iconProgressBar);
            // FadingCircle is a SpinKit drawable that replaces the bar's default indeterminate
            // animation.
            iconProgress.setIndeterminateDrawable(new FadingCircle());
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time because a recycled holder may show a different
            // row than the one it was created for.
            int position = getAdapterPosition();

            Intent intent = new Intent(context, CardDetailsActivity.class);
            intent.putExtra("resID", resIds.get(position));
            context.startActivity(intent);
        }
    }
}
