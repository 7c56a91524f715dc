/*
 * Downloads the update package named in the manager's version info into the update directory on
 * its own thread. Progress and completion reach the manager's handler as messages 1 and 2. The
 * manager's cancelled flag stops the copy loop, and the progress dialog is dismissed when the
 * thread ends.
 */
package com.norveto.aerialphotography.softwareupdate;

import com.norveto.aerialphotography.ui.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class DownloadThread extends Thread
{
    final UpdateManager manager;

    DownloadThread(UpdateManager manager)
    {
        this.manager = manager;
    }

    @Override
    public void run()
    {
        try
        {
            // 文件根目录
            manager.downloadDir = Constants.updateApkPath;
            // 创建URL
            URL url = new URL((String)manager.versionInfo.get("url"));
            // 创建连接
            HttpURLConnection conn = (HttpURLConnection)url.openConnection();
            conn.connect();
            // 获取文件大小
            int length = conn.getContentLength();
            // 创建输入流
            InputStream is = conn.getInputStream();
            File file = new File(manager.downloadDir);
            // 判断文件目录是否存在
            if (!file.exists())
                file.mkdirs();
            File apkFile = new File(manager.downloadDir, (String)manager.versionInfo.get("name"));
            // The target's canonical path must lie under the directory, so a name such as
            // "../x.apk" that resolves elsewhere aborts through the IOException below.
            if (!isInsideDir(file, apkFile))
            {
                is.close();
                throw new IOException("File name outside download directory");
            }
            // getContentLength gives -1 when the size is unknown, and then an existing file is
            // always rewritten. A file at least as long as the reported size is taken as complete
            // and goes straight to installation.
            if (apkFile.exists() && length >= 0)
            {
                if ((apkFile.length() > length) || (apkFile.length() == length))
                // 如果已存在这个文件并且下载完成了直接就安装
                {
                    is.close();
                    manager.handler.sendEmptyMessage(2);
                    manager.progressDialog.dismiss();// 下载成功后关闭下载对话框
                    return;// 退出
                }
            }
            FileOutputStream fos = new FileOutputStream(apkFile);
            int count = 0;
            // 缓存
            byte buf[] = new byte[1024];
            // 写入到文件中
            do
            {
                int numread = is.read(buf);
                // read returns -1 at end of stream; max keeps that from lowering the count.
                count += Math.max(numread, 0);
                // Percent of the reported size: 512 of 2048 bytes gives 25, and an unknown or zero
                // size shows 0.
                manager.progress = length > 0 ? (int)(((float)count / length) * 100) : 0;
                // 更新表现
                manager.handler.sendEmptyMessage(1);
                if (numread <= 0)
                {
                    // 下载完成通知安装
                    manager.handler.sendEmptyMessage(2);
                    break;
                }
                fos.write(buf, 0, numread);
            }
            while (!manager.cancelled);
            // Reached after end of stream or a cancel; a cancel ends after the current chunk
            // without message 2 and leaves the partial file.
            fos.close();
            is.close();
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        // Also runs after a caught exception.
        manager.progressDialog.dismiss();// 关闭下载对话框
    }

    private static boolean isInsideDir(File dir, File file) throws IOException
    {
        String dirPath = dir.getCanonicalPath();
        // The trailing separator stops a sibling such as "update2" from matching a directory
        // "update".
        if (!dirPath.endsWith(File.separator))
            dirPath = dirPath + File.separator;
        return file.getCanonicalPath().startsWith(dirPath);
    }
}
