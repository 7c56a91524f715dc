/*
 * Activity that lists local files in a grid, taking the folder from the intent's "path" extra.
 * Setup measures the grid cell width into the static thumbSize, scales a default icon to it, sets
 * the column count by orientation and attaches the adapter and listeners. It then shows the
 * progress overlay and posts a refresh 100 ms later. reloadFiles runs FileListLoader on a new
 * thread. The static thumbnail cache, default bitmap and thumbSize are shared by all instances.
 */
package com.norveto.aerialphotography.playback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.norveto.aerialphotography.BaseActivity;
import com.norveto.aerialphotography.R;
import com.norveto.aerialphotography.ui.Constants;
import com.norveto.aerialphotography.ui.ImageUtils;
import com.norveto.aerialphotography.ui.MediaUtils;
import com.norveto.aerialphotography.ui.SizeLimitedBitmapCache;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileShowExplorer extends BaseActivity {

    static SizeLimitedBitmapCache thumbCache = new SizeLimitedBitmapCache();
    public static int thumbSize;
    private static boolean isWideScreen = false;
    private GridView gridView;
    List<String> fileList = new ArrayList<String>();// 文件列表
    List<String> pathList = new ArrayList<String>();
    String path;
    /**
     * Both start as empty arrays rather than null, so their length is 0 before any load.
     */
    CheckBox[] checkBoxes = new CheckBox[0];
    boolean checkedStates[] = new boolean[0];
    File[] files;
    FileAdapter adapter = null;
    protected boolean scrolling = false;// 是否在滚动
    static Bitmap defaultBitmap;

    Handler explorerHandler = new ExplorerHandler(this);

    /**
     * Both decoders target a thumbSize square; thumbSize is 0 until initExplorerViews sets it.
     */
    public static Bitmap decodeThumbnail(ImageView view, String path) {
        return ImageUtils.createVideoThumbnail(path, thumbSize, thumbSize, 1);
    }

    public static Bitmap decodeScaled(ImageView view, String path) {
        return ImageUtils.decodeSampledBitmap(path, thumbSize, thumbSize);
    }

    private void initExplorerViews() {
        setTitleText(R.string.local_gallery);
        path = getIntent().getStringExtra("path");

        isWideScreen = MediaUtils.isLandscape(this);
        thumbSize = MediaUtils.getGridWidth(context);

        // The icon is decoded on each setup and scaled to thumbSize, which must already be set
        // above.
        defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_aee);
        defaultBitmap = MediaUtils.scaleBitmap(defaultBitmap, thumbSize);

        gridView = (GridView) findViewById(R.id.gridview);
        if (isWideScreen) {
            gridView.setNumColumns(Constants.landscapeColumns);
        } else {
            gridView.setNumColumns(Constants.portraitColumns);
        }

        adapter = new FileAdapter(this, this);
        gridView.setAdapter(adapter);
        gridView.setOnScrollListener(new ExplorerScrollListener(this));
        gridView.setOnItemClickListener(new FileOpenClickListener(this));

        showProgress();
        // The no-argument Handler is bound to this thread's looper, so the refresh runs after
        // onCreate returns and at least 100 ms later.
        new Handler().postDelayed(new ExplorerRefreshRunnable(this), 100);
    }

    /**
     * Overlay shown as FileListLoader fills the lists (ExplorerHandler message 3).
     */
    final void onLoadStarted() {
        showProgress();
    }

    /**
     * Hides the overlay that initExplorerViews and onLoadStarted show.
     */
    final void onLoadFinished() {
        hideProgress();
    }

    /**
     * Each call starts a separate FileListLoader thread.
     */
    final void reloadFiles() {
        FileListLoader runnable = new FileListLoader(FileShowExplorer.this);
        new Thread(runnable).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_gallery);

        initExplorerViews();

    }

}
