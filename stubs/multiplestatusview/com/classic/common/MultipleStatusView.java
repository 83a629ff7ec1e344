// Stands in for MultipleStatusView (com.classic.common): a frame that shows either its content (the
// children it holds in the layout) or an empty or error view in its place. The empty and error
// views are the layouts given by app:emptyView and app:errorView, else plain texts; a tap on the
// error view calls the retry listener.
package com.classic.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorronor.waimai.R;

import java.util.ArrayList;
import java.util.List;

public class MultipleStatusView extends FrameLayout {
    private final int mEmptyViewResId;
    private final int mErrorViewResId;
    private View mEmptyView;
    private View mErrorView;
    private final List<View> mContentViews = new ArrayList<>();
    private OnClickListener mOnRetryClickListener;

    public MultipleStatusView(Context context) {
        this(context, null);
    }

    public MultipleStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MultipleStatusView);
        mEmptyViewResId = ta.getResourceId(R.styleable.MultipleStatusView_emptyView, 0);
        mErrorViewResId = ta.getResourceId(R.styleable.MultipleStatusView_errorView, 0);
        ta.recycle();
    }

    public void setOnRetryClickListener(OnClickListener onRetryClickListener) {
        mOnRetryClickListener = onRetryClickListener;
    }

    public void showContent() {
        show(null);
    }

    public void showEmpty() {
        if (mEmptyView == null) {
            mEmptyView = statusView(mEmptyViewResId, R.string.msv_empty);
        }
        show(mEmptyView);
    }

    public void showError() {
        if (mErrorView == null) {
            mErrorView = statusView(mErrorViewResId, R.string.msv_error);
            mErrorView.setOnClickListener(v -> {
                if (mOnRetryClickListener != null) {
                    mOnRetryClickListener.onClick(v);
                }
            });
        }
        show(mErrorView);
    }

    private View statusView(int layoutResId, int textResId) {
        View view;
        if (layoutResId != 0) {
            view = LayoutInflater.from(getContext()).inflate(layoutResId, this, false);
        } else {
            TextView text = new TextView(getContext());
            text.setGravity(Gravity.CENTER);
            text.setText(textResId);
            view = text;
            view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        addView(view);
        return view;
    }

    /** Shows the given status view, or the content when it is null. */
    private void show(View statusView) {
        if (mContentViews.isEmpty()) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != mEmptyView && child != mErrorView) {
                    mContentViews.add(child);
                }
            }
        }
        for (View content : mContentViews) {
            content.setVisibility(statusView == null ? VISIBLE : GONE);
        }
        if (mEmptyView != null) {
            mEmptyView.setVisibility(statusView == mEmptyView ? VISIBLE : GONE);
        }
        if (mErrorView != null) {
            mErrorView.setVisibility(statusView == mErrorView ? VISIBLE : GONE);
        }
    }
}
