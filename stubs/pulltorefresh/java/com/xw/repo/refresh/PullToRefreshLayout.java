// Stand-in for the pull-to-refresh library (com.xw.repo.refresh), which no registry serves.
package com.xw.repo.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.xw.repo.pulltorefresh.R;

/**
 * Holds a refresh head, the one content child from XML (a list) and a load foot.
 * Pulling down at the top of the list past the head's height and releasing refreshes;
 * pulling up at its bottom past the foot's height and releasing loads more.
 */
public class PullToRefreshLayout extends ViewGroup {

    private static final int INIT = 0;
    private static final int REFRESHING = 1;
    private static final int LOADING = 2;
    private static final int DONE = 3;

    private int state = INIT;
    private OnRefreshListener listener;
    private View head, content, foot;
    private ImageView headArrow, headProgress, footArrow, footProgress;
    private TextView headHint, footHint;
    private float lastY, pullDown, pullUp;
    private boolean pulled;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = getChildAt(0);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        head = inflater.inflate(R.layout.layout_xw_ptr_refresh_head, this, false);
        foot = inflater.inflate(R.layout.layout_xw_ptr_load_foot, this, false);
        addView(head, 0);
        addView(foot);
        headArrow = (ImageView) head.findViewById(R.id.head_xw_ptr_arrow_img);
        headProgress = (ImageView) head.findViewById(R.id.head_xw_ptr_progress_bar);
        headHint = (TextView) head.findViewById(R.id.head_xw_ptr_hint_text);
        footArrow = (ImageView) foot.findViewById(R.id.foot_xw_ptr_arrow_img);
        footProgress = (ImageView) foot.findViewById(R.id.foot_xw_ptr_progress_bar);
        footHint = (TextView) foot.findViewById(R.id.foot_xw_ptr_hint_text);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int offset = (int) (pullDown - pullUp);
        int bottom = offset + content.getMeasuredHeight();
        head.layout(0, offset - head.getMeasuredHeight(), r - l, offset);
        content.layout(0, offset, r - l, bottom);
        foot.layout(0, bottom, r - l, bottom + foot.getMeasuredHeight());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                pulled = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                if (state != INIT) {
                    break;
                }
                if (pullDown > 0 || pullUp == 0 && dy > 0 && atTop()) {
                    pullDown = Math.max(0, pullDown + dy);
                    boolean release = pullDown > head.getMeasuredHeight();
                    headArrow.setRotation(release ? 180 : 0);
                    headHint.setText(release ? R.string.xw_ptr_release_to_refresh : R.string.xw_ptr_pull_to_refresh);
                    pulled = true;
                } else if (pullUp > 0 || dy < 0 && atBottom()) {
                    pullUp = Math.max(0, pullUp - dy);
                    boolean release = pullUp > foot.getMeasuredHeight();
                    footArrow.setRotation(release ? 0 : 180);
                    footHint.setText(release ? R.string.xw_ptr_release_to_load : R.string.xw_ptr_pull_up_to_load);
                    pulled = true;
                }
                if (pulled) {
                    requestLayout();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state != INIT) {
                    break;
                }
                if (pullDown > head.getMeasuredHeight()) {
                    state = REFRESHING;
                    pullDown = head.getMeasuredHeight();
                    showProgress(headArrow, headProgress, headHint, R.string.xw_ptr_refreshing);
                    listener.onRefresh(this);
                } else if (pullUp > foot.getMeasuredHeight()) {
                    state = LOADING;
                    pullUp = foot.getMeasuredHeight();
                    showProgress(footArrow, footProgress, footHint, R.string.xw_ptr_loading);
                    listener.onLoadMore(this);
                } else {
                    pullDown = 0;
                    pullUp = 0;
                }
                requestLayout();
                break;
        }
        if (pulled) {
            // The list must not scroll or take a click from a pull gesture.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
        } else {
            super.dispatchTouchEvent(ev);
        }
        return true;
    }

    /** Shows the result of a refresh in the head, then hides the head. */
    public void refreshFinish(boolean succeed) {
        showResult(headArrow, headProgress, headHint,
                succeed ? R.mipmap.icon_xw_ptr_refresh_succeeded : R.mipmap.icon_xw_ptr_refresh_failed,
                succeed ? R.string.xw_ptr_refresh_succeeded : R.string.xw_ptr_refresh_failed);
    }

    /** Shows the result of a load in the foot, then hides the foot. */
    public void loadMoreFinish(boolean succeed) {
        showResult(footArrow, footProgress, footHint,
                succeed ? R.mipmap.icon_xw_ptr_load_succeeded : R.mipmap.icon_xw_ptr_load_failed,
                succeed ? R.string.xw_ptr_load_succeeded : R.string.xw_ptr_load_failed);
    }

    private void showProgress(ImageView arrow, ImageView progress, TextView hint, int text) {
        arrow.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
        progress.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_xw_ptr_refresh_loading));
        hint.setText(text);
    }

    private void showResult(final ImageView arrow, ImageView progress, TextView hint, int icon, int text) {
        state = DONE;
        progress.clearAnimation();
        progress.setVisibility(View.GONE);
        arrow.setRotation(0);
        arrow.setImageResource(icon);
        arrow.setVisibility(View.VISIBLE);
        hint.setText(text);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                state = INIT;
                pullDown = 0;
                pullUp = 0;
                arrow.setImageResource(R.mipmap.icon_xw_ptr_arrow);
                requestLayout();
            }
        }, 1000);
    }

    private boolean atTop() {
        AbsListView list = (AbsListView) content;
        return list.getChildCount() == 0
                || list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= 0;
    }

    private boolean atBottom() {
        AbsListView list = (AbsListView) content;
        return list.getChildCount() == 0
                || list.getLastVisiblePosition() == list.getCount() - 1
                && list.getChildAt(list.getChildCount() - 1).getBottom() <= list.getHeight();
    }

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }
}
