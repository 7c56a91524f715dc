/*
 * Feeds a GridView with FileAttr entries, binding each one to a recycled ImageItemHolder and
 * choosing a path by MIME type. Images load through the application's xUtils BitmapUtils, and
 * CustomBitmapLoadCallBack drives a circle progress bar and a fade-in. Local video thumbnails come
 * from ImageLoader. Remote ones go through a memory LruCache keyed by URL, then a DiskLruCache
 * keyed by the URL's MD5, which LoadVideoThumbnailAsync tasks fill by making frames with Vitamio.
 * Taps either toggle selection and message RemoteFileManagerActivity's handler, or store a
 * filtered list in AeeApplication and open a viewer, and the host calls cancelTask, flushCache and
 * clearLruCache to tear down.
 */
package com.norveto.aerialphotography.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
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
import android.widget.TextView;

import com.norveto.aerialphotography.AeeApplication;
import com.norveto.aerialphotography.R;
import com.norveto.aerialphotography.bean.FileAttr;
import com.norveto.aerialphotography.playback.ImageShowActivity;
import com.norveto.aerialphotography.playback.InternetVideoActivity;
import com.norveto.aerialphotography.playback.RemoteFileManagerActivity;
import com.norveto.aerialphotography.ui.Constants;
import com.norveto.aerialphotography.ui.ImageLoader;
import com.norveto.aerialphotography.ui.MediaUtils;
import com.norveto.aerialphotography.ui.Md5Utils;
import com.norveto.aerialphotography.widget.CircleProgressBar;
import com.jakewharton.disklrucache.DiskLruCache;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.lidroid.xutils.bitmap.core.BitmapSize;

