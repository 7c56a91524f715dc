/*
 * Shows the progress overlay on top of the activity's content. On first use it inflates
 * layout_progress, sizes it to wrap-content and centres it in the window's root content
 * FrameLayout, then keeps both views in the activity. Later runs remove and re-add the same view
 * so it becomes the last, topmost child again.
 */
package com.norveto.aerialphotography;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

class ProgressOverlayTask implements Runnable {
	final BaseActivity activity;

	ProgressOverlayTask(BaseActivity activity) {
		this.activity = activity;
	}

	public void run() {
		if (activity.contentLayout != null && activity.contentView != null) {
			activity.contentLayout.removeView(activity.contentView);
			activity.contentLayout.addView(activity.contentView);
			
		} else {
			View rootContent = activity.getWindow().getDecorView()
					.findViewById(android.R.id.content);
			// If the root content view is not a FrameLayout nothing is shown and both fields stay
			// null, so the next run tries again.
			if (rootContent instanceof FrameLayout) {
				activity.contentLayout = (FrameLayout) rootContent;
				activity.contentView = View
						.inflate(activity.context, R.layout.layout_progress, null);
				activity.contentView.setOnClickListener(new EmptyClickListener(this));	
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.gravity = Gravity.CENTER;
				activity.contentView.setLayoutParams(layoutParams);
				activity.contentLayout.addView(activity.contentView);
			}
		}
	}
}
