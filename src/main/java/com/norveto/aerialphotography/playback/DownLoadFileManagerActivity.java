/*
 * Activity that shows the shared media list in a grid and downloads, cancels, deletes or shares
 * its items. Each FileAttr carries its own status code, HttpHandler and view holder, so
 * downloadItem both moves a download forward and updates its grid cell in place. Network reads,
 * deletion, cancelling and clearing of download state run on new threads. handleMessage takes code
 * 32781 to hide the progress overlay and redraw the grid, and code 32791 to refresh the select-all
 * label. Edit mode swaps the bottom bars, and the back key leaves it again.
 */
package com.norveto.aerialphotography.playback;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.norveto.aerialphotography.AeeApplication;
import com.norveto.aerialphotography.BaseActivity;
import com.norveto.aerialphotography.R;
import com.norveto.aerialphotography.adapter.DownLoadAdapter;
import com.norveto.aerialphotography.bean.FileAttr;
import com.norveto.aerialphotography.softwareupdate.UpdateInfoParser;
import com.norveto.aerialphotography.ui.Constants;
import com.norveto.aerialphotography.ui.FileUtils;
import com.norveto.aerialphotography.ui.MediaUtils;
import com.norveto.aerialphotography.ui.ToastUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.http.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

/**
 * 下载管理
 */
public class DownLoadFileManagerActivity extends BaseActivity {
    /**
     * Static, so every instance shares the value set by initDownloadViews from the screen width.
     */
    public static int gridWidth = 0;
    public GridView gridView;
    DownLoadAdapter adapter;
    /**
     * Static and reset on each initDownloadViews call from the current orientation; it decides the
     * column count.
     */
    private static boolean isLandscape = false;
    /**
     * The same list object as AeeApplication.dataList and the one handed to the adapter, so status
     * and selection changes made here show in the grid. It is a raw type, cast to List<FileAttr>
     * wherever it is iterated.
     */
    List fileAttrs;
    private View bottomLayout;
    private View bottomSelectLayout;
    private boolean editMode = false;
    /**
     * Updated only by handleMessage's 32791 case; the title-left button reads it to choose between
     * select all and clear.
     */
    private boolean allSelected = false;
    public boolean pending = false;

