package com.melmevo.baixinshop.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Two pages one above the other: the goods info page, then the web detail page. Dragging up past
 * the bottom of the first page and releasing shows the second; dragging down past the top of the
 * second and releasing shows the first again.
 */
public class SlidingDetailsLayout extends ViewGroup {

    private PositionChangListener listener;
    /**
     * 0 while the goods info page is shown, 1 while the detail page is shown.
     */
    private int page;
    /**
     * How far the shown page is dragged: negative up on page 0, positive down on page 1.
     */
    private float offset;
    private float lastY;
    private final float threshold;
    private boolean over, dragged;

    public SlidingDetailsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        threshold = 60 * getResources().getDisplayMetrics().density;
    }

    public void setPositionChangListener(PositionChangListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int h = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(w, h);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int h = b - t;
        int top = (int) offset - page * h;
        getChildAt(0).layout(0, top, r - l, top + h);
        getChildAt(1).layout(0, top + h, r - l, top + 2 * h);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                dragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                if (page == 0 ? offset < 0 || dy < 0 && atEdge(getChildAt(0), 1)
                        : offset > 0 || dy > 0 && atEdge(getChildAt(1), -1)) {
                    offset = page == 0 ? Math.min(0, offset + dy) : Math.max(0, offset + dy);
                    dragged = true;
                    boolean past = Math.abs(offset) > threshold;
                    if (past != over) {
                        over = past;
                        if (listener != null) {
                            if (page == 0) {
                                if (over) {
                                    listener.onBottom();
                                } else {
                                    listener.backBottom();
                                }
                            } else if (over) {
                                listener.onTop();
                            } else {
                                listener.backTop();
                            }
                        }
                    }
                    requestLayout();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragged) {
                    if (over) {
                        page = 1 - page;
                        if (listener != null) {
                            listener.position(page);
                        }
                    }
                    offset = 0;
                    over = false;
                    requestLayout();
                }
                break;
        }
        if (dragged) {
            // The pages must not scroll or take a click from a page drag.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
        } else {
            super.dispatchTouchEvent(ev);
        }
        return true;
    }

    /**
     * True when neither the view nor anything inside it can scroll further in the direction.
     */
    private boolean atEdge(View view, int direction) {
        if (view.canScrollVertically(direction)) {
            return false;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (!atEdge(group.getChildAt(i), direction)) {
                    return false;
                }
            }
        }
        return true;
    }

    public interface PositionChangListener {
        void position(int positon);

        void onBottom();

        void backBottom();

        void onTop();

        void backTop();
    }
}
