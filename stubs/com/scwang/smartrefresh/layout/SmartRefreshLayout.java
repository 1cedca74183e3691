// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout.SmartRefreshLayout), built on the support
// library's SwipeRefreshLayout: a released pull-down calls onRefresh; its RecyclerView reaching the end calls onLoadmore.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {
    private final View circle;
    private RecyclerView list;
    private com.scwang.smartrefresh.layout.listener.OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private boolean enableLoadmore = true;
    // Item count when load more was last asked: one list end asks once, until the count changes or
    // setEnableLoadmore is called again.
    private int askedAt = -1;
    private float downY;
    private final RecyclerView.OnScrollListener listScroll = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            checkLoadmore();
        }
    };
    private final ViewTreeObserver.OnScrollChangedListener treeScroll = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            checkLoadmore();
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        circle = getChildAt(0);
    }

    public void setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        refreshListener = listener;
    }

    // The pull-down is reported when it is released (not after the spinner's animation, which needs drawing).
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean was = isRefreshing();
        boolean handled = super.onTouchEvent(ev);
        notifyRefresh(was);
        return handled;
    }

    @Override
    public void onStopNestedScroll(View target) {
        boolean was = isRefreshing();
        super.onStopNestedScroll(target);
        notifyRefresh(was);
    }

    private void notifyRefresh(boolean was) {
        if (!was && isRefreshing() && refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    public void setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
    }

    public void setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
        askedAt = -1;
    }

    @Override
    public void finishRefresh() {
        // The spinner stops at once. The library's finishRefresh closes its header with an
        // animation after a short delay.
        setRefreshing(false);
    }

    @Override
    public void finishLoadmore() {
        // no load-more indicator is shown
    }

    private void checkLoadmore() {
        if (!enableLoadmore || loadmoreListener == null || list == null || list.getAdapter() == null || isRefreshing()) {
            return;
        }
        int count = list.getAdapter().getItemCount();
        if (count == 0 || count == askedAt) {
            return;
        }
        // At the end when neither the list nor any scrolling parent can go further down.
        for (ViewParent v = list; v instanceof View; v = v.getParent()) {
            if (((View) v).canScrollVertically(1)) {
                return;
            }
        }
        // A load that adds no items leaves the count unchanged. Reaching the end again then does
        // not call the listener until setEnableLoadmore is called. The library calls it again on
        // each new pull-up at the end.
        askedAt = count;
        loadmoreListener.onLoadmore(this);
    }

    private RecyclerView findList(View v) {
        if (v instanceof RecyclerView) {
            return (RecyclerView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = findList(((ViewGroup) v).getChildAt(i));
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        list = findList(this);
        if (list != null) {
            list.removeOnScrollListener(listScroll);
            list.addOnScrollListener(listScroll);
        }
        getViewTreeObserver().addOnScrollChangedListener(treeScroll);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(treeScroll);
        super.onDetachedFromWindow();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Inside a scrolling parent (no height limit) take the content's height instead of none.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != circle) {
                child.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                setMeasuredDimension(getMeasuredWidth(), child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom());
                return;
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Inside a scrolling parent that is at its top, a downward drag is kept for the pull-down.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getY() > downY) {
            boolean inScroller = false;
            for (ViewParent p = getParent(); p instanceof View; p = p.getParent()) {
                if (((View) p).canScrollVertically(-1)) {
                    inScroller = false;
                    break;
                }
                inScroller |= ((View) p).canScrollVertically(1);
            }
            if (inScroller) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
