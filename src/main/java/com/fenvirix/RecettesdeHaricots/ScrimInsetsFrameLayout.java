/*
 * Frame layout that paints a drawable over the system-window insets it is given. fitSystemWindows
 * records the insets and turns drawing on when a drawable was set in XML. draw then covers the
 * top, bottom, left and right bands with that drawable, on top of the children.
 */
package com.fenvirix.RecettesdeHaricots;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ScrimInsetsFrameLayout extends FrameLayout {
    private Drawable insetForeground;

    private Rect lastInsets;

    private Rect scratchRect = new Rect();

    private InsetsCallback insetsCallback;

    public ScrimInsetsFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public ScrimInsetsFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * Reads the insetForeground attribute; drawing stays off until insets arrive.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScrimInsetsFrameLayout,
                                                            defStyleAttr, 0);
        if (a == null) {
            return;
        }
        insetForeground = a.getDrawable(R.styleable.ScrimInsetsFrameLayout_insetForeground);
        a.recycle();

        setWillNotDraw(true);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        int width = getWidth();
        int height = getHeight();
        // Bands are shifted by the scroll offset so they stay put while content scrolls. Top and
        // bottom span the full width and the sides fill only the space between them, so corners
        // are painted once. In a 1080 by 1920 view with top 63 and bottom 126, the top band is 0,0
        // to 1080,63 and the bottom 0,1794 to 1080,1920.
        if (lastInsets != null && insetForeground != null) {
            int sc = canvas.save();
            canvas.translate(getScrollX(), getScrollY());

            // Top
            scratchRect.set(0, 0, width, lastInsets.top);
            insetForeground.setBounds(scratchRect);
            insetForeground.draw(canvas);

            // Bottom
            scratchRect.set(0, height - lastInsets.bottom, width, height);
            insetForeground.setBounds(scratchRect);
            insetForeground.draw(canvas);

            // Left
            scratchRect.set(0, lastInsets.top, lastInsets.left, height - lastInsets.bottom);
            insetForeground.setBounds(scratchRect);
            insetForeground.draw(canvas);

            // Right
            scratchRect.set(width - lastInsets.right, lastInsets.top, width,
                            height - lastInsets.bottom);
            insetForeground.setBounds(scratchRect);
            insetForeground.draw(canvas);

            canvas.restoreToCount(sc);
        }
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // Copies the insets and returns true, consuming them so children do not apply them as
        // well.
        lastInsets = new Rect(insets);
        setWillNotDraw(insetForeground == null);
        ViewCompat.postInvalidateOnAnimation(this);

        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (insetForeground != null) {
            // Lets an animated or state-changing drawable invalidate this view; the callback is
            // cleared again on detach.
            insetForeground.setCallback(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (insetForeground != null) {
            insetForeground.setCallback(null);
        }
    }

    public void setOnInsetsCallback(InsetsCallback callback) {
        this.insetsCallback = callback;
    }

    public interface InsetsCallback {
    }
}
