/*
 * WebView that acts as a nested-scrolling child, letting an enclosing scrolling parent take part
 * of each vertical drag. On touch down it starts a vertical nested scroll. On each move it offers
 * the drag to the parent first, scrolls with what is left, then reports the unused part. On up,
 * cancel or a second pointer it stops. Every nested-scrolling interface method delegates to the
 * NestedScrollingChildHelper that each constructor creates.
 */
package com.fenvirix.RecettesdeHaricots;

import android.content.Context;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class NestedScrollWebView extends WebView implements NestedScrollingChild {

    public static final String TAG = NestedScrollWebView.class.getSimpleName();

    /**
     * The nested scroll helper for this view.
     */
    private NestedScrollingChildHelper mChildHelper;


    /**
     * Position of the last motion event.
     */
    private int mLastMotionY;

    /**
     * The scroll offset worked with nested scrolling.
     */
    private int mNestedOffsetY;

    /**
     * Reused out-parameters for the helper; index 1 holds the parent's consumed dy and the view's
     * vertical shift in the window.
     */
    private final int[] mScrollOffset = new int[2];
    private final int[] mScrollConsumed = new int[2];

    public NestedScrollWebView(Context context) {
        super(context);
        initHelper();
    }

    public NestedScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHelper();
    }

    public NestedScrollWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHelper();
    }

    private void initHelper() {
        mChildHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return mChildHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return mChildHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return mChildHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed,
                                        int dyUnconsumed, int[] offsetInWindow) {
        return mChildHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed,
                                                    dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean hasNestedScrollingParent() {
        // Type 0 is the touch type, matching the start and stop calls below.
        return mChildHelper.hasNestedScrollingParent(0);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return mChildHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        boolean result = false;

        MotionEvent vtev = MotionEvent.obtain(ev);

        final int action = ev.getActionMasked();

        if (action == MotionEvent.ACTION_DOWN) {
            // mNestedOffsetY sums how far the parent moved this view during one gesture. It
            // restarts at each touch down and is added to incoming events so their coordinates
            // match the moved content.
            mNestedOffsetY = 0;
        }

        final int y = (int) ev.getY();
        ev.offsetLocation(0, mNestedOffsetY);

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                mLastMotionY = y;

                // Start scrolling nested.
                startNestedScroll(SCROLL_AXIS_VERTICAL);

                result = super.onTouchEvent(ev);

                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // A finger moving up gives a positive deltaY, meaning content should scroll down.
                // Example: last Y 500, now 480 gives deltaY 20; if the parent takes 8 and the view
                // shifts up 8, deltaY becomes 12 and mLastMotionY becomes 488.
                int deltaY = mLastMotionY - y;

                // Dispatch nested scroll the event to its ancestors.
                if (dispatchNestedPreScroll(0, deltaY, mScrollConsumed, mScrollOffset)) {
                    // Reset positions.
                    deltaY -= mScrollConsumed[1];

                    // Move the event to match the scrolling content.
                    vtev.offsetLocation(0, mScrollOffset[1]);
                    mNestedOffsetY += mScrollOffset[1];
                }
                // Scroll the view vertically.

                final int oldY = getScrollY();

                mLastMotionY = y - mScrollOffset[1];

                // The view's own scroll estimate is clamped only at the top. At scrollY 0, a
                // deltaY of -20 gives dyConsumed 0 and dyUnconsumed -20, which is passed to the
                // parent; downward drags are always reported as fully consumed.
                final int newScrollY = Math.max(0, oldY + deltaY);
                final int dyConsumed = newScrollY - oldY;
                final int dyUnconsumed = deltaY - dyConsumed;

                // Dispatch nested scroll the event to its ancestors.
                if (dispatchNestedScroll(0, dyConsumed, 0, dyUnconsumed, mScrollOffset)) {
                    mLastMotionY -= mScrollOffset[1];
                    vtev.offsetLocation(0, mScrollOffset[1]);
                    mNestedOffsetY += mScrollOffset[1];
                }

                // The copied, offset event drives the WebView's own scrolling.
                result = super.onTouchEvent(vtev);

                vtev.recycle();

                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP: {
                // End nested scrolling
                stopNestedScroll();

                result = super.onTouchEvent(ev);

                break;
            }
            default:
                break;
        }

        return result;

    }


    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        mChildHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return mChildHelper.startNestedScroll(axes, 0);
    }

    @Override
    public void stopNestedScroll() {
        mChildHelper.stopNestedScroll(0);
    }

}
