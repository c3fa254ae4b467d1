/*
 * Reads the maximum bitmap size from the first canvas it is drawn on, stores it in MaxTextureSize
 * when that canvas is hardware-accelerated, then removes itself from its parent.
 */
package com.fenvirix.RecettesdeHaricots;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class MaxTextureSizeView extends View {

	public MaxTextureSizeView(Context context, AttributeSet attrs) {

		super(context, attrs);
        setWillNotDraw(false);      
        
	}

	public MaxTextureSizeView(Context context, AttributeSet attrs, int defStyle) {
		
		super(context, attrs, defStyle);
        setWillNotDraw(false);      
        
	}

	@SuppressLint("NewApi")
	@Override
	public void onDraw(Canvas canvas) {
		
		super.onDraw(canvas);

		// Software canvases are skipped, so only GPU limits are recorded. Afterwards the view
		// leaves the layout, so it acts once and needs a ViewGroup parent.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			if (canvas.isHardwareAccelerated()) {
				MaxTextureSize.width = canvas.getMaximumBitmapWidth();
				MaxTextureSize.height = canvas.getMaximumBitmapHeight();
			}
		}			
				
        ((ViewGroup) (this.getParent())).removeView(this);			
		setWillNotDraw(true);
		
	}

}
