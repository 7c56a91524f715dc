/*
 * A ToggleButton whose setOnSwitchListener installs a click listener that reports the new checked
 * state to a ToggleListener, replacing any click listener set before.
 */
package com.norveto.aerialphotography.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

public class SlipButtonItem extends ToggleButton {
	SlipButtonItem self = this;
	public SlipButtonItem(Context context) {
		super(context);
	}

	public SlipButtonItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}

	public SlipButtonItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	
	public void setOnSwitchListener(ToggleListener listener){
		this.setOnClickListener(new SlipItemClickListener(this, listener));
	}

}
