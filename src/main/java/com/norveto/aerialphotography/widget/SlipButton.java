/*
 * A bitmap toggle switch: an on or off background with a thumb bitmap drawn on top. It handles its
 * own touches. While a finger is down the thumb follows the finger's x. On lift the switch is
 * checked if x is at or past half the on bitmap's width. The listener hears only changes made by
 * touch; setChecked changes the state silently and redraws. onDraw reads touching, currentX,
 * checked and the two resting rectangles to place the thumb.
 */
package com.norveto.aerialphotography.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.norveto.aerialphotography.R;

public class SlipButton extends View implements View.OnTouchListener {
    private boolean checked = false;
    private boolean touching = false;
    private float downX;
    private float currentX;
    private Rect offRect;
    private Rect onRect;
    private SlipCheckListener listener;
    private Bitmap onBitmap;
    private Bitmap offBitmap;
    private Bitmap thumbBitmap;
    private boolean hasListener = false;

    public SlipButton(Context context) {
        super(context);
        initBitmaps();
    }

    public SlipButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBitmaps();
    }

    private void initBitmaps() {
        // 加载资源
        onBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.set_toggle_butto_on);
        offBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.set_toggle_butto_off);
        thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.split_button);

        // 初始化按断矩形条
        offRect = new Rect(0, 0, thumbBitmap.getWidth(), thumbBitmap.getHeight());
        // The on rectangle puts the thumb flush with the right edge of the off bitmap; the off
        // rectangle puts it at the left edge.
        onRect = new Rect(offBitmap.getWidth() - thumbBitmap.getWidth(), 0, offBitmap.getWidth(), thumbBitmap.getHeight());
        // onTouch returns true for taken events, so View's own onTouchEvent does not handle them.
        setOnTouchListener(this);
    }

    public void setOnCheckedListener(SlipCheckListener listener) {
        this.listener = listener;
        hasListener = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Matrix matrix = new Matrix();
        Paint paint = new Paint();
        float x = 0;
        // The off background shows only while unchecked and, during a touch, the finger is left of
        // the middle.
        if ((!touching || currentX < ( onBitmap.getWidth() / 2 ))&&( !checked ) ) {
            canvas.drawBitmap(offBitmap, matrix, paint);// 画出关闭时的背景
        } else {
            canvas.drawBitmap(onBitmap, matrix, paint);// 画出打开时的背景
        }

        if (touching) {// 是否是在滑动状态,
            // 是否划到了最大范围,没有的话,则随着用户拉动图片位置跟着走
            if (currentX >= onBitmap.getWidth()) {
                // Past the right edge, the thumb is centred on that edge; the clamp below then
                // pulls it back inside.
                x = onBitmap.getWidth() - thumbBitmap.getWidth() / 2;// 减去滑块的一半
            } else {
                x = currentX - thumbBitmap.getWidth() / 2;
            }
        } else {
            if (checked) {
                x = onRect.left;
            } else {
                x = offRect.left;
            }
        }

        // 对滑块滑动进行异常处理,不能滑出边框
        if (x < 0) {
            x = 0;
        } else if (x> onBitmap.getWidth()-thumbBitmap.getWidth()) {
            // Example: with an on bitmap 100 wide and a thumb 40 wide, a finger at 90 gives x 70,
            // which is clamped here to 60, the onRect position.
            x = onBitmap.getWidth() - thumbBitmap.getWidth();
        }
        canvas.drawBitmap(thumbBitmap, x, 0, paint);
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            // 按下操作时
            case MotionEvent.ACTION_DOWN:
                // Declines a press outside the on bitmap's area, leaving touching false.
                if (event.getX() > onBitmap.getWidth() || event.getY() > onBitmap.getHeight()) {//超出界限
                    return false;
                }
                touching = true;
                downX = event.getX();
                currentX = downX;
                break;
            case MotionEvent.ACTION_MOVE:
                currentX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                touching = false;
                boolean lastChecked = checked;
                // The lift position decides, not the drag distance: releasing in the right half
                // checks and the left half unchecks, wherever the press began. With a 100-wide
                // bitmap, lifting at 50 checks.
                if (event.getX() >= (onBitmap.getWidth() / 2)) {
                    checked = true;
                } else {
                    checked = false;
                }
                // Reports only a real change, so a drag that ends on the same side fires nothing.
                if (hasListener&& lastChecked != checked) {
                    listener.onCheckedChanged(checked);
                }
                break;
            default:
                break;
        }
        // Redraws after every event, moves included, so the thumb tracks the finger.
        invalidate();

        return true;
    }

    /**
     * Does not notify the listener.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }
}
