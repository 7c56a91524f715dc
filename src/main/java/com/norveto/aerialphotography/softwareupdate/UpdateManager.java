/*
 * Drives the in-app update. checkVersion reads the server's version file and compares it with the
 * installed version code. checkUpdate turns that result into a prompt dialog, a toast or a
 * callback state, and the prompt's OK button leads to showProgressDialog, DownloadThread and
 * finally installApk. The helpers share this object's fields: DownloadThread writes downloadDir
 * and progress and reads cancelled and versionInfo, while UpdateHandler shows progress and calls
 * installApk.
 */
package com.norveto.aerialphotography.softwareupdate;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norveto.aerialphotography.R;
import com.norveto.aerialphotography.ui.Constants;
import com.norveto.aerialphotography.ui.SharedPrefs;
import com.norveto.aerialphotography.ui.ToastUtils;
import com.norveto.aerialphotography.ui.UpdatePrefs;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * 此类为软件升级窗口及其内部逻辑的软件升级类
 */

public class UpdateManager
{
    private Context context;
    public UpdateDialog updateDialog;// 软件更新提示框
    UpdateDialog progressDialog;// 软件下载提示框
    String downloadDir;// 文件下载目录
    ProgressBar progressBar;// 进度条对象
    TextView progressText;// 显示进度的文本
    /**
     * With the no-op default, checkUpdate can call the callback without a null check.
     */
    private UpdateCallback callback = state -> {};// 同步线程的回调 (the start-up check sets none)
    /**
     * Set by ProgressClickListener and polled by DownloadThread between chunks.
     */
    boolean cancelled = false;// 取消下载标志
    public boolean autoPrompt = true;// 是否自动弹出提示
    /**
     * Percentage from 0 to 100, written by DownloadThread and shown by UpdateHandler.
     */
    int progress; // 进度条的值
    /**
     * Keys read from it: version, url, name and info.
     */
    HashMap versionInfo; // 版本更新信息
    /**
     * Bound to the constructing thread's Looper, which receives the progress and completion
     * messages.
     */
    Handler handler = new UpdateHandler(this);

    public UpdateManager(Context context)
    {
        this.context = context;
    }

    /**
     * 获取URL中文件输入流
     */
    public static InputStream openStream(String url, String charsetName) throws IOException
    {
        // Any status but 200 yields null instead of a stream; the read timeout is 6000 ms.
        HttpURLConnection connection = (HttpURLConnection)new URL(url).openConnection();
        connection.setRequestMethod("GET");
        connection.setReadTimeout(6000);
        if (connection.getResponseCode() != 200)
            return null;
        else
            return connection.getInputStream();
    }

