/*
 * Shows a grid of camera or phone media chosen by the caller, with a select mode for deleting and
 * sharing. PlayBackActivity stores the list in AeeApplication.dataList and passes a type extra
 * from 0 to 3. onCreate locks the orientation, then initGallery reads both values, builds the
 * adapter and listeners, and keeps the list in the static fileList. Selection state lives on each
 * FileAttr, so countSelected, isAllSelected and findFirstSelected all scan fileList. handleMessage
 * reacts to message codes by clearing a cached thumbnail, asking for the listing again, hiding the
 * dialog and redrawing the grid, or updating the select-all label.
 */
package com.norveto.aerialphotography.playback;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;

import com.norveto.aerialphotography.AeeApplication;
import com.norveto.aerialphotography.BaseActivity;
import com.norveto.aerialphotography.R;
import com.norveto.aerialphotography.adapter.ImageAdapter;
import com.norveto.aerialphotography.bean.FileAttr;
import com.norveto.aerialphotography.bean.SendMsg;
import com.norveto.aerialphotography.control.CameraControl;
import com.norveto.aerialphotography.softwareupdate.UpdateInfoParser;
import com.norveto.aerialphotography.ui.Analytics;
import com.norveto.aerialphotography.ui.Constants;
import com.norveto.aerialphotography.ui.MediaUtils;
import com.norveto.aerialphotography.ui.Md5Utils;
import com.norveto.aerialphotography.ui.ToastUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class RemoteFileManagerActivity extends BaseActivity {
	/**
	 * Created once by showProgressDialog and reused after that; hideProgress only hides it, so a
	 * later delete shows the same instance with a new max.
	 */
	public ProgressDialog progressDialog;
	public GridView gridView;
	ImageAdapter imageAdapter;
	private View bottomBar, bottomSelectBar;

	/**
	 * Static and rebuilt on every initGallery, so the icon scaled by the most recent gallery
	 * replaces any earlier one.
	 */
	static Bitmap placeholderBitmap;
	/**
	 * Set from AeeApplication.dataList in initGallery; the adapter gets the same list, and the
	 * selection scans here read the isSelected flags of its FileAttr items.
	 */
	static List fileList;

	/**
	 * The intent's type extra. PlayBackActivity sends 0 and 1 for remote photos and videos, and 2
	 * and 3 for local photos and videos.
	 */
	int fileType;
	private Dialog deleteDialog;
	/**
	 * Grid cell width from MediaUtils.getGridWidth; placeholderBitmap is scaled to this size.
	 */
	public static int imageSize;
	private boolean isLocal;
	private static boolean isRefreshing = false;
	/**
	 * True while the grid is in selection mode. toggleSelectMode flips it and passes it to the
	 * adapter, and onBackPressed uses it to leave that mode instead of closing the screen.
	 */
	boolean selectMode = false;
	/**
	 * Read by the titleLeft tap to choose between selectAll and clearAllSelected; message 32791
	 * sets it from the current flags.
	 */
	private boolean allSelected = false;
	ImageLoader imageLoader;
	private boolean isDeleting = false;
	
	/**
	 * Asks the camera to change directory; ChangeDirResponseHandler receives the reply, with this
	 * activity.
	 */
	final void sendChangeDir(String param) {
		SendMsg msg = new SendMsg(Constants.CMD_CHANGE_DIR, param, null);
		CameraControl.getInstance().sendMessageAsync(new ChangeDirResponseHandler(this), msg);
	}

	/**
	 * Max is the selected count at show time. For example, three ticked files give a bar from 0 to
	 * 3. Progress restarts at 0 on each show.
	 */
	private void showProgressDialog(String title) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
		}
		progressDialog.setIcon(android.R.drawable.ic_delete);
		progressDialog.setTitle(title);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setCanceledOnTouchOutside(false);
		int num = countSelected();
		progressDialog.setMax(num);
		progressDialog.setProgress(0);
		progressDialog.show();
	}

	private void initGallery() {
		fileType = getIntent().getIntExtra("type", 0);
		// Remote types 0 and 1 turn bitmap disk caching on, and local types 2 and 3 turn it off.
		// Type 2 hides download, and type 3 hides both delete and download. A value that matches
		// no case leaves isLocal false and galleryType unchanged.
		switch (fileType) {
		case 0:{
			setTitleText(R.string.remote_gallery);
			isLocal = false;
			
			AeeApplication.getInstance().galleryType = 0;
			AeeApplication.getInstance().getBitmapUtils().configDiskCacheEnabled(true);
		}break;
		case 1:{
			setTitleText(R.string.remote_gallery);
			AeeApplication.getInstance().galleryType = 1;
			isLocal = false;
			
			AeeApplication.getInstance().getBitmapUtils().configDiskCacheEnabled(true);
		}break;
		case 2:{
			AeeApplication.getInstance().galleryType = 2;
			setTitleText(R.string.local_gallery);
			isLocal = true;
			AeeApplication.getInstance().getBitmapUtils().configDiskCacheEnabled(false);
			findViewById(R.id.download).setVisibility(View.GONE);
		}break;
		case 3:{
			AeeApplication.getInstance().galleryType = 3;
			setTitleText(R.string.local_gallery);
			isLocal = true;
			AeeApplication.getInstance().getBitmapUtils().configDiskCacheEnabled(false);
			findViewById(R.id.delete).setVisibility(View.GONE);
			findViewById(R.id.download).setVisibility(View.GONE);
		}break;
		}
		
		// ImageLoader is a process-wide singleton, and it is initialised with the default
		// configuration each time a gallery opens.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));;
		
		bottomBar = findViewById(R.id.layout_play_bottom);
		bottomSelectBar = findViewById(R.id.layout_play_bottom1);
		
		titleLeftView.setOnClickListener(this);
		

		imageSize = MediaUtils.getGridWidth(context);
		// The icon is decoded and then scaled to the grid cell width, so the placeholders match
		// the cell size.
		placeholderBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_aee);
		placeholderBitmap = MediaUtils.scaleBitmap(placeholderBitmap, imageSize);

		gridView = (GridView) findViewById(R.id.gridview);
		// landscape holds the orientation PlayBackActivity recorded at tap time and selects code114
		// or portraitColumns.
		if (AeeApplication.getInstance().landscape) {
			gridView.setNumColumns(Constants.landscapeColumns);
		} else {
			gridView.setNumColumns(Constants.portraitColumns);
		}
		
		// The list comes from the application object, not the intent, so dataList has to be set
		// before this screen starts.
		fileList = AeeApplication.getInstance().dataList;
		if (fileList == null) finish();
		imageAdapter = new ImageAdapter(this, fileList, isLocal, gridView);
		gridView.setAdapter(imageAdapter);
		gridView.setOnItemClickListener(new RemoteFolderClickListener(this));
		gridView.setOnItemLongClickListener(new RemoteItemLongClickListener(this));

		// With these flags, thumbnail loading goes on during a normal scroll and pauses during a
		// fling.
		gridView.setOnScrollListener(new PauseOnScrollListener(AeeApplication.getInstance().getBitmapUtils(), false, true));
	}

	private void showDeleteDialog() {
		View contentView = getLayoutInflater().inflate(R.layout.photo_choose_dialog, null);
		Button deleteButton = (Button) contentView.findViewById(R.id.bt_delete_selected);
		Button cancelButton = (Button) contentView.findViewById(R.id.bt_cancel);
		deleteButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		// A new Dialog is built on every call; its delete and cancel buttons report to this
		// activity's onClick.
		deleteDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		deleteDialog.setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		Window window = deleteDialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// Setting y to the display height, with full width and wrapped height, places the sheet
		// against the bottom edge.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();

		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

		deleteDialog.onWindowAttributesChanged(wl);
		deleteDialog.setCanceledOnTouchOutside(true);
		deleteDialog.show();
	}
	
	/**
	 * Counts the FileAttr items with isSelected true; an empty list gives 0.
	 */
	private int countSelected() {
		int num = 0;
		for (FileAttr data : (List<FileAttr>) fileList) {
			if (data.isSelected()) {
				num++;
			}
		}
		return num;
	}

	/**
	 * The overridden showProgress shows the delete progress dialog before the background delete
	 * starts.
	 */
	private void deleteSelectedFiles() {
		showProgress();
		new Thread(new DeleteSelectedFilesTask(this)).start();
	}
	
	/**
	 * Returns the response body stream on HTTP 200 and null for any other code. Reads time out
	 * after 6000 ms, and network failures surface as IOException.
	 */
	public static InputStream openUrlStream(String urlString, String charset) throws IOException {
		URL url = new URL(urlString);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestMethod("GET");
		conn.setReadTimeout(6000);
		int code = conn.getResponseCode();
		InputStream is = null;
		if(code == 200){
			is = conn.getInputStream();
		}
		return is;
	}

	/**
	 * True only when the fetched XML has a "version" that parses to an integer above 0. Any
	 * network, parse or number failure yields false. The request runs on the calling thread, so
	 * share calls it from a worker.
	 */
	public boolean checkForUpdate() {
		boolean flag = false;
		try {
			InputStream in = openUrlStream(Constants.versionXmlUrl, "utf-8");
			UpdateInfoParser pull = new UpdateInfoParser();
			HashMap<String, String> map = null;
			
			// A parse failure is only printed; map stays null and the result stays false.
			try {
				map = pull.parse(in);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (in != null) {
				in.close();
			}
			if (map != null) {
				String itemVersion = map.get("version");
				// A missing or non-numeric version throws here and is caught by the outer catch,
				// leaving flag false. For example, "2" gives true and "0" gives false.
				int version = Integer.valueOf(itemVersion).intValue();
				flag = version > 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * Asks for a fresh listing, with RemoteListRefreshHandler receiving the reply; message 222
	 * sends the same request.
	 */
	final void requestFileList() {
		SendMsg msg = new SendMsg(Constants.CMD_LIST_FILES, null, null);
		CameraControl.getInstance().sendMessageAsync(new RemoteListRefreshHandler(this), msg);
	}
	
	/**
	 * Branches on the mode being left, before the flip near the end. Leaving select mode hides
	 * titleLeftView and bottomBar, shows bottomSelectBar and clears every selection. Entering it
	 * does the reverse and keeps the selections.
	 */
	final void toggleSelectMode() {
		if (selectMode) {
			titleLeftView.setVisibility(View.GONE);
			bottomSelectBar.setVisibility(View.VISIBLE);
			bottomBar.setVisibility(View.GONE);
			imageAdapter.clearAllSelected();
		} else {
			titleLeftView.setVisibility(View.VISIBLE);
			bottomSelectBar.setVisibility(View.GONE);
			bottomBar.setVisibility(View.VISIBLE);
		}
		
		selectMode = selectMode ? false : true;
		imageAdapter.setChangeToselect(selectMode);
	}
	
	/**
	 * 是否全选
	 * @return
	 */
	private boolean isAllSelected() {
		// An empty list counts as all selected, because the loop never sets flag to false.
		boolean flag = true;
		for (FileAttr fileAttr : (List<FileAttr>) fileList) {
			if (!fileAttr.isSelected()) {
				flag = false;
				break;
			}
		}
		return flag;
	}
	
	// Index of the first selected file, or -1 if none is selected.
	private int findFirstSelected() {
		int i = 0;
		for (Iterator iterator = fileList.iterator(); iterator.hasNext();) {
			FileAttr data = (FileAttr) iterator.next();
			if (data.isSelected()) {
				break;
			}
			i++;
		}
		// When nothing is selected the loop runs to the end and i equals the size. For example,
		// flags false,true,false give 1, and all false give -1.
		int pos = -1;
		if (i != fileList.size()) {
			pos = i;
		}
		return pos;
	}

	public boolean isSyncing = false;
	public int deleteProgress = 0;
	
	/**
	 * Every progress show on this screen first opens the delete dialog, with its title and
	 * selected-count max, and then the base indicator.
	 */
	@Override
	public void showProgress() {
		showProgressDialog(getString(R.string.str_DeleteFile));
		super.showProgress();
	}

	@Override
	public void hideProgress() {
		// An exception from hide is only printed, so super.hideProgress still runs.
		try {
			if (progressDialog != null) progressDialog.hide();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.hideProgress();
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// msg.obj holds the deleted file's URI. clearDiskLrucache receives the MD5 hex of
		// remoteMediaUrl followed by that URI.
		case 24: {
			String deletedFileUri = (String)msg.obj;
			String key = AeeApplication.getInstance().remoteMediaUrl + deletedFileUri;
			imageAdapter.clearDiskLrucache(Md5Utils.md5Hex(key));
		} break;
		case 222: {
			SendMsg smg = new SendMsg(Constants.CMD_LIST_FILES, null, null);
			CameraControl.getInstance().sendMessageAsync(new RemoteListRefreshHandler(this), smg);
		} break;
		// Hides the delete dialog and redraws the grid from fileList.
		case 32781: {
			hideProgress();
			imageAdapter.notifyDataSetChanged();
		} break;
		// Brings the title-left label and allSelected into line with the current flags, for
		// example after selectAll or clearAllSelected.
		case 32791: {
			if (isAllSelected()) {
				allSelected = true;
				titleLeftView.setText(R.string.cacel_select_all);
			} else {
				allSelected = false;
				titleLeftView.setText(R.string.select_all);
			}
		} break;
		}
		return super.handleMessage(msg);
	}
	
	@Override
	public void onBackPressed() {
		// In select mode, Back only leaves that mode; the next Back closes the activity.
		if (selectMode) {
			toggleSelectMode();
			return;
		}
		super.onBackPressed();
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share: {
			Analytics.logEvent("test", "20160122---share");
			// network_err1 is split on commas, and the second piece is used if there is one. For
			// example, "x,y" shows "y", and text without commas is shown whole.
			String descText = getString(R.string.network_err1);
			String[] text = descText.split(",");
			if (text.length > 1) {
				descText = text[1];
			}
			// Remote galleries never share; they only show that text.
			if (!isLocal) {
				ToastUtils.showCenteredToast(descText, true);
			} else {
				// The version file is read off the UI thread; the toast or the share follows on it.
				String shown = descText;
				new Thread(() -> {
					boolean available = checkForUpdate();
					runOnUiThread(() -> {
						if (!available) {
							ToastUtils.showCenteredToast(shown, true);
						} else {
							try {
								// Only the first selected file is shared; if none is selected, a
								// toast asks for a selection.
								int i = findFirstSelected();
								if (i < 0) {
									ToastUtils.showToast(getString(R.string.str_select), true);
									return;
								}
								FileAttr data = (FileAttr) fileList.get(i);
								String title = getResources().getString(R.string.share);
								// A local file is shared by its own URI, and a remote one by the
								// file of its disk-cached bitmap. Any exception while building the
								// share is printed and dropped.
								if (data.isLocalFile()) {
									MediaUtils.shareContent(context, title, title, data.getName(), data.getUri());
								} else {
									MediaUtils.shareContent(context, title, title, data.getName(),AeeApplication.getInstance().getBitmapUtils().getBitmapFileFromDiskCache(data.getUri()).getAbsolutePath());
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}).start();
			}
		} break;
		case R.id.delete: {
			// The delete sheet opens only while flagZ is unset.
			if (!AeeApplication.getInstance().flagZ) {
				showDeleteDialog();
			}
		} break;
		case R.id.change_selected: {
			toggleSelectMode();
		} break;
		case R.id.download: {
			startActivity(new Intent(this, DownLoadFileManagerActivity.class));
		} break;
		case R.id.titleLeft: {
			if (!allSelected) {
				imageAdapter.selectAll();
			} else {
				imageAdapter.clearAllSelected();
			}
			// After selecting or clearing all, message 32791 goes through the handler to update
			// the label and allSelected.
			handler.sendEmptyMessage(32791);
		} break;
		case R.id.back: {
			ToastUtils.showCenteredToast(getString(R.string.is_loading), true);
			// Going through onBackPressed means this button also leaves select mode first when
			// that mode is on.
			onBackPressed();
		} break;
		case R.id.bt_delete_selected: {
			// deleteDialog exists here because these buttons are inside the sheet that
			// showDeleteDialog built.
			deleteDialog.dismiss();
			deleteSelectedFiles();
		} break;
		case R.id.bt_cancel: {
			deleteDialog.dismiss();
		} break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Orientation is locked from the landscape flag that PlayBackActivity recorded, before the
		// layout is set.
		if (AeeApplication.getInstance().landscape) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setContentView(R.layout.activity_local_gallery);
		initGallery();
		context = this;
	}

	@Override
	protected void onDestroy() {
		// Selections are cleared before the adapter's tasks are cancelled, so flags on the shared
		// FileAttr objects do not carry over to the next gallery opened on the same list.
		imageAdapter.clearAllSelected();
		imageAdapter.cancelTask();
		super.onDestroy();
	}

	/*
	 * (non-Javadoc)
	 * @see com.norveto.aerialphotography.BaseActivity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Flushes the adapter's cache after the base pause has run.
		imageAdapter.flushCache();
	}

	/*
	 * (non-Javadoc)
	 * @see com.norveto.aerialphotography.BaseActivity#onResume()
	 */
	@Override
	protected void onResume() {
		if (imageAdapter != null) {
			// Redraws the grid on every return, picking up list or selection changes made while
			// the screen was away.
			imageAdapter.notifyDataSetChanged();
		}
		super.onResume();
	}
	
}
