/*
 * Supplies one ViewPager page per list entry, each showing the image at that entry's URI in a
 * zoomable PhotoView with a circular progress bar on top. instantiateItem inflates the page,
 * builds a display config and hands the load to the application-wide BitmapUtils with a
 * CustomBitmapLoadCallBack bound to that page's progress bar. The callback shows "Waiting." and
 * progress while loading, hides the bar and fades the bitmap in on success, and shows "Failed." on
 * error. destroyItem removes the page view again.
 */
package com.norveto.aerialphotography.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norveto.aerialphotography.AeeApplication;
import com.norveto.aerialphotography.R;
import com.norveto.aerialphotography.bean.FileAttr;
import com.norveto.aerialphotography.photoview.PhotoView;
import com.norveto.aerialphotography.widget.CircleProgressBar;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

import java.util.List;

public class FilePagerAdapter extends PagerAdapter{
	private Context mContext;
	/**
	 * Raw list whose elements are cast to FileAttr when a page is built, so any other element type
	 * throws ClassCastException; getCount reads its size, so it must not be null.
	 */
	private List files;
	/**
	 * Static and shared by every fade, as the fully transparent first layer the bitmap fades in
	 * over.
	 */
	private static final ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable(android.graphics.Color.TRANSPARENT);

	LayoutInflater inflater;
	/**
	 * Overwritten on every instantiateItem call, so it only ever holds the most recent page's
	 * config.
	 */
	private com.lidroid.xutils.bitmap.BitmapDisplayConfig mdisplayConfig;
	public FilePagerAdapter(List files, Context context){
		this.files = files;
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
	}
	@Override
	public int getCount() {
		return files.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Holds because instantiateItem returns the inflated root view itself as the page key.
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {

		return super.getItemPosition(object);
	}

	@Override
	public View instantiateItem(ViewGroup container, int position) {
		// Inflated without a parent, so the page is sized by the MATCH_PARENT values given when it
		// is added to the container below.
		View rootView = inflater.inflate(R.layout.item_pager_image, null);
		CircleProgressBar progress = (CircleProgressBar) rootView.findViewById(R.id.circleProgressbar);
		PhotoView photoView = (PhotoView) rootView.findViewById(R.id.photoView);
		((FileAttr)files.get(position)).getName();
		String imgpath = ((FileAttr)files.get(position)).getUri();
        mdisplayConfig = new com.lidroid.xutils.bitmap.BitmapDisplayConfig();

        // RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4, halving bitmap memory but
        // dropping alpha.
        mdisplayConfig.setBitmapConfig(Bitmap.Config.RGB_565);
        mdisplayConfig.setShowOriginal(true);
		mdisplayConfig.setBitmapMaxSize(BitmapCommonUtils.getScreenSize(mContext));
        // A new callback per page keeps each load's progress updates on that page's own progress
        // bar.
        AeeApplication.getInstance().getBitmapUtils().display(photoView, imgpath,mdisplayConfig,new CustomBitmapLoadCallBack(progress));

		container.addView(rootView,  ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		return rootView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The object is the root view returned by instantiateItem.
		container.removeView((View) object);
	}

    final void fadeInDisplay(ImageView imageView, Bitmap bitmap) {
        final TransitionDrawable transitionDrawable =
                new TransitionDrawable(new Drawable[]{
                        TRANSPARENT_DRAWABLE,
                        new BitmapDrawable(imageView.getResources(), bitmap)
                });
        imageView.setImageDrawable(transitionDrawable);
        // Cross-fades from transparent to the bitmap over 800 ms.
        transitionDrawable.startTransition(800);
    }

    /**
     * Inner rather than static so it can call the enclosing adapter's fadeInDisplay.
     */
    public class CustomBitmapLoadCallBack extends DefaultBitmapLoadCallBack<ImageView>{
        private CircleProgressBar progress;

        public CustomBitmapLoadCallBack(CircleProgressBar progress){
            this.progress = progress;
        }

        @Override
        public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
            progress.setVisibility(View.GONE);
            FilePagerAdapter.this.fadeInDisplay(container, bitmap);
        }

        @Override
        public void onLoadFailed(ImageView iv, String s, Drawable drawable) {
            progress.setShowInfo("Failed.");
            super.onLoadFailed(iv, s, drawable);
        }

        @Override
        public void onLoadStarted(ImageView iv, String s, BitmapDisplayConfig bitmapDisplayConfig) {
            progress.setVisibility(View.VISIBLE);
            // Resets the bar to zero as the load starts, before onLoading reports percentages.
            progress.setProgressNotInUiThread(0);
            super.onLoadStarted(iv, s, bitmapDisplayConfig);
        }

        @Override
        public void onLoading(ImageView iv, String s, BitmapDisplayConfig bitmapDisplayConfig, long total, long current) {
            // Multiplies by 100 before dividing so the long division doesn't truncate to 0; e.g.
            // current = 512 and total = 2048 give 25.
            progress.setProgressNotInUiThread((int) (100*current/total));
        }

        @Override
        public void onPreLoad(final ImageView imageView, final String url, final BitmapDisplayConfig config) {
            progress.setVisibility(View.VISIBLE);
            progress.setShowInfo("Waiting.");
            super.onPreLoad(imageView, url, config);
        }

    }
}