    /**
     * 获取当前版本名称
     */
    public static String getVersionName(Context context)
    {
        // Falls back to "1.0" when the package can't be found.
        String versionName = "1.0";
        PackageManager packageManager = context.getPackageManager();
        try
        {
            versionName = packageManager.getPackageInfo(context.getPackageName(), 0).versionName;

        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 获取当前版本号
     */
    private int getVersionCode(Context context)
    {
        // Stays 0 on any failure, so any positive server version then counts as newer.
        int versionCode = 0;
        try
        {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 显示软件更新对话框
     */
    private void showUpdateDialog()
    {
        // The message resource passed here is replaced by setInfo, and the dialog is already
        // visible when the setters run.
        updateDialog = new UpdateDialog(context, new UpdateConfirmListener(this),
                1, R.string.soft_update_title, R.string.network_err1);
        updateDialog.setTitle(R.string.soft_update_title);
        // The update heading text and the server's info entry, on separate lines.
        String info = context.getResources().getString(R.string.soft_update_info) + "\n"
                + (String)versionInfo.get("info");
        updateDialog.setInfo(info);
        updateDialog.setOkText(R.string.soft_update_updatebtn);
        updateDialog.setCancelText(R.string.soft_update_later);
    }

    /**
     * 展示下载条界面
     */
    final void showProgressDialog()
    {
        View view = LayoutInflater.from(context).inflate(R.layout.softupdate_progress, null);
        progressBar = (ProgressBar)view.findViewById(R.id.update_progress);
        progressText = (TextView)view.findViewById(R.id.update_progress_textView);
        progressDialog = new UpdateDialog(context, new ProgressClickListener(this),
                view, 3, R.string.soft_updating);
        startDownload();
    }

    /**
     * 开始下载文件
     */
    private void startDownload()
    {
        new DownloadThread(this).start();
    }

    /**
     * 安装下载完成的软件
     */
    final void installApk()
    {
        // Rebuilds the path DownloadThread wrote to and repeats its directory check; a path
        // outside the directory or a missing file means a silent return.
        File apkFile = new File(downloadDir, (String)versionInfo.get("name"));
        if (!isInsideDir(new File(downloadDir), apkFile))
            return;
        if (!apkFile.exists())
            return;
        // Hands a file URI with the package-archive MIME type to the activity that views it.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("file://" + apkFile.toString()),
                "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * Same test as DownloadThread's, except that an unresolvable path counts as outside instead of
     * throwing.
     */
    private static boolean isInsideDir(File dir, File file)
    {
        try
        {
            String dirPath = dir.getCanonicalPath();
            if (!dirPath.endsWith(File.separator))
                dirPath = dirPath + File.separator;
            return file.getCanonicalPath().startsWith(dirPath);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 检测软件更新
     */
    public int checkVersion()
    {
        // Result codes: 0 means the server version is newer, 1 means not newer or no info parsed,
        // 3 means parsing failed, and 2 means any other exception, such as a network error or a
        // non-numeric version.
        try
        {
            // 获取当前软件版本
            int versionCode = getVersionCode(context);
            InputStream inStream = openStream(Constants.versionXmlUrl, "utf-8");
            // 创建XMl解析类对象
            UpdateInfoParser updateInfoParser = new UpdateInfoParser();
            try
            {
                versionInfo = updateInfoParser.parse(inStream);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return 3;
            }
            if (versionInfo != null)
            {
                // 服务器的软件版本
                int serviceCode = Integer.valueOf((String)versionInfo.get("version")).intValue();
                if (serviceCode > versionCode)
                {
                    // 有更新
                    return 0;
                }
                else
                {
                    // 没有更新
                    return 1;
                }
            }
            else
            {
                // 没有更新
                return 1;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return 2;
    }

    public void setCallback(UpdateCallback callback)
    {
        this.callback = callback;
    }

    public void checkUpdate(boolean manual)
    {
        try
        {
            // Code 0 shows the prompt only when autoPrompt is set and records the prompt flag.
            // Code 1 toasts only on a manual check, reports state 1 and records the flag. Codes 2
            // and 3 are only reported, and state 0 never reaches the callback from here.
            if (checkVersion() == 0 && autoPrompt)
            {
                showUpdateDialog();
                UpdatePrefs.setPromptFlag(context, 1);
            }
            else if (checkVersion() == 1)
            {
                if (manual)
                    ToastUtils.showToastResIdAsync(context, R.string.soft_update_no);
                callback.onUpdateState(1);
                UpdatePrefs.setPromptFlag(context);
            }
            else if (checkVersion() == 2)
            {
                callback.onUpdateState(2);
            }
            else if (checkVersion() == 3)
            {
                callback.onUpdateState(3);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void checkUpdateCallback()
    {
        checkUpdate(true);
        // Reports state 1 after every manual check, in addition to anything checkUpdate already
        // reported.
        callback.onUpdateState(1);
    }

    /**
     * Manual check: runs checkUpdateCallback() on a worker thread with a Looper, which also
     * shows the dialogs; with no dialog shown, or on "later", the looper is quit and the thread ends
     */
    public void checkUpdateInfo()
    {
        new Thread(() -> {
            Looper.prepare();
            checkUpdateCallback();
            // With no prompt dialog, quitting before loop makes Looper.loop return at once, so the
            // thread finishes.
            if (updateDialog == null)
                Looper.myLooper().quit();
            Looper.loop();
        }).start();
    }

    /**
     * Writes "setting_item_enable" from the version file this manager last read: true when it
     * offers nothing newer than the installed version, false when none was read
     */
    public void setEnable()
    {
        boolean latest = false;
        try
        {
            // A null versionInfo or a non-numeric version throws here and leaves false; for
            // example, server "11" against installed 11 gives true.
            latest = Integer.valueOf((String)versionInfo.get("version")).intValue() <= getVersionCode(context);
        }
        catch (Exception e)
        {
        }
        SharedPrefs.putBoolean("setting_item_enable", latest);
    }

    public void checkUpdateCallback(UpdateCallback callback, boolean manual)
    {
        // The callback is stored before checking, so it receives this check's states and those of
        // later checks.
        setCallback(callback);
        checkUpdate(manual);
    }
}
