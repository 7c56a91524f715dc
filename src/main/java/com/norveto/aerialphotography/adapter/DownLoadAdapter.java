/*
 * Feeds a GridView of camera files, one cell per FileAttr, showing a thumbnail, a video badge, a
 * file name for videos and a download-status icon. Images go to the application's bitmap loader
 * with a size cap and fade in when loaded. Local videos go through ImageLoader. Other videos are
 * looked up first in a memory LruCache and then in a DiskLruCache, which LoadVideoThumbnailAsync
 * fills by extracting a frame and storing it as PNG. The task finds its cell again through the URL
 * tag that getView sets on the icon, so that tag links a request to a recycled view; both caches
 * are built once in the constructor and shared by all cells.
 */
package com.norveto.aerialphotography.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norveto.aerialphotography.AeeApplication;
import com.norveto.aerialphotography.R;
import com.norveto.aerialphotography.ui.MediaUtils;
import com.norveto.aerialphotography.ui.Constants;
import com.norveto.aerialphotography.ui.ImageLoader;
import com.norveto.aerialphotography.ui.Md5Utils;
import com.norveto.aerialphotography.bean.FileAttr;
import com.norveto.aerialphotography.widget.CircleProgressBar;
import com.jakewharton.disklrucache.DiskLruCache;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.lidroid.xutils.bitmap.core.BitmapSize;

import io.vov.vitamio.ThumbnailUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.List;

public class DownLoadAdapter extends BaseAdapter {
    /**
     * Start layer of every fade-in transition; static because one transparent drawable serves all
     * cells.
     */
    private static final ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable(android.graphics.Color.TRANSPARENT);
    private boolean changeToselect;
    /**
     * Stays null if DiskLruCache.open fails; the background task then fails inside its try block
     * and returns no bitmap.
     */
    DiskLruCache diskLruCache;
    /**
     * Searched by tag in onPostExecute to find the cell that still wants a finished thumbnail.
     */
    GridView gridView;
    private BitmapDisplayConfig displayConfig;
    LayoutInflater inflater;
    private Context mContext;
    /**
     * Keyed by the raw thumbnail URL and sized in bytes, so the budget set in the constructor is a
     * byte budget.
     */
    LruCache<String, Bitmap> lruCache;
    private int widthImgPixels;
    ImageLoader imageLoad = new ImageLoader();
    public List<FileAttr> files = null;
    /**
     * Thumbnail tasks still running: added when started, removed in onPostExecute.
     */
    HashSet<LoadVideoThumbnailAsync> tasks = null;

