// Stands in for ImageWatcher (com.github.ielse.imagewatcher): a plain full-screen viewer over the
// activity that shows one picture at a time, turned sideways, with "n/N" at the bottom; the
// pictures come through the Loader, and a tap closes it.
package com.github.ielse.imagewatcher;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pictures stay at a fixed fit-center scale. The library's ImageWatcher also zooms by pinch and
 * double tap, closes when a picture is dragged away, and animates open and closed from the tapped
 * thumbnail's position; this stub does none of these.
 */
public class ImageWatcher extends FrameLayout {

    /** Loads the picture at uri and hands it to the callback. */
    public interface Loader {
        void load(Context context, Uri uri, LoadCallback lc);
    }

    public interface LoadCallback {
        void onResourceReady(Drawable resource);

        void onLoadStarted(Drawable placeholder);

        void onLoadFailed(Drawable errorDrawable);
    }

    private final Loader mLoader;
    private final List<Uri> mUrls = new ArrayList<>();
    private final RecyclerView mPager;
    private final LinearLayoutManager mLayoutManager;
    private final TextView mIndex;

    ImageWatcher(Context context, Loader loader) {
        super(context);
        mLoader = loader;
        setBackgroundColor(Color.BLACK);
        setClickable(true);
        mPager = new RecyclerView(context);
        mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        mPager.setLayoutManager(mLayoutManager);
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(mPager);
        mPager.setAdapter(new PageAdapter());
        mPager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    View snap = snapHelper.findSnapView(mLayoutManager);
                    if (snap != null) {
                        showIndex(mLayoutManager.getPosition(snap));
                    }
                }
            }
        });
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndex = new TextView(context);
        mIndex.setTextColor(Color.WHITE);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = (int) (32 * context.getResources().getDisplayMetrics().density);
        addView(mIndex, lp);
    }

    void show(List<Uri> urls, int position) {
        mUrls.clear();
        mUrls.addAll(urls);
        mPager.getAdapter().notifyDataSetChanged();
        mPager.scrollToPosition(position);
        showIndex(position);
    }

    private void showIndex(int position) {
        mIndex.setText((position + 1) + "/" + mUrls.size());
    }

    void dismiss() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    private class PageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView image = new ImageView(parent.getContext());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            image.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            image.setOnClickListener(v -> dismiss());
            return new RecyclerView.ViewHolder(image) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ImageView image = (ImageView) holder.itemView;
            Uri uri = mUrls.get(position);
            image.setTag(uri);
            image.setImageDrawable(null);
            mLoader.load(image.getContext(), uri, new LoadCallback() {
                @Override
                public void onResourceReady(Drawable resource) {
                    if (uri.equals(image.getTag())) {
                        image.setImageDrawable(resource);
                    }
                }

                @Override
                public void onLoadStarted(Drawable placeholder) {
                    if (uri.equals(image.getTag())) {
                        image.setImageDrawable(placeholder);
                    }
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    if (uri.equals(image.getTag())) {
                        image.setImageDrawable(errorDrawable);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mUrls.size();
        }
    }
}
