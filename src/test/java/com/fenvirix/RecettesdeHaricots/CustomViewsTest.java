/*
 * Robolectric tests, run with native graphics, of three custom views. NestedScrollWebView should
 * pass vertical drags to a nested-scrolling parent, ScrimInsetsFrameLayout should paint only its
 * inset strips, and the max-texture-size views should read the limits of a hardware canvas. Each
 * test builds its views by hand, drives them with made-up touch events or a bitmap-backed canvas,
 * and checks the recorded values or pixels.
 */
package com.fenvirix.RecettesdeHaricots;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v4.widget.NestedScrollView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomViewsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void nestedScrollWebViewOffersAVerticalDragToItsParent() {
        // scroll[0] gets the dy offered before scrolling, scroll[1] the dy the parent consumed,
        // and scroll[2] the dy left over. The parent's overrides below fill them in.
        int[] scroll = new int[3];
        NestedScrollView parent = new NestedScrollView(context) {
            @Override
            public void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type) {
                scroll[0] = dy;
            }

            @Override
            public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed,
                                       int dyUnconsumed, int type) {
                scroll[1] = dyConsumed;
                scroll[2] = dyUnconsumed;
            }
        };
        NestedScrollWebView webView = new NestedScrollWebView(context);
        parent.addView(webView);

        // ACTION_DOWN at y=500 starts the nested scroll, so a parent is already attached when it
        // is checked right after.
        webView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 500, 0));
        assertTrue(webView.hasNestedScrollingParent());
        // The finger moves down by 20 at the top of the page: nothing is left to scroll
        webView.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 520, 0));
        // The move gives dy = 500 - 520 = -20. The parent is offered -20, consumes 0 and is left
        // -20.
        assertArrayEquals(new int[] {-20, 0, -20}, scroll);
        webView.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 520, 0));
        // ACTION_UP ends the nested scroll, so the link to the parent is dropped.
        assertFalse(webView.hasNestedScrollingParent());
    }

    @Test
    public void scrimPaintsTheInsetStripsOnly() {
        ScrimInsetsFrameLayout scrim = new ScrimInsetsFrameLayout(context,
                Robolectric.buildAttributeSet().addAttribute(R.attr.insetForeground, "#ffff0000").build());
        Bitmap painted = drawInsets(scrim);

        // Each point lies 5 px inside an edge (top, bottom, left, then right), which places it
        // within the 10 px insets applied in drawInsets.
        for (int[] p : new int[][] {{50, 5}, {50, 95}, {5, 50}, {95, 50}}) {
            assertEquals(Color.RED, painted.getPixel(p[0], p[1]));
        }
        // The centre lies outside every inset, so it keeps the fresh bitmap's transparent pixel.
        assertEquals(Color.TRANSPARENT, painted.getPixel(50, 50));

        ScrimInsetsFrameLayout plain = new ScrimInsetsFrameLayout(context,
                Robolectric.buildAttributeSet().build());
        // With no insetForeground attribute, nothing is painted: the result equals a fresh, fully
        // transparent 100x100 bitmap, and the view keeps its will-not-draw flag.
        assertTrue(drawInsets(plain).sameAs(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        assertTrue(plain.willNotDraw());
    }

    private static Bitmap drawInsets(ScrimInsetsFrameLayout scrim) {
        // The view is sized to exactly 100x100 before the insets are applied and the view is
        // drawn.
        scrim.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        scrim.layout(0, 0, 100, 100);
        // Gives the view 10 px insets on every side. These are the strips the scrim paints.
        scrim.fitSystemWindows(new Rect(10, 10, 10, 10));
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        scrim.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void maxTextureSizeViewsReadTheLimitsOnTheirFirstDraw() {
        // A bitmap canvas that reports itself as hardware-accelerated, with a 4096x2048 bitmap
        // limit, for the views to read.
        Canvas hardware = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)) {
            @Override
            public boolean isHardwareAccelerated() {
                return true;
            }

            @Override
            public int getMaximumBitmapWidth() {
                return 4096;
            }

            @Override
            public int getMaximumBitmapHeight() {
                return 2048;
            }
        };
        FrameLayout parent = new FrameLayout(context);
        MaxTextureSizeView view = new MaxTextureSizeView(context, null);
        parent.addView(view);

        view.draw(hardware);
        // After its first draw on this canvas, the view is removed from its parent.
        assertEquals(0, parent.getChildCount());
        assertEquals(4096, MaxTextureSize.width);
        assertEquals(2048, MaxTextureSize.height);

        MaxTextureSizeLinearLayout layout = new MaxTextureSizeLinearLayout(context, null);
        // The layout starts drawable so that it gets a first draw. After a draw on a plain
        // software canvas, it turns drawing off.
        assertFalse(layout.willNotDraw());
        layout.draw(new Canvas());
        assertTrue(layout.willNotDraw());
    }

}
