/*
 * Draws a circular progress ring: a full white circle as the track, then a blue arc that starts at
 * the top and sweeps clockwise by progress/maxProgress of 360 degrees, with text in the middle.
 * The text is the progress with a percent sign while progress is zero or more. setShowInfo stores
 * a message and sets progress to -100, so the message is shown instead. Setters store the value
 * and redraw, through postInvalidate when called off the UI thread.
 */
package com.norveto.aerialphotography.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 
 * 圆形进度显示控件
 * 
 */
public class CircleProgressBar extends View {
	private int maxProgress = 100;
	private int progress = 30;
	private int strokeWidth = 4;
	private String showInfo;

	RectF arcBounds = new RectF();
	Paint paint = new Paint();

	public CircleProgressBar(Context context , AttributeSet attrs) {
		super(context ,attrs);
	}

	public int getMaxProgress() {
		return maxProgress;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		// Uses the smaller side for both, so the circle fits a non-square view, anchored at the
		// top-left corner.
		if (height != width) {
			height = Math.min(height, width);
			width = height;
		}

		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		canvas.drawColor(Color.TRANSPARENT);
		paint.setStrokeWidth(strokeWidth);
		paint.setStyle(Paint.Style.STROKE);
		// Insets by half the stroke so the stroke stays inside the view; with strokeWidth 4 and a
		// 100-pixel side the bounds run from 2 to 98.
		arcBounds.left = strokeWidth / 2;
		arcBounds.top = strokeWidth / 2;
		arcBounds.right = width - strokeWidth / 2;
		arcBounds.bottom = height - strokeWidth / 2;
		canvas.drawArc(arcBounds, -90, 360, false, paint);
		paint.setColor(Color.rgb(87 , 135 , 182));
		canvas.drawArc(arcBounds, -90, 360 * ((float) progress / maxProgress), false, paint);
		paint.setStrokeWidth(1);
		
		String text = progress >= 0 ? progress + "%" : showInfo ;
		int textHeight = height / 4;
		paint.setTextSize(textHeight);
		int textWidth = (int) paint.measureText(text, 0, text.length());
		paint.setStyle(Paint.Style.FILL);
		// Centres the text horizontally; the baseline sits half a text height below the middle.
		canvas.drawText(text, width / 2 - textWidth / 2, height / 2 + textHeight / 2, paint);

	}


	public void setMaxProgress(int maxProgress) {
		this.maxProgress = maxProgress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}
	
	public void setProgressNotInUiThread(int progress) {
		this.progress = progress;
		this.postInvalidate();
	}

	public void setShowInfo(String showInfo) {
		this.showInfo = showInfo;
		this.progress = -100;
		this.postInvalidate();
	}

}