    public DownLoadAdapter(Context context, List<FileAttr> list, GridView gridView) {
        this.mContext = context;
        this.files = list;
        this.gridView = gridView;
        this.widthImgPixels = MediaUtils.getGridWidth(context);
        this.displayConfig = new BitmapDisplayConfig();
        // Caps decoded images at half the grid width on each side; for example, a width of 360
        // gives a cap of 180 by 180.
        this.displayConfig.setBitmapMaxSize(new BitmapSize(this.widthImgPixels / 2, this.widthImgPixels / 2));
        this.displayConfig.setLoadFailedDrawable(context.getResources().getDrawable(R.drawable.icon_aee));
        // RGB_565 uses two bytes per pixel and has no alpha, halving memory against ARGB_8888.
        this.displayConfig.setBitmapConfig(Bitmap.Config.RGB_565);
        this.tasks = new HashSet<>();
        // Budget is one eighth of the maximum heap; for example, a 256 MB heap gives 32 MB of
        // thumbnails before the least recently used are evicted.
        this.lruCache = new LruCache<String, Bitmap>(((int) Runtime.getRuntime().maxMemory()) / 8) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount();
            }
        };
        // Created up front because DiskLruCache.open needs the directory to write its journal.
        File diskCacheDir = getDiskCacheDir(context, "videoThumbnailCache");
        if (!diskCacheDir.exists()) {
            diskCacheDir.mkdirs();
        }
        // DiskLruCache clears the cache when this version differs from the one in its journal, so
        // thumbnails are rebuilt after an app update.
        int appVersion = getAppVersion(context);
        try {
            // One value per entry (index 0) and a size limit of 10485760 bytes, which is 10 × 1024
            // × 1024.
            this.diskLruCache = DiskLruCache.open(diskCacheDir, appVersion, 1, 10485760);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Cross-fades from transparent to the bitmap over 500 ms, so a thumbnail that arrives late
     * does not pop in.
     */
    final void fadeInDisplay(ImageView imageView, Bitmap bitmap) {
        TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[]{TRANSPARENT_DRAWABLE, new BitmapDrawable(imageView.getResources(), bitmap)});
        imageView.setImageDrawable(transitionDrawable);
        transitionDrawable.startTransition(500);
    }

    private int getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            // Falls back to version 1 if the package lookup fails, so the cache still opens.
            return 1;
        }
    }

    private File getDiskCacheDir(Context context, String uniqueName) {
        String path;
        // Uses the external cache when storage is mounted or cannot be removed; otherwise it uses
        // the internal cache.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            path = context.getExternalCacheDir().getPath();
        } else {
            path = context.getCacheDir().getPath();
        }
        return new File(path + File.separator + uniqueName);
    }

    private String getVideoThumbnailUrl(int position) {
        String path = Constants.aeeCameraDirPath + File.separator + this.files.get(position).getSaveName();
        File file = new File(path);
        if (file.exists()) {
            return "file:///" + path;
        }
        return AeeApplication.getInstance().remoteMediaUrl + this.files.get(position).getName();
    }

    /**
     * Load callback for image cells that replaces the default display with fadeInDisplay.
     */
    public class CustomBitmapLoadCallBack extends DefaultBitmapLoadCallBack<ImageView> {
        private ImageItemHolder holder;

        @Override
        public void onLoadStarted(ImageView imageView, String uri, BitmapDisplayConfig bitmapDisplayConfig) {
            super.onLoadStarted(imageView, uri, bitmapDisplayConfig);
        }

        @Override
        public void onLoading(ImageView imageView, String uri, BitmapDisplayConfig bitmapDisplayConfig, long total, long current) {
        }

        @Override
        public void onPreLoad(ImageView imageView, String uri, BitmapDisplayConfig bitmapDisplayConfig) {
            super.onPreLoad(imageView, uri, bitmapDisplayConfig);
        }

        @Override
        public void onLoadFailed(ImageView imageView, String uri, Drawable drawable) {
            super.onLoadFailed(imageView, uri, drawable);
        }

        @Override
        public void onLoadCompleted(ImageView imageView, String uri, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
            DownLoadAdapter.this.fadeInDisplay(imageView, bitmap);
        }

        public CustomBitmapLoadCallBack(ImageItemHolder imageItemHolder) {
            this.holder = imageItemHolder;
            // Hides the circle progress when getView requests the image, not when loading
            // finishes.
            imageItemHolder.progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * The task is not given the view; onPostExecute finds the view by the URL tag, so a recycled
     * cell is never painted with another file's frame.
     */
    private void setVideoThumbnai2DiskLrucache(String url, ImageView imageView) {
        LoadVideoThumbnailAsync loadVideoThumbnailAsync = new LoadVideoThumbnailAsync();
        loadVideoThumbnailAsync.execute(url);
        this.tasks.add(loadVideoThumbnailAsync);
    }

    /**
     * A memory hit is shown at once on the UI thread; a miss falls through to the disk cache and
     * extraction on a background task.
     */
    private void setVideoThumbnaiFromLruCache(String url, ImageView imageView) {
        Bitmap bitmap = this.lruCache.get(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            setVideoThumbnai2DiskLrucache(url, imageView);
        }
    }

    class LoadVideoThumbnailAsync extends AsyncTask<String, Void, Bitmap> {
        /**
         * The requested URL, kept for the LruCache key and for the tag lookup in onPostExecute.
         */
        String path;

        LoadVideoThumbnailAsync() {
            this.path = null;
        }

        // Fills the disk cache with a thumbnail if missing, then decodes it from there
        @Override
        protected Bitmap doInBackground(String... params) {
            this.path = params[0];
            // Disk entries are keyed by the MD5 hex of the URL, since raw URLs hold characters
            // that DiskLruCache rejects in keys.
            String md5Hex = Md5Utils.md5Hex(this.path);
            OutputStream outputStream = null;
            try {
                DiskLruCache.Snapshot snapshot = DownLoadAdapter.this.diskLruCache.get(md5Hex);
                if (snapshot == null) {
                    // edit returns null while another edit of the same key is open; nothing is
                    // written then, and the later get finds no entry unless that edit has already
                    // committed.
                    DiskLruCache.Editor editor = DownLoadAdapter.this.diskLruCache.edit(md5Hex);
                    if (editor != null) {
                        outputStream = editor.newOutputStream(0);
                        // Commits only when a PNG was fully written; abort discards the partial
                        // entry, so a later request tries again.
                        if (DownLoadAdapter.this.downloadVideoThumbnai(this.path, outputStream)) {
                            editor.commit();
                        } else {
                            editor.abort();
                        }
                    }
                    // Flushes the journal so the new entry survives a process restart.
                    DownLoadAdapter.this.diskLruCache.flush();
                }
                // Closing a snapshot closes its input streams.
                if (snapshot != null) {
                    snapshot.close();
                }
                // Reads the entry again so that a hit and a fresh write both decode from the same
                // disk copy.
                snapshot = DownLoadAdapter.this.diskLruCache.get(md5Hex);
                Bitmap bitmap = snapshot != null ? BitmapFactory.decodeStream(snapshot.getInputStream(0)) : null;
                if (snapshot != null) {
                    snapshot.close();
                }
                if (bitmap != null) {
                    // Stored under the raw URL, not the MD5, to match the lookup in
                    // setVideoThumbnaiFromLruCache.
                    DownLoadAdapter.this.lruCache.put(this.path, bitmap);
                }
                return bitmap;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                // Runs in finally so the stream closes even when extraction or commit throws.
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // Returns null when the cell has since been rebound to another URL; the bitmap then
            // stays only in the caches.
            ImageView imageView = (ImageView) DownLoadAdapter.this.gridView.findViewWithTag(this.path);
            if (!(imageView == null || bitmap == null)) {
                imageView.setImageBitmap(bitmap);
            }
            DownLoadAdapter.this.tasks.remove(this);
        }
    }

    /**
     * Extracts a frame from the video at url through Vitamio and writes it as PNG into the cache
     * stream.
     */
    public boolean downloadVideoThumbnai(String url, OutputStream outputStream) {
        // If the thumbnail comes back null, this returns false and doInBackground aborts the
        // edit, so no bitmap is produced. PNG ignores the quality value of 100.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(this.mContext, url, 1);
        return bitmap != null && bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
    }

    @Override
    public int getCount() {
        return this.files.size();
    }

    @Override
    public Object getItem(int position) {
        return this.files.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids follow list order rather than the file.
        return position;
    }

    public void setChangeToselect(boolean change) {
        this.changeToselect = change;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageItemHolder imageItemHolder;
        // A new cell inflates the layout once and keeps its views in a holder stored as the tag;
        // recycled cells reuse that holder.
        if (convertView == null) {
            imageItemHolder = new ImageItemHolder();
            convertView = View.inflate(this.mContext, R.layout.activity_file_item, null);
            imageItemHolder.icon = (ImageView) convertView.findViewById(R.id.arc_hf_file_icon);
            imageItemHolder.checked = (ImageView) convertView.findViewById(R.id.checked);
            imageItemHolder.isVideo = (ImageView) convertView.findViewById(R.id.isVideo);
            imageItemHolder.progressBar = (CircleProgressBar) convertView.findViewById(R.id.circleProgressbar);
            imageItemHolder.updateProgress = (ProgressBar) convertView.findViewById(R.id.update_progress);
            imageItemHolder.tvFileName = (TextView) convertView.findViewById(R.id.filenameText);
            convertView.setTag(imageItemHolder);
        } else {
            imageItemHolder = (ImageItemHolder) convertView.getTag();
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageItemHolder.icon.getLayoutParams();
        // Resized on every bind to a square the width of a grid column.
        layoutParams.width = layoutParams.height = MediaUtils.getGridWidth(this.mContext);
        imageItemHolder.icon.setLayoutParams(layoutParams);
        FileAttr fileAttr = this.files.get(position);
        String name = fileAttr.getName();
        String uri = fileAttr.getUri();
        String mimeType = MediaUtils.getMimeType(name);
        if (mimeType.equals("video/*")) {
            imageItemHolder.isVideo.setVisibility(View.VISIBLE);
            imageItemHolder.progressBar.setVisibility(View.GONE);
            imageItemHolder.icon.setTag(imageItemHolder.checked);
            String videoThumbnailUrl = getVideoThumbnailUrl(position);
            // This URL tag replaces the one just set, and it is what onPostExecute searches for.
            imageItemHolder.icon.setTag(videoThumbnailUrl);
            // A placeholder until the thumbnail arrives, so a recycled cell does not show the
            // previous file's picture.
            imageItemHolder.icon.setImageResource(R.drawable.logo_pic);
            if (this.files.get(position).isLocalFile()) {
                this.imageLoad.displayImage(uri, imageItemHolder.icon, this.widthImgPixels);
            } else {
                setVideoThumbnaiFromLruCache(videoThumbnailUrl, imageItemHolder.icon);
            }
            imageItemHolder.tvFileName.setText(name);
            imageItemHolder.tvFileName.setVisibility(View.VISIBLE);
        } else if (mimeType.equals("image/*")) {
            imageItemHolder.isVideo.setVisibility(View.GONE);
            AeeApplication.getInstance().getBitmapUtils().display(imageItemHolder.icon, uri, this.displayConfig, new CustomBitmapLoadCallBack(imageItemHolder));
            // Image cells are tagged with a view, not a string, so a late video task can never
            // match them by URL.
            imageItemHolder.icon.setTag(imageItemHolder.checked);
            imageItemHolder.tvFileName.setVisibility(View.GONE);
        }
        // The save check is cached on FileAttr, so the file system is only checked until a saved
        // copy has been seen once.
        if (fileAttr.isSaveFileExists()) {
            imageItemHolder.checked.setVisibility(View.VISIBLE);
            imageItemHolder.checked.setImageResource(R.drawable.accomplish);
            imageItemHolder.updateProgress.setVisibility(View.GONE);
        } else {
            // Same path rule as getVideoThumbnailUrl; finding the file sets the cached flag for
            // later binds.
            String path = Constants.aeeCameraDirPath + File.separator + fileAttr.getSaveName();
            File file = new File(path);
            if (file.exists()) {
                imageItemHolder.checked.setVisibility(View.VISIBLE);
                imageItemHolder.checked.setImageResource(R.drawable.accomplish);
                imageItemHolder.updateProgress.setVisibility(View.GONE);
                fileAttr.setSaveFileExists(true);
            } else {
                // Status 1 shows the process icon and status 2 the wait icon; every other value,
                // for example 0 or 5, hides both the icon and the progress bar.
                switch (fileAttr.getDownLoadStatus()) {
                    case 0:
                        imageItemHolder.checked.setVisibility(View.GONE);
                        imageItemHolder.updateProgress.setVisibility(View.GONE);
                        break;
                    case 1:
                        imageItemHolder.checked.setVisibility(View.VISIBLE);
                        imageItemHolder.checked.setImageResource(R.drawable.process);
                        imageItemHolder.updateProgress.setVisibility(View.GONE);
                        break;
                    case 2:
                        imageItemHolder.checked.setVisibility(View.VISIBLE);
                        imageItemHolder.checked.setImageResource(R.drawable.wait);
                        imageItemHolder.updateProgress.setVisibility(View.GONE);
                        break;
                    case 3:
                        imageItemHolder.checked.setVisibility(View.GONE);
                        imageItemHolder.updateProgress.setVisibility(View.GONE);
                        break;
                    case 4:
                        imageItemHolder.checked.setVisibility(View.GONE);
                        imageItemHolder.updateProgress.setVisibility(View.GONE);
                        break;
                    case 5:
                        imageItemHolder.checked.setVisibility(View.GONE);
                        imageItemHolder.updateProgress.setVisibility(View.GONE);
                        break;
                    default:
                        imageItemHolder.checked.setVisibility(View.GONE);
                        imageItemHolder.updateProgress.setVisibility(View.GONE);
                        break;
                }
            }
        }
        // Links the FileAttr to the cell that now shows it, so progress updates can reach its bar.
        // The link is kept on first bind and replaced whenever the recorded holder's bar is tagged
        // with another uri, as when a recycled cell changes file.
        if (fileAttr.getItemHolder() == null) {
            imageItemHolder.updateProgress.setTag(uri);
            fileAttr.setItemHolder(imageItemHolder);
        } else if (!fileAttr.getItemHolder().updateProgress.getTag().toString().equals(uri)) {
            imageItemHolder.updateProgress.setTag(uri);
            fileAttr.setItemHolder(imageItemHolder);
        }
        return convertView;
    }

    /**
     * Clears the selected flag on every file, then redraws; any exception is printed and the
     * redraw is skipped.
     */
    public void clearAllSelected() {
        try {
            for (FileAttr fileAttr : this.files) {
                fileAttr.setSelected(false);
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the selected flag on every file, then redraws; on an exception nothing is redrawn.
     */
    public void selectAll() {
        try {
            for (FileAttr fileAttr : this.files) {
                fileAttr.setSelected(true);
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Views of one grid cell, stored as the cell's tag so binds need no repeated findViewById.
     */
    public class ImageItemHolder {
        public ImageView checked;
        public ImageView icon;
        public ImageView isVideo;
        public CircleProgressBar progressBar;
        TextView tvFileName;
        public ProgressBar updateProgress;

        public ImageItemHolder() {
        }
    }
}
