/*
 * Records the canvas's maximum bitmap width and height into MaxTextureSize on its first
 * hardware-accelerated draw.
 */
package com.fenvirix.RecettesdeHaricots;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MaxTextureSizeLinearLayout extends LinearLayout {

	public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs) {

		super(context, attrs);
        // A LinearLayout skips onDraw unless this flag is cleared.
        setWillNotDraw(false);      
        
	}

	public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		
		super(context, attrs, defStyle);
        setWillNotDraw(false);      
        
	}

	@Override
	public void onDraw(Canvas canvas) {
		
		super.onDraw(canvas);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			if (canvas.isHardwareAccelerated()) {
				MaxTextureSize.width = canvas.getMaximumBitmapWidth();
				MaxTextureSize.height = canvas.getMaximumBitmapHeight();
			}
		}			
		
        // Drawing is switched off again after the first pass, so the values are read once.
        setWillNotDraw(true);		
		
	}

}
