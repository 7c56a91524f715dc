/*
 * Shows the application's entryList in a ViewPager, starting at the index in the "position" extra,
 * and acts on the current entry through the share, delete and download buttons. The static
 * fileAttrs list and the position field are shared by the click cases, deleteAt, onDeleteResult
 * and handleMessage. A deletion goes through deleteAt, then onDeleteResult, which removes the
 * entry and posts message 32781 so handleMessage rebinds the pager. For camera files, the result
 * comes back asynchronously through ImageShowResultCallback.
 */
package com.norveto.aerialphotography.playback;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.norveto.aerialphotography.AeeApplication;
import com.norveto.aerialphotography.BaseActivity;
import com.norveto.aerialphotography.R;
import com.norveto.aerialphotography.adapter.FilePagerAdapter;
import com.norveto.aerialphotography.bean.FileAttr;
import com.norveto.aerialphotography.bean.SendMsg;
import com.norveto.aerialphotography.control.CameraControl;
import com.norveto.aerialphotography.softwareupdate.UpdateInfoParser;
import com.norveto.aerialphotography.ui.Constants;
import com.norveto.aerialphotography.ui.FileUtils;
import com.norveto.aerialphotography.ui.MediaUtils;
import com.norveto.aerialphotography.ui.ToastUtils;
import com.lidroid.xutils.HttpUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

/**
 * 图片浏览与播放回放文件
 */
public class ImageShowActivity extends BaseActivity {

	private ViewPager viewPager;
	private FilePagerAdapter adapter;
	/**
	 * Index of the current entry in fileAttrs; every button action reads it, and onDeleteResult
	 * moves it after a removal.
	 */
	int position;
	private ImageView downloadIcon;

	/**
	 * After onCreate this holds the same list object as the application's entryList, so removals
	 * here also change entryList.
	 */
	public static List fileAttrs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The orientation is locked from landscape, which onResume refreshes from the current screen
		// orientation. The next activity to be created therefore keeps that orientation.
		if (AeeApplication.getInstance().landscape) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setContentView(R.layout.activity_pager_image);
		// Defaults to the first entry when the extra is missing; it must be a valid index, since
		// updatePageInfo calls get on it at the end of onCreate.
		position = getIntent().getIntExtra("position", 0);
		viewPager = (ViewPager) findViewById(R.id.viewpager);

		fileAttrs = AeeApplication.getInstance().entryList;

		adapter = new FilePagerAdapter(fileAttrs, this);
		viewPager.setAdapter(adapter);

		viewPager.setCurrentItem(position);

		downloadIcon = (ImageView) findViewById(R.id.download);
		// With galleryType 0 the delete button is hidden, so no deletion can start from that
		// gallery type.
		if (AeeApplication.getInstance().galleryType == 0) {

			findViewById(R.id.delete).setVisibility(View.GONE);
		} else {
			findViewById(R.id.delete).setVisibility(View.VISIBLE);
		}

