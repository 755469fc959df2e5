/*
 * A ListView with a footer progress bar that asks an OnLoadMoreListener for more rows when the
 * user scrolls to the end. The view registers itself as the scroll listener and forwards every
 * event to any listener set by callers. Once a load starts, mIsLoadingMore blocks further requests
 * until onLoadMoreComplete clears it. onLoadMoreStop sets the flag, which blocks loads until
 * onLoadMoreComplete is called.
 */
package com.alvimex.vikramthakor.best.ringtone;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {
    private static final String TAG = "LoadMoreListView";
    private int mCurrentScrollState;
    private RelativeLayout mFooterView;
    private LayoutInflater mInflater;
    private boolean mIsLoadingMore = false;
    private OnLoadMoreListener mOnLoadMoreListener;
    private OnScrollListener mOnScrollListener;
    private ProgressBar mProgressBarLoadMore;

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public LoadMoreListView(Context context) {
        super(context);
        init(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mFooterView = (RelativeLayout) this.mInflater.inflate(R.layout.load_more_footer, this, false);
        this.mProgressBarLoadMore = this.mFooterView.findViewById(R.id.load_more_progressBar);
        addFooterView(this.mFooterView);
        // Registers through super because the override below only stores the caller's listener;
        // without this call no scroll events arrive here.
        super.setOnScrollListener(this);
    }

    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
    }

    /**
     * Keeps the caller's listener for forwarding instead of replacing this view as ListView's
     * scroll listener.
     */
    public void setOnScrollListener(OnScrollListener l) {
        this.mOnScrollListener = l;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.mOnLoadMoreListener = onLoadMoreListener;
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (this.mOnScrollListener != null) {
            this.mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        if (this.mOnLoadMoreListener != null) {
            // When every item fits on screen there is nothing to scroll to, so the footer bar is
            // hidden and no load starts.
            if (visibleItemCount == totalItemCount) {
                this.mProgressBarLoadMore.setVisibility(View.GONE);
            } else if (firstVisibleItem + visibleItemCount >= totalItemCount && !this.mIsLoadingMore && this.mCurrentScrollState != SCROLL_STATE_IDLE) {
                this.mProgressBarLoadMore.setVisibility(View.VISIBLE);
                this.mIsLoadingMore = true;
                onLoadMore();
            }
        }
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Rows are redrawn once scrolling stops.
        if (scrollState == SCROLL_STATE_IDLE) {
            view.invalidateViews();
        }
        // Stored before forwarding so that onScroll can tell user scrolling from idle.
        this.mCurrentScrollState = scrollState;
        if (this.mOnScrollListener != null) {
            this.mOnScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    public void onLoadMore() {
        Log.d(TAG, "onLoadMore");
        if (this.mOnLoadMoreListener != null) {
            this.mOnLoadMoreListener.onLoadMore();
        }
    }

    /**
     * Callers must call this after appending rows, or no further loads are requested.
     */
    public void onLoadMoreComplete() {
        this.mIsLoadingMore = false;
        this.mProgressBarLoadMore.setVisibility(View.GONE);
    }

    public void onLoadMoreStop() {
        this.mIsLoadingMore = true;
    }
}