import io.vov.vitamio.ThumbnailUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class ImageAdapter extends BaseAdapter {

	  /**
	   * Raw list of FileAttr objects, cast at every use. A null list gives a count of 0, but
	   * getItem and getView index it directly.
	   */
	  public List files;

	  LayoutInflater inflater;

	  Context mContext;
	  /**
	   * Used only for local video files, which skip both thumbnail caches.
	   */
	  ImageLoader imageLoad = new ImageLoader();

	  /**
	   * Built once in the constructor and shared by every image load, so changing it changes all
	   * later loads.
	   */
	  private BitmapDisplayConfig displayConfig;

	  /**
	   * Grid cell width from MediaUtils. It sets the icon size and halves into the decode size
	   * cap.
	   */
	  private int widthImgPixels;

	  /**
	   * When true, taps toggle FileAttr selection instead of opening a viewer. It is set through
	   * setChangeToselect.
	   */
	  boolean changeToselect;
	  private boolean isLocal;

	  // CacheKey,Video缩略图
	  LruCache lruCache;
	  /**
	   * Static first layer of the fade in fadeInDisplay, shared by all transitions.
	   */
	  private static final ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable(
	      android.graphics.Color.TRANSPARENT);

	  /**
	   * Holds PNG video thumbnails, one stream per entry at index 0, capped at 10 MB. It stays
	   * null if open throws.
	   */
	  DiskLruCache diskLruCache;
	  /**
	   * Thumbnail tasks in flight. They are added on start and removed in onPostExecute, and
	   * cancelTask walks the set.
	   */
	  HashSet tasks;
	  /**
	   * Used to find views by tag once async work ends, and to pass taps and long presses on to
	   * the grid's listeners.
	   */
	  GridView gridView;

	  public ImageAdapter(Context context, List files, boolean isLocal,
	      GridView gridView) {
	    this.mContext = context;
	    this.files = files;
	    this.isLocal = isLocal;
	    this.gridView = gridView;

	    widthImgPixels = MediaUtils.getGridWidth(context);// gridView显示图片的宽度

	    displayConfig = new BitmapDisplayConfig();
	    // The decoded size is capped at half the cell, for example a 360 px cell gives at most
	    // 180x180.
	    displayConfig.setBitmapMaxSize(new BitmapSize(widthImgPixels / 2,
	        widthImgPixels / 2));
	    // 加载失败时显示的图片
	    displayConfig.setLoadFailedDrawable(context.getResources().getDrawable(
	        R.drawable.icon_aee));
	    // 图加载中...
	    if (isLocal) {
	      // Only local images get a loading drawable. Remote ones show the progress bar instead,
	      // through the callback.
	      displayConfig.setLoadingDrawable(context.getResources().getDrawable(
	          R.drawable.loading));
	    }

	    // RGB_565 uses two bytes per pixel and has no alpha, half the memory of ARGB_8888.
	    displayConfig.setBitmapConfig(Bitmap.Config.RGB_565);

	    tasks = new HashSet();

	    // 获取内存和最大内存的八分之一
	    int maxMemory = (int) Runtime.getRuntime().maxMemory();
	    // One eighth of the heap limit in bytes, for example 256 MB gives 32 MB. sizeOf reports
	    // bytes, so the units match.
	    int cacheSize = maxMemory / 8;
	    // The raw LruCache calls sizeOf(Object, Object), so that override casts and hands off to
	    // the typed overload.
	    lruCache = new LruCache(cacheSize) {
	      @Override
	      protected int sizeOf(Object key, Object value) {
	        return sizeOf((String) key, (Bitmap) value);
	      }

	      protected int sizeOf(String key, Bitmap value) {
	        return value.getByteCount();
	      }
	    };

	    File diskCacheDir = getDiskCacheDir(context, "videoThumbnailCache");
	    if (!diskCacheDir.exists()) {
	      diskCacheDir.mkdirs();
	    }
	    // DiskLruCache clears its contents when the app version passed to open differs from the
	    // stored one.
	    int appVersion = getAppVersion(context);
	    try {
	      // valueCount 1 means each entry holds one stream, read and written at index 0 in
	      // LoadVideoThumbnailAsync.
	      diskLruCache = DiskLruCache.open(diskCacheDir, appVersion, 1,
	          10 * 1024 * 1024);// 10M的缓存空间
	    } catch (IOException e) {
	      e.printStackTrace();
	    }

	  }


	/**
	 * Routes BitmapUtils load events to one holder's progress bar. The bar is used only for remote
	 * images, and local ones hide it at once.
	 */
	public static class CustomBitmapLoadCallBack extends DefaultBitmapLoadCallBack<ImageView> {
		  final	 ImageAdapter adapter;

		  private ImageItemHolder holder;
	    private boolean isLocal;

	    public CustomBitmapLoadCallBack(ImageAdapter adapter,
	        ImageItemHolder holder, boolean isLocal) {
	      this.adapter = adapter;
	      this.holder = holder;
	      this.isLocal = isLocal;

	      if (isLocal) {
	        holder.progressBar.setVisibility(View.GONE);
	      }
	    }

	    @Override
	    public void onLoadStarted(ImageView container, String uri,
	        BitmapDisplayConfig config) {
	      if (!isLocal) {
	        holder.progressBar.setVisibility(View.VISIBLE);
	        // The NotInUiThread setters are used because these callbacks may arrive off the UI
	        // thread.
	        holder.progressBar.setProgressNotInUiThread(0);
	      }
	      super.onLoadStarted(container, uri, config);
	    }

	    @Override
	    public void onLoading(ImageView container, String uri,
	        BitmapDisplayConfig config, long total, long current) {
	      if (!isLocal) {
	        // Percent of bytes loaded, for example 512 of 2048 gives 25.
	        holder.progressBar
	            .setProgressNotInUiThread((int) (current * 100 / total));
	      }

	    }

	    @Override
	    public void onLoadCompleted(ImageView container, String uri,
	        Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
	      if (!isLocal) {
	        holder.progressBar.setVisibility(View.GONE);
	      }
	      // Shows the bitmap with a fade instead of calling super, so the default display is
	      // replaced.
	      adapter.fadeInDisplay(container, bitmap);

	    }

	    @Override
	    public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
	      if (!isLocal) {
	        // The bar stays visible with a text label. The failed drawable from displayConfig is
	        // applied by super.
	        holder.progressBar.setShowInfo("Failed.");
	      }
	      super.onLoadFailed(container, uri, drawable);
	    }

	    @Override
	    public void onPreLoad(ImageView container, String uri,
	        BitmapDisplayConfig config) {
	      if (!isLocal) {
	        holder.progressBar.setVisibility(View.VISIBLE);
	        holder.progressBar.setShowInfo("Waiting.");
	      }
	      super.onPreLoad(container, uri, config);
	    }
	  }

	  @Override
	  public int getCount() {
	    return files == null ? 0 : files.size();
	  }

	  @Override
	  public Object getItem(int position) {
	    return files.get(position);
	  }

	  @Override
	  public long getItemId(int position) {
	    return position;
	  }

	  /**
	   * Cross-fades from transparent to the bitmap over 500 ms. The TransitionDrawable replaces
	   * any earlier drawable on the view.
	   */
	  final void fadeInDisplay(ImageView imageView, Bitmap bitmap) {
	    final TransitionDrawable td = new TransitionDrawable(new Drawable[] {
	        TRANSPARENT_DRAWABLE,
	        new BitmapDrawable(imageView.getResources(), bitmap) });
	    imageView.setImageDrawable(td);
	    td.startTransition(500);
	  }

	  @Override
	  public View getView(final int position, View convertView, ViewGroup parent) {
	    final	ImageItemHolder holder;
	    // A new row inflates the layout and caches its child views in the tag. A recycled row
	    // reuses that holder.
	    if (convertView == null) {
	      holder = new ImageItemHolder(this);
	      convertView = View.inflate(mContext, R.layout.activity_file_item, null);

	      holder.icon = (ImageView) convertView.findViewById(R.id.arc_hf_file_icon);
	      holder.checked = (ImageView) convertView.findViewById(R.id.checked);
	      holder.isVideo = (ImageView) convertView.findViewById(R.id.isVideo);
	      holder.progressBar = (CircleProgressBar) convertView
	          .findViewById(R.id.circleProgressbar);
	      holder.tvFileName = (TextView) convertView.findViewById(R.id.filenameText);
	      convertView.setTag(holder);

	    } else {
	      holder = (ImageItemHolder) convertView.getTag();
	    }

	    // The cast relies on the icon's parent being a FrameLayout. The size is reset on every
	    // bind, keeping cells square at grid width.
	    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.icon
	        .getLayoutParams();
	    params.width = params.height = MediaUtils.getGridWidth(mContext);
	    holder.icon.setLayoutParams(params);

	    final String fileName = ((FileAttr) files.get(position)).getName();
	    final String fileUri = ((FileAttr) files.get(position)).getUri();

	    final String type = MediaUtils.getMimeType(fileName);
	    holder.tvFileName.setText(fileName);

	    if (type.equals("video/*")) {
	      holder.isVideo.setVisibility(View.VISIBLE);
	      holder.progressBar.setVisibility(View.GONE);
	      // The checked view is tagged with itself, so the click handler can find it again through
	      // gridView.findViewWithTag.
	      holder.checked.setTag(holder.checked);
	      holder.tvFileName.setVisibility(View.VISIBLE);

	      String url = getVideoThumbnailUrl(position);
	      // The icon is tagged with the thumbnail URL, which onPostExecute uses to find this view.
	      holder.icon.setTag(url);
	      // A placeholder is set first, so a recycled view does not show the last item's picture
	      // while the thumbnail loads.
	      holder.icon.setImageResource(R.drawable.logo_pic);
	      if (((FileAttr) files.get(position)).isLocalFile()) {
	        imageLoad.displayImage(fileUri, holder.icon, widthImgPixels);
	      } else {
	        // Remote videos try the memory cache first and start an async task on a miss.
	        setVideoThumbnaiFromLruCache(url, holder.icon);

	      }

	      holder.icon.setOnClickListener(new View.OnClickListener() {

	        @Override
	        public void onClick(View v) {

	          // In select mode the flag is flipped, the check mark matched, and the host
	          // activity's handler is notified.
	          if (changeToselect) {
	            ((FileAttr) files.get(position))
	                .setSelected(!((FileAttr) files.get(position)).isSelected());
	            if (((FileAttr) files.get(position)).isSelected()) {
	              ((ImageView) gridView.findViewWithTag(holder.checked))
	                  .setVisibility(View.VISIBLE);
	            } else {
	              ((ImageView) gridView.findViewWithTag(holder.checked))
	                  .setVisibility(View.GONE);
	            }
	            ((RemoteFileManagerActivity) mContext).handler
	                .sendEmptyMessage(32791);
	          } else {
	            FileAttr attr = (FileAttr) files.get(position);
	            Intent intent = new Intent(mContext, InternetVideoActivity.class);

	            // Local playback gets a filtered subset of dataList, so the position is found
	            // again by URI. Remote playback gets the grid's files, which come before its
	            // folders, so the adapter position is passed unchanged.
	            if (attr.isLocalFile()) {
	              AeeApplication.getInstance().fileList = FileAttr
	                  .getSpecifiedFileAttr(
	                      AeeApplication.getInstance().dataList,
	                      1);
	              int pos = FileAttr.getPosition(attr.getUri(),
	                  AeeApplication.getInstance().fileList);

	              intent.putExtra("position", pos);
	            } else {
	              AeeApplication.getInstance().fileList = FileAttr.getSpecifiedFileAttr(
	                  AeeApplication.getInstance().dataList, 1);
	              intent.putExtra("position", position);
	            }
	            mContext.startActivity(intent);
	          }
	        }
	      });
	    } else if (type.equals("image/*")) {
	      holder.isVideo.setVisibility(View.GONE);
	      // BitmapUtils handles caching and decoding. The callback holds this holder for progress
	      // and the fade.
	      AeeApplication
	          .getInstance()
	          .getBitmapUtils()
	          .display(holder.icon, fileUri, displayConfig,
	              new CustomBitmapLoadCallBack(this, holder, isLocal));

	      // The icon's tag becomes its checked view, which replaces any URL tag left from an
	      // earlier video bind of this recycled row.
	      holder.icon.setTag(holder.checked);
	      holder.tvFileName.setVisibility(View.GONE);

	      holder.icon.setOnClickListener(new View.OnClickListener() {

	        @Override
	        public void onClick(View v) {

	          if (changeToselect) {
	            ((FileAttr) files.get(position))
	                .setSelected(!((FileAttr) files.get(position)).isSelected());
	            // v is the icon, so its tag is the checked view set above.
	            if (((FileAttr) files.get(position)).isSelected()) {
	              ((ImageView) v.getTag()).setVisibility(View.VISIBLE);
	            } else {
	              ((ImageView) v.getTag()).setVisibility(View.GONE);
	            }
	            ((RemoteFileManagerActivity) mContext).handler
	                .sendEmptyMessage(32791);
	          } else {
	            Intent intent = new Intent(mContext, ImageShowActivity.class);

	            FileAttr attr = (FileAttr) files.get(position);
	            if (attr.isLocalFile()) {

	              AeeApplication.getInstance().entryList = FileAttr
	                  .getSpecifiedFileAttr(
	                      AeeApplication.getInstance().dataList,
	                      0);
	              int pos = FileAttr.getPosition(attr.getUri(),
	                  AeeApplication.getInstance().entryList);

	              intent.putExtra("position", pos);
	            } else {
	              AeeApplication.getInstance().entryList = FileAttr.getSpecifiedFileAttr(
	                  AeeApplication.getInstance().dataList, 0);
	              intent.putExtra("position", position);
	            }

	            mContext.startActivity(intent);
	          }

	        }
	      });
	    } else {
	      // Other entries (folders): the tap goes on to the grid's item click listener.
	      holder.icon.setOnClickListener(new View.OnClickListener() {

	        @Override
	        public void onClick(View v) {
	          // Taps on a folder icon go on to the grid's item click listener with the same
	          // position as id.
	          gridView.performItemClick(v, position, position);
	        }
	      });
	    }

	    holder.icon.setOnLongClickListener(new View.OnLongClickListener() {

	      @Override
	      public boolean onLongClick(View v) {
	        // The icon takes the touches, so the long press goes on to the grid's listener; consumed
	        // so no tap follows it.
	        gridView.getOnItemLongClickListener().onItemLongClick(gridView, v, position, position);
	        return true;
	      }
	    });

	    // Selection marks are set on every bind because recycled rows keep the last item's
	    // visibility.
	    if (((FileAttr) files.get(position)).isSelected()) {
	      holder.checked.setVisibility(View.VISIBLE);
	    } else {
	      holder.checked.setVisibility(View.GONE);
	    }


	    return convertView;
	  }

	  /**
	   * Memory cache hit shows the bitmap at once. On a miss, the disk cache and thumbnail making
	   * run in a task.
	   */
	  private void setVideoThumbnaiFromLruCache(String url, ImageView imageView) {
	    Bitmap bitmap = (Bitmap) lruCache.get(url);
	    if (bitmap != null) {
	      imageView.setImageBitmap(bitmap);
	    } else {
	      setVideoThumbnai2DiskLrucache(url, imageView);
	    }

	  }

	  /**
	   * Each call starts a new task and records it in tasks, so cancelTask can reach it.
	   */
	  private void setVideoThumbnai2DiskLrucache(String url, ImageView imageView) {
	    LoadVideoThumbnailAsync asyncTask = new LoadVideoThumbnailAsync(this);
	    asyncTask.execute(url);
	    tasks.add(asyncTask);

	  }

	  /**
	   * A copy saved under aeeCameraDirPath wins as a file URL. Otherwise the file's remote uri is
	   * used.
	   */
	  private String getVideoThumbnailUrl(int position) {
	    // The video's saved copy lives at aeeCameraDirPath plus its save name. If that file
	    // exists, a file URL to it is used. Otherwise the remote URI is used.
	    String fileName = Constants.aeeCameraDirPath
	        + File.separator
	        + ((FileAttr) files.get(position)).getSaveName();
	    File file = new File(fileName);
	    String url;
	    if (file.exists()) {
	      url = "file:///" + fileName;
	    } else {
	      url = ((FileAttr) files.get(position)).getUri();
	    }
	    return url;
	  }

	  /**
	   * Caches one row's child views, stored as the row view's tag.
	   */
	  static class ImageItemHolder {
	     ImageAdapter adapter;

	    ImageView checked;
	    ImageView icon;
	    ImageView isVideo;
	    CircleProgressBar progressBar;
	    TextView tvFileName;


		ImageItemHolder(ImageAdapter adapter) {
			this.adapter=adapter;
		}
	  }

	  public void setChangeToselect(boolean change) {
	    changeToselect = change;
	  }

	  /**
	   * Marks every entry and redraws, so each bind shows its check mark.
	   */
	  public void selectAll() {
	    for (FileAttr f : (List<FileAttr>) files) {
	      f.setSelected(true);
	    }
	    notifyDataSetChanged();
	  }

	  /**
	   * The exception catch also covers a null files list, which is printed and leaves the grid
	   * unchanged.
	   */
	  public void clearAllSelected() {
	    try {
	      for (FileAttr f : (List<FileAttr>) files) {
	        f.setSelected(false);
	      }

	      notifyDataSetChanged();
	    } catch (Exception e) {
	      e.printStackTrace();
	    }
	  }

	  /**
	   * Falls back to 1 if package info cannot be read.
	   */
	  private int getAppVersion(Context context) {
	    int versionCode = 1;
	    try {
	      PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
	          context.getPackageName(), 0);
	      versionCode = packageInfo.versionCode;
	    } catch (Exception e) {
	      e.printStackTrace();
	    }
	    return versionCode;
	  }

	  private File getDiskCacheDir(Context context, String uniqueName) {
	    String cachePath;
	    // External cache is used when storage is mounted or built in, and internal cache
	    // otherwise.
	    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
	        || !Environment.isExternalStorageRemovable()) {
	      cachePath = context.getExternalCacheDir().getPath();
	    } else {
	      cachePath = context.getCacheDir().getPath();
	    }
	    return new File(cachePath + File.separator + uniqueName);
	  }

	  /**
	   * Writes the DiskLruCache journal to disk. A null cache, when open failed, is skipped.
	   */
	  public void flushCache() {
	    if (diskLruCache != null) {
	      try {
	        diskLruCache.flush();
	      } catch (IOException e) {
	        e.printStackTrace();
	      }
	    }
	  }

	  /**
	   * Keys here are the MD5 hex of the URL, as written by LoadVideoThumbnailAsync.
	   */
	  public void clearDiskLrucache(String cacheKey) {
	    try {
	      diskLruCache.remove(cacheKey);
	    } catch (IOException e) {
	      e.printStackTrace();
	    }
	  }

	  /**
	   * Drops all cached thumbnails and nulls the field. evictAll is skipped when the cache is
	   * already empty.
	   */
	  public void clearLruCache() {
	    if (lruCache != null) {
	      if (lruCache.size() > 0) {
	        lruCache.evictAll();
	      }
	      lruCache = null;
	    }
	  }

	  public void cancelTask() {
	    for (Iterator i = tasks.iterator(); i.hasNext();) {
	      LoadVideoThumbnailAsync asyncTask = (LoadVideoThumbnailAsync) i
	          .next();
	      // cancel(false) lets a running doInBackground finish. A cancelled task gets onCancelled
	      // instead of onPostExecute, so its view is not updated.
	      asyncTask.cancel(false);
	    }
	  }

	  /**
	   * Makes or reads one remote video thumbnail on a worker thread, then shows it if the grid
	   * still holds a view tagged with its URL.
	   */
	  static class LoadVideoThumbnailAsync extends AsyncTask<String, Void, Bitmap> {
	     ImageAdapter adapter;

	    String path = null;

	    LoadVideoThumbnailAsync( ImageAdapter adapter) {
			this.adapter=adapter;
		}


	    // Creates the thumbnail in the disk cache if missing, then decodes it from there
	    @Override
	    protected Bitmap doInBackground(String... params) {
	      path = params[0];
	      // DiskLruCache keys allow only a limited character set, so the URL is hashed to MD5 hex.
	      String key = Md5Utils.md5Hex(path);
	      OutputStream outstream = null;
	      try {
	        Bitmap bitmap = null;
	        DiskLruCache.Editor editor = null;
	        DiskLruCache.Snapshot snapshot = adapter.diskLruCache.get(key);
	        if (snapshot == null) {
	          // edit returns null while another edit of the same key is open. Then nothing is
	          // written and the read below may find no entry.
	          editor = adapter.diskLruCache.edit(key);
	          if (editor != null) {
	            outstream = editor.newOutputStream(0);
	            // The PNG is written straight into the cache entry. Commit publishes it, and abort
	            // discards a partial write.
	            boolean success = adapter.downloadVideoThumbnai(path, outstream);
	            if (success) {
	              editor.commit();
	            } else {
	              editor.abort();
	            }
	          }
	          // Flushing writes the journal, so the new entry survives a process exit.
	          adapter.diskLruCache.flush();
	        }
	        // Reads back from disk in both branches, so fresh and already cached thumbnails are
	        // decoded the same way. Each snapshot is closed with its input stream once read.
	        if (snapshot != null) {
	          snapshot.close();
	        }
	        snapshot = adapter.diskLruCache.get(key);
	        if (snapshot != null) {
	          InputStream inputStream = snapshot.getInputStream(0);
	          bitmap = BitmapFactory.decodeStream(inputStream);
	          snapshot.close();
	        }

	        if (bitmap != null)
	          adapter.lruCache.put(path, bitmap);
	        return bitmap;
	      }
	      catch (Exception e) {
	        e.printStackTrace();
	      }
	      finally {
	        if (outstream != null) {
	          try {
	            outstream.close();
	          } catch (IOException e) {
	            e.printStackTrace();
	          }
	        }
	      }
	      return null;
	    }

	    @Override
	    protected void onPostExecute(Bitmap bitmap) {
	      super.onPostExecute(bitmap);
	      // A view recycled for another item carries another tag and is not found, so the bitmap
	      // never lands on the wrong cell.
	      ImageView imageView = (ImageView) adapter.gridView.findViewWithTag(path);
	      if (imageView != null && bitmap != null) {
	        imageView.setImageBitmap(bitmap);
	      }
	      // The task removes itself from tasks whether or not a bitmap was made.
	      adapter.tasks.remove(this);
	    }
	  }


	/**
	 * Makes a frame with Vitamio's ThumbnailUtils and writes it as PNG to the cache editor's
	 * stream.
	 */
	public boolean downloadVideoThumbnai(String url, OutputStream outputStream) {

	    Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(mContext, url,
	        1);
	    // PNG is lossless, so the quality value 100 has no effect. A video that gives no thumbnail
	    // returns false, so the caller aborts its cache edit.
	    return bitmap != null && bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);

	  }

	}
