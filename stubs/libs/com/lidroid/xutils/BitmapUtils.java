// Stand-in for xUtils 2.x (com.lidroid.xutils), which no package registry serves: loads images
// from http(s) urls, file:// urls and plain paths into views. Each load is decoded on a worker
// thread (downsampled to the config's max size), kept in a memory cache and, for http(s), in a
// disk cache folder, and handed to the view through the callback on the main looper.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.lidroid.xutils.bitmap.core.BitmapSize;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtils {

	private final Context context;
	private final File diskCacheDir;
	private final long diskCacheSize;
	private final LruCache<String, Bitmap> memoryCache;
	/** The request each view shows now (main thread only); older requests' callbacks are dropped. */
	private final Map<View, String> requests = new WeakHashMap<View, String>();
	private boolean diskCacheEnabled = true;
	private boolean memoryCacheEnabled = true;
	private boolean defaultShowOriginal;
	private int threadPoolSize = 3;
	private int defaultLoadFailedImage;
	private Bitmap.Config defaultBitmapConfig = Bitmap.Config.ARGB_8888;
	private ExecutorService pool;
	private boolean paused;

	/** Cache sizes are in bytes; the disk cache keeps its files in diskCachePath. */
	public BitmapUtils(Context context, String diskCachePath, int memoryCacheSize, int diskCacheSize) {
		this.context = context;
		this.diskCacheDir = new File(diskCachePath);
		this.diskCacheSize = diskCacheSize;
		this.memoryCache = new LruCache<String, Bitmap>(memoryCacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
	}

	public void configDiskCacheEnabled(boolean enabled) {
		diskCacheEnabled = enabled;
	}

	public void configMemoryCacheEnabled(boolean enabled) {
		memoryCacheEnabled = enabled;
	}

	/** Used for display calls without a config. */
	public void configDefaultShowOriginal(boolean showOriginal) {
		defaultShowOriginal = showOriginal;
	}

	/** Takes effect if called before the first display. */
	public void configThreadPoolSize(int size) {
		threadPoolSize = size;
	}

	/** Used when the config has no load-failed drawable. */
	public void configDefaultLoadFailedImage(int resId) {
		defaultLoadFailedImage = resId;
	}

	/** Used when the config has no bitmap config. */
	public void configDefaultBitmapConfig(Bitmap.Config config) {
		defaultBitmapConfig = config;
	}

	/** The disk cache file of an http(s) uri, or null if it isn't cached. */
	public File getBitmapFileFromDiskCache(String uri) {
		File file = cacheFile(uri);
		return file.exists() ? file : null;
	}

	/** Holds back loads not yet decoding until resumeTasks (PauseOnScrollListener). */
	public synchronized void pauseTasks() {
		paused = true;
	}

	public synchronized void resumeTasks() {
		paused = false;
		notifyAll();
	}

	/** Must be called on the main thread; a null callback puts the bitmap into the view. */
	public <T extends View> void display(final T container, final String uri,
			BitmapDisplayConfig displayConfig, BitmapLoadCallBack<T> callBack) {
		BitmapDisplayConfig config = displayConfig;
		if (config == null) {
			config = new BitmapDisplayConfig();
			config.setShowOriginal(defaultShowOriginal);
		}
		final BitmapDisplayConfig cfg = config;
		final BitmapLoadCallBack<T> cb = callBack != null ? callBack : new DefaultBitmapLoadCallBack<T>();
		BitmapSize max = cfg.getBitmapMaxSize();
		if (max == null && !cfg.isShowOriginal())
			max = BitmapCommonUtils.getScreenSize(context);
		final BitmapSize maxSize = max;
		final String key = uri + (max == null ? "" : "#" + max.getWidth() + "x" + max.getHeight());
		// A null uri is not turned away here: it goes through onPreLoad, then onLoadStarted on the
		// worker, and ends in onLoadFailed once uri.startsWith throws. xUtils instead calls
		// onLoadFailed at once for an empty uri and returns without loading.
		requests.put(container, key);
		cb.onPreLoad(container, uri, cfg);
		Bitmap cached = memoryCacheEnabled && uri != null ? memoryCache.get(key) : null;
		if (cached != null) {
			cb.onLoadCompleted(container, uri, cached, cfg, BitmapLoadFrom.MEMORY_CACHE);
			return;
		}
		if (cfg.getLoadingDrawable() != null && container instanceof ImageView)
			((ImageView) container).setImageDrawable(cfg.getLoadingDrawable());
		synchronized (this) {
			if (pool == null)
				pool = Executors.newFixedThreadPool(threadPoolSize, r -> {
					Thread t = new Thread(r, "BitmapUtils");
					t.setDaemon(true);
					return t;
				});
		}
		pool.execute(() -> load(container, uri, cfg, cb, key, maxSize));
	}

	/** Runs on a worker. */
	private <T extends View> void load(final T container, final String uri, final BitmapDisplayConfig cfg,
			final BitmapLoadCallBack<T> cb, String key, BitmapSize maxSize) {
		Bitmap bitmap = null;
		BitmapLoadFrom from = BitmapLoadFrom.URI;
		try {
			synchronized (this) {
				while (paused)
					wait();
			}
			onMain(container, key, () -> cb.onLoadStarted(container, uri, cfg));
			byte[] data;
			if (uri.startsWith("http://") || uri.startsWith("https://")) {
				File file = cacheFile(uri);
				if (diskCacheEnabled && file.exists()) {
					from = BitmapLoadFrom.DISK_CACHE;
					data = Files.readAllBytes(file.toPath());
					file.setLastModified(System.currentTimeMillis());
				} else {
					data = download(container, uri, cfg, cb, key);
					if (diskCacheEnabled)
						putDiskCache(file, data);
				}
			} else {
				data = Files.readAllBytes(new File(uri.startsWith("file://") ? uri.substring(7) : uri).toPath());
			}
			bitmap = decode(data, maxSize, cfg.getBitmapConfig() != null ? cfg.getBitmapConfig() : defaultBitmapConfig);
			if (bitmap != null && memoryCacheEnabled)
				memoryCache.put(key, bitmap);
		} catch (Exception e) {
			bitmap = null;
		}
		final Bitmap result = bitmap;
		final BitmapLoadFrom source = from;
		onMain(container, key, () -> {
			if (result != null)
				cb.onLoadCompleted(container, uri, result, cfg, source);
			else
				cb.onLoadFailed(container, uri, cfg.getLoadFailedDrawable() != null ? cfg.getLoadFailedDrawable()
						: defaultLoadFailedImage != 0 ? context.getDrawable(defaultLoadFailedImage) : null);
		});
	}

	private <T extends View> byte[] download(final T container, final String uri, final BitmapDisplayConfig cfg,
			final BitmapLoadCallBack<T> cb, String key) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(30000);
		try (InputStream in = connection.getInputStream()) {
			final long total = connection.getContentLengthLong();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			long percent = -1;
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
				if (total > 0 && out.size() * 100L / total != percent) { // at most once per percent
					percent = out.size() * 100L / total;
					final long current = out.size();
					onMain(container, key, () -> cb.onLoading(container, uri, cfg, total, current));
				}
			}
			return out.toByteArray();
		} finally {
			connection.disconnect();
		}
	}

	private static Bitmap decode(byte[] data, BitmapSize max, Bitmap.Config config) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		options.inSampleSize = 1;
		if (max != null && max.getWidth() > 0 && max.getHeight() > 0)
			while (options.outWidth / options.inSampleSize > max.getWidth()
					|| options.outHeight / options.inSampleSize > max.getHeight())
				options.inSampleSize *= 2;
		options.inJustDecodeBounds = false;
		options.inPreferredConfig = config;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	/** Writes the entry, then deletes the least recently used entries beyond the size limit. */
	private void putDiskCache(File file, byte[] data) throws Exception {
		diskCacheDir.mkdirs();
		File tmp = new File(diskCacheDir, file.getName() + ".tmp");
		Files.write(tmp.toPath(), data);
		tmp.renameTo(file);
		File[] entries = diskCacheDir.listFiles((dir, name) -> name.matches("[0-9a-f]{32}"));
		if (entries == null)
			return;
		Arrays.sort(entries, Comparator.comparingLong(File::lastModified).reversed());
		long total = 0;
		for (File entry : entries)
			if ((total += entry.length()) > diskCacheSize)
				entry.delete();
	}

	/** Entries are named by the md5 of the uri. */
	private File cacheFile(String uri) {
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(String.valueOf(uri).getBytes("UTF-8"));
			return new File(diskCacheDir, String.format("%032x", new BigInteger(1, md5)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs r on the main looper if the view still shows this request. */
	private void onMain(final View container, final String key, final Runnable r) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (key.equals(requests.get(container)))
				r.run();
		});
	}
}