    /**
     * Issues a blocking GET with a 6 second read timeout, so it must not run on the UI thread. It
     * returns the body stream only for HTTP 200, returns null for any other status, and leaves
     * closing the stream to the caller.
     */
    public static InputStream openStream(String url, String charset)
            throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url)
                .openConnection();
        connection.setRequestMethod("GET");
        connection.setReadTimeout(6000);
        if (connection.getResponseCode() == 200) {
            return connection.getInputStream();

        }
        return null;
    }

    /**
     * Advances one item by one step, based on what already exists. A finished file in the camera
     * folder is only marked done. Otherwise the item gets status 2. An image is copied out of the
     * bitmap disk cache when the cache holds it (status 3 on success) and is downloaded when it
     * does not. A non-image is restarted if its handler is paused or cancelled, cancelled with
     * status 4 if its handler is running, and started if it has no handler. The view holder may be
     * null, so every view update is guarded.
     */
    void downloadItem(FileAttr item) {
        String saveName = item.getSaveName();
        String uri = item.getUri();
        DownLoadAdapter.ImageItemHolder itemHolder = item.getItemHolder();
        String fullName = Constants.aeeCameraDirPath + File.separator
                + saveName;

        if ((new File(fullName).exists())) {
            if (itemHolder != null) {
                itemHolder.checked.setImageResource(R.drawable.accomplish);
                itemHolder.checked.setVisibility(View.VISIBLE);
                itemHolder.updateProgress.setVisibility(View.GONE);
            }
        } else {
            if (itemHolder != null) {
                itemHolder.checked.setVisibility(View.VISIBLE);
                itemHolder.checked.setImageResource(R.drawable.wait);
            }
            item.setDownLoadStatus(2);
            if (MediaUtils.getMimeType(saveName).equals("image/*")) {
                File cachedFile = AeeApplication.getInstance().getBitmapUtils()
                        .getBitmapFileFromDiskCache(uri);
                if (null != cachedFile && cachedFile.exists()) {
                    String imgName = Constants.aeeCameraDirPath + File.separator
                            + saveName;

                    // When the copy fails, the download is started only if no holder is bound;
                    // with a holder, the mark is just hidden.
                    if (!FileUtils.copyFile(cachedFile, new File(imgName))) {
                        if (itemHolder != null)
                            itemHolder.checked.setVisibility(View.GONE);
                        else
                            startDownload(item);
                    } else {
                        if (itemHolder != null) {
                            itemHolder.checked.setVisibility(View.VISIBLE);
                            itemHolder.checked
                                    .setImageResource(R.drawable.accomplish);
                        }
                        item.setDownLoadStatus(3);
                    }

                } else {
                    startDownload(item);
                }
            } else {
                if (item.getHandler() != null) {
                    if (item.getHandler().isPaused()
                            || item.getHandler().isCancelled()) {
                        if (itemHolder != null) {
                            itemHolder.checked.setVisibility(View.VISIBLE);
                            itemHolder.checked.setImageResource(R.drawable.wait);
                        }
                        startDownload(item);
                    } else {
                        item.getHandler().cancel();
                        if (itemHolder != null) {
                            itemHolder.checked.setVisibility(View.GONE);
                            itemHolder.updateProgress.setVisibility(View.GONE);
                        }
                        item.setDownLoadStatus(4);
                    }
                } else {
                    if (itemHolder != null) {
                        itemHolder.checked.setVisibility(View.VISIBLE);
                        itemHolder.checked.setImageResource(R.drawable.wait);
                    }
                    startDownload(item);
                }

            }
        }
    }

    /**
     * Writes to the temp folder under saveName, while downloadItem checks the camera folder, so an
     * item counts as done only once its file appears there. The returned handler is stored on the
     * callback and on the item, where downloadItem reads its paused or cancelled state.
     */
    private void startDownload(FileAttr item) {
        String saveName = item.getSaveName();
        String urlPath = AeeApplication.getInstance().remoteMediaUrl
                + item.getName();
        HttpUtils http = new HttpUtils();
        DownloadCallback callback = new DownloadCallback(this, item);
        HttpHandler handler = http.download(urlPath, Constants.aeeTempDirPath
                + File.separator + saveName, true, false, callback);
        item.setHandler(handler);
        callback.setHttpHandler(handler);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is fixed from the app-wide flag before the layout is set.
        if (AeeApplication.getInstance().landscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_local_gallery);
        initDownloadViews();
    }

    private void initDownloadViews() {
        setTitleText(R.string.aee_download);
        // Turns on disk caching so downloadItem can copy images out of getBitmapFileFromDiskCache.
        AeeApplication.getInstance().getBitmapUtils()
                .configDiskCacheEnabled(true);
        bottomLayout = findViewById(R.id.layout_play_bottom);
        bottomSelectLayout = findViewById(R.id.layout_play_bottom1);
        titleLeftView.setOnClickListener(this);

        // 判断屏幕方向
        isLandscape = MediaUtils.isLandscape(this);
        // Sets the static gridWidth from the screen before the adapter is built.
        gridWidth = MediaUtils.getGridWidth(context);
        gridView = (GridView) findViewById(R.id.gridview);
        if (isLandscape) {
            gridView.setNumColumns(Constants.landscapeColumns);
        } else {
            gridView.setNumColumns(Constants.portraitColumns);
        }
        fileAttrs = AeeApplication.getInstance().dataList;
        adapter = new DownLoadAdapter(this, fileAttrs, gridView);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new DownloadItemClickListener(this));

        // Passes the app's BitmapUtils with the two flags as given, so image loading follows the
        // grid's scroll state.
        gridView.setOnScrollListener(new PauseOnScrollListener(AeeApplication
                .getInstance().getBitmapUtils(), false, true));
        Button change_selected = (Button) findViewById(R.id.change_selected);
        // These button ids are relabelled here: change_selected runs downloadAll, and download runs
        // the cancel task.
        change_selected.setText(R.string.download_all);
        change_selected.setBackgroundResource(R.drawable.titleleft_selector);
        Button download = (Button) findViewById(R.id.download);
        download.setText(R.string.cancel);
        download.setBackgroundResource(R.drawable.titleleft_selector);

    }

    /**
     * 删除勾选项
     */
    private void deleteSelected() {
        // Only handleMessage's 32781 case here hides this overlay.
        showProgress();
        DownloadDeleteTask task = new DownloadDeleteTask(
                DownLoadFileManagerActivity.this);
        new Thread(task).start();
    }

    /**
     * Tests editMode before flipping it, so the first branch runs when edit mode is on at entry;
     * the adapter always gets the flipped value.
     */
    private void toggleEditMode() {
        if (editMode) {
            titleLeftView.setVisibility(View.GONE);
            bottomSelectLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);

            adapter.clearAllSelected();

        } else {
            titleLeftView.setVisibility(View.VISIBLE);
            bottomSelectLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
        }
        editMode = !editMode;
        adapter.setChangeToselect(editMode);
    }

    @Override
    public void onBackPressed() {
        // In edit mode the back key only toggles the mode and does not close the activity.
        if (editMode) {
            toggleEditMode();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.delete:
                // No new deletion thread starts while the application's deleting flag is set.
                if (!AeeApplication.getInstance().deleting) {
                    deleteSelected();
                }
                break;
            case R.id.change_selected:
                downloadAll();
                break;
            case R.id.download:
                cancelDownloads();
                break;
            case R.id.share:
                String ms = getString(R.string.network_err1);
                // Uses the second comma-separated piece of network_err1 when there is one: for a
                // string "x,y" the toast shows "y". With no comma, the whole string is shown.
                if (ms.split(",").length > 1) {
                    ms = ms.split(",")[1];
                } else {
                    ms = getString(R.string.network_err1);
                }
                // Sharing goes ahead only when the version file reports a version above 0. The
                // file is read off the UI thread; the toast or the share follows on it.
                String shown = ms;
                // ms is reassigned above, so the lambdas capture the effectively final copy shown
                // instead.
                new Thread(() -> {
                    boolean available = hasNewVersion();
                    runOnUiThread(() -> {
                        if (!available) {
                            ToastUtils.showCenteredToast(shown, true);
                            return;
                        }
                        try {
                            // With nothing selected, a select prompt is shown and nothing is
                            // shared; only the first selected item is ever shared.
                            int position = findFirstSelected();
                            if (position < 0) {
                                ToastUtils.showToast(getString(R.string.str_select),
                                        true);
                                return;
                            }
                            FileAttr attr = (FileAttr) fileAttrs.get(position);
                            String title = getResources().getString(R.string.share);
                            String content;
                            String imgPath;
                            // A local file shares its own uri as the image path, and a remote one
                            // shares the bitmap disk cache file for its uri. Any exception along
                            // the way is printed, and nothing is shared.
                            if (attr.isLocalFile()) {
                                content = attr.getName();
                                imgPath = attr.getUri();
                            } else {
                                content = attr.getName();
                                File f = AeeApplication.getInstance().getBitmapUtils()
                                        .getBitmapFileFromDiskCache(attr.getUri());
                                imgPath = f.getAbsolutePath();
                            }
                            MediaUtils.shareContent(context, title, title, content,
                                    imgPath);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }).start();
                break;
            case R.id.titleLeft:
                // allSelected sets the direction: once everything is selected this tap clears, and
                // otherwise it selects all.
                if (!allSelected) {
                    adapter.selectAll();
                } else {
                    adapter.clearAllSelected();
                }
                handler.sendEmptyMessage(32791);
                break;
        }
    }

    /**
     * Returns true for an empty list, since no item fails the check.
     */
    private boolean isAllSelected() {
        for (FileAttr attr : (List<FileAttr>) fileAttrs) {
            if (!attr.isSelected()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the position of the first selected item, or -1. For flags [false, true, true] the
     * loop stops at 1; with none selected, index reaches size() and becomes -1.
     */
    private int findFirstSelected() {
        int index = 0;
        for (FileAttr attr : (List<FileAttr>) fileAttrs) {
            if (attr.isSelected()) {
                break;
            }
            index++;
        }
        if (index == fileAttrs.size()) {
            index = -1;
        }
        return index;
    }

    /**
     * Runs CancelDownloadsTask on its own thread rather than on the UI thread.
     */
    private void cancelDownloads() {
        CancelDownloadsTask runnable = new CancelDownloadsTask(
                DownLoadFileManagerActivity.this);
        new Thread(runnable).start();

    }

    /**
     * Running handlers are cancelled first, so downloadItem sees them as cancelled and restarts
     * non-image downloads rather than toggling them off. Each item's exceptions are caught so one
     * failure does not stop the rest.
     */
    private void downloadAll() {
        for (FileAttr item : (List<FileAttr>) fileAttrs) {
            try {
                if (item.getHandler() != null) {
                    item.getHandler().cancel();
                }

                downloadItem(item);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void stopDownloads() {
        ClearDownloadStateTask runnable = new ClearDownloadStateTask(
                DownLoadFileManagerActivity.this);
        new Thread(runnable).start();

    }

    @Override
    protected void onDestroy() {
        // Selections are cleared and ClearDownloadStateTask is started on its own thread before
        // the base teardown runs.
        adapter.clearAllSelected();
        stopDownloads();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Redraws the grid from the shared list each time the activity resumes.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    /**
     * 读取服务器上的版本信息，版本号大于0时返回true
     */
    public boolean hasNewVersion() {
        // Stays false on any failure. A parse exception leaves infos null, and a missing or
        // non-numeric version makes Integer.valueOf throw inside the outer try.
        boolean result = false;
        try {
            // Blocks on the network; the share button calls this from a background thread.
            InputStream is = openStream(Constants.versionXmlUrl, "utf-8");
            UpdateInfoParser updateInfoParser = new UpdateInfoParser();
            HashMap infos = null;
            try {
                infos = updateInfoParser.parse(is);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // openStream returns null for a non-200 response, and that null goes to the parser as
            // it is.
            if (is != null) {
                is.close();
            }
            if (null != infos) {
                if (Integer.valueOf((String) infos.get("version")) > 0) {
                    result = true;
                } else {
                    result = false;

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public boolean handleMessage(Message message) {
        // Both cases fall through to the base handler, whose result is returned.
        switch (message.what) {
            case 32781:
                hideProgress();
                adapter.notifyDataSetChanged();
                break;
            case 32791:
                // toggle selection
                if (isAllSelected()) {
                    // The state is recomputed from every item rather than flipped, so a select-all
                    // that leaves any item unselected keeps the select-all label.
                    allSelected = true;
                    titleLeftView.setText(R.string.cacel_select_all);
                } else {
                    allSelected = false;
                    titleLeftView.setText(R.string.select_all);
                }
                break;
            default:
                break;
        }
        return super.handleMessage(message);
    }

}