		viewPager.setOnPageChangeListener(new PageChangeListener(this));
		// Runs here for the first page, and again after a cached copy is saved and after
		// handleMessage rebinds the pager.
		updatePageInfo();
	}

	// 更新顶部的文件索引标签和底部下载按钮的状态
	final void updatePageInfo() {
		// The title is a one-based counter, e.g. position 2 of 10 entries shows "3/10"; the bottom
		// button shows info for a local file and download for a camera file.
		int count = fileAttrs.size();
		setTitleText((position + 1) + "/" + count);
		if (((FileAttr) fileAttrs.get(position)).isLocalFile()) {
			downloadIcon.setImageResource(R.drawable.info_selector);
		} else {
			downloadIcon.setImageResource(R.drawable.download_selector);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share:
			// The toast text is the second comma-separated part of network_err1, or the whole
			// string when it has no comma.
			String[] shareMsg = getString(R.string.network_err1).split(",");
			String msg = shareMsg.length > 1 ? shareMsg[1]
					: getString(R.string.network_err1);
			// The version file is read off the UI thread; the toast or the share follows on it.
			new Thread(() -> {
				// Sharing goes ahead only when isUpdateAvailable returns true, that is when the
				// version file was read and its version is above zero.
				boolean available = isUpdateAvailable();
				runOnUiThread(() -> {
					if (!available) {
						ToastUtils.showCenteredToast(msg, true);
						return;
					}
					try {
						FileAttr fileAttr = (FileAttr) fileAttrs
								.get(position);

						String titleShare = getResources()
								.getString(R.string.share);
						String fileName;
						String filePath;
						if (fileAttr.isLocalFile()) {
							fileName = fileAttr.getName();
							filePath = fileAttr.getUri();
						} else {
							fileName = fileAttr.getName();
							// A camera file is shared from its BitmapUtils disk-cache copy; any
							// exception while resolving the path or sharing is printed and nothing
							// is shared.
							filePath = AeeApplication.getInstance().getBitmapUtils()
									.getBitmapFileFromDiskCache(fileAttr.getUri())
									.getAbsolutePath();
						}

						MediaUtils.shareContent(context, titleShare, titleShare,
								fileName, filePath);

					} catch (Exception e) {
						e.printStackTrace();
					}
				});
			}).start();
			break;
		case R.id.delete:
			try {
				String fileName = ((FileAttr) fileAttrs.get(position)).getName();
				// The remote path is remoteMediaPath plus the entry name; deleteAt uses it only
				// for camera files and deletes local files by their uri instead.
				deleteAt(
						AeeApplication.getInstance().remoteMediaPath
								+ fileName, position);

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.download:
			if (((FileAttr) fileAttrs.get(position)).isLocalFile()) {
				MediaUtils.showFileInfo(context,
						(FileAttr) fileAttrs.get(position));
			} else {/* 底部功能按钮为下载功能 */
				String name = ((FileAttr) fileAttrs.get(position)).getSaveName();
				String url = ((FileAttr) fileAttrs.get(position)).getUri();
				// A null or nonexistent cached file falls through to a network download.
				File cachedFile = AeeApplication.getInstance().getBitmapUtils()
						.getBitmapFileFromDiskCache(url);
				if (cachedFile != null && cachedFile.exists()) {
					// 已有缓存时直接复制到相机目录
					String shortcutFilename = Constants.aeeCameraDirPath
							+ File.separator + name;
					File shortcutFile = new File(shortcutFilename);
					// The copy goes to the camera directory under getSaveName, the same target
					// path that downloadFile writes to.
					if (FileUtils.copyFile(cachedFile, shortcutFile)) {
						ToastUtils.showToastResId(R.string.download_success,
								true);
						updatePageInfo();
					} else {
						ToastUtils.showToastResId(R.string.download_failed,
								true);
					}

				} else {
					downloadFile(url, name);
				}
			}
			break;
		}
		// Every click, whether handled above or not, is passed on to BaseActivity.onClick
		// afterwards.
		super.onClick(v);
	}

	/**
	 * 下载网络文件
	 */
	public void downloadFile(String url, String name) {
		HttpUtils http = new HttpUtils();
		// The download resumes into an existing partial file and keeps the given name;
		// ImageDownloadCallback handles the outcome.
		http.download(url, Constants.aeeCameraDirPath + File.separator + name,
				true,// 如果目标文件存在，接着未完成的部分继续下载。服务器不支持RANGE时将从新下载。
				false,// 如果从请求返回信息中获取到文件名，下载完成后自动重命名。
				new ImageDownloadCallback(this));
	}

	/**
	 * Returns true only when the version XML at Constants.versionXmlUrl parses and its "version"
	 * value is above zero. A parse exception leaves versionMap null and gives false. A missing
	 * "version" key makes Integer.valueOf throw, and the outer catch turns that into false, as it
	 * does for network errors.
	 */
	public boolean isUpdateAvailable() {
		try {
			HashMap<String, String> versionMap = null;
			InputStream inStream = null;
			inStream = openUrlStream(Constants.versionXmlUrl, "utf-8");
			UpdateInfoParser updateInfoParser = new UpdateInfoParser();
			try {
				versionMap = updateInfoParser.parse(inStream);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (inStream != null) {
				inStream.close();
			}
			int netVer = (versionMap == null) ? 0 : Integer
					.valueOf(versionMap.get("version"));
			if (netVer > 0) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Returns the response body for a 200 reply and null for any other code; reads give up after 6
	 * seconds.
	 */
	public static InputStream openUrlStream(String urlstr, String encoding)
			throws IOException {
		InputStream instr = null;
		URL url = new URL(urlstr);

		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestMethod("GET");
		conn.setReadTimeout(6 * 1000);

		int res = conn.getResponseCode();
		if (res == 200) {
			instr = conn.getInputStream();
		}

		return instr;
	}

	// 删除文件：本地文件直接删除，远程文件向相机发送删除请求
	private void deleteAt(String filePath, int position) {
		FileAttr fa = (FileAttr) fileAttrs.get(position);
		if (fa.isLocalFile()) {
			File file = new File(fa.getUri());
			// If the local file is already gone, onDeleteResult is not called and no message is
			// shown.
			if (file.exists()) {
				if (file.delete()) {
					this.onDeleteResult(true, position);
				} else {
					this.onDeleteResult(false, position);
				}
			}
		} else {
			// The camera's reply arrives through ImageShowResultCallback, which keeps the position of
			// the entry being deleted.
			SendMsg sendMsg = new SendMsg(Constants.CMD_DELETE_FILE, filePath, null);
			CameraControl.getInstance().sendMessageAsync(
					new ImageShowResultCallback(this, position), sendMsg);
		}
	}

	/**
	 * position is the index captured when the delete started and is read before the removal, so it
	 * must still point at the deleted entry.
	 */
	void onDeleteResult(boolean deleted, int position) {
		if (deleted) {
			// A local or remote entry is removed from dataList by its uri and from fileAttrs.
			if (((FileAttr) fileAttrs.get(position)).isLocalFile()) {
				FileAttr.removePositionFileAttr(
						((FileAttr) fileAttrs.get(position)).getUri(),
						AeeApplication.getInstance().dataList);
				fileAttrs.remove(position);
			} else {
				FileAttr.removePositionFileAttr(
						((FileAttr) fileAttrs.get(position)).getUri(),
						AeeApplication.getInstance().dataList);
				fileAttrs.remove(position);
			}
			// 下一张图片: the entry left the list, so the next one took its index
			// An empty list must finish the activity, because updatePageInfo would call
			// get(position) on it.
			if (fileAttrs.size() == 0) {
				finish();
			} else {
				// Stay on the index, wrapping to 0 past the end. For example, with 2 entries left
				// and position 2 (the last one deleted), the pager shows index 0.
				this.position = position >= fileAttrs.size() ? 0 : position;
				// The pager is not rebound here; message 32781 has handleMessage build a new
				// adapter for the shortened list and move to this.position.
				handler.sendEmptyMessage(32781);
				ToastUtils.showToastResId(R.string.delete_success, true);
			}
		} else {
			ToastUtils.showToastResId(R.string.delete_failed, true);
		}
	}

	@Override
	protected void onResume() {
		// Records whether the screen is landscape now; onCreate here and in InternetVideoActivity
		// reads this flag to lock the orientation.
		AeeApplication.getInstance().landscape = MediaUtils
				.isLandscape(AeeApplication.getContext());
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 32781:
			// 删除成功后重新绑定数据并显示当前图片
			adapter = new FilePagerAdapter(fileAttrs, this);
			// A fresh adapter over the shortened list is set so the pager drops the removed page,
			// then setCurrentItem shows this.position.
			viewPager.setAdapter(adapter);
			viewPager.setCurrentItem(position);
			updatePageInfo();
			break;
		}
		return super.handleMessage(msg);
	}
}
