/*
 * A SeekBar that also keeps the drawable most recently passed to setThumb, so getSeekBarThumb can
 * return it.
 */
package com.norveto.aerialphotography.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class MySeekBar extends SeekBar {
	Drawable thumb;
	
	public MySeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public MySeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MySeekBar(Context context) {
		super(context);
	} 
	
	public Drawable getSeekBarThumb(){
		return thumb;
	}
	
	@Override
	public void setThumb(Drawable thumb) {
		super.setThumb(thumb);
		this.thumb = thumb;
	}
	
}
