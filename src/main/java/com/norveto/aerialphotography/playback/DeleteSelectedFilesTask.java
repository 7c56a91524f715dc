package com.norveto.aerialphotography.playback;

import android.os.Message;

import com.norveto.aerialphotography.AeeApplication;
import com.norveto.aerialphotography.R;
import com.norveto.aerialphotography.bean.FileAttr;
import com.norveto.aerialphotography.bean.ReceiveMsg;
import com.norveto.aerialphotography.bean.SendMsg;
import com.norveto.aerialphotography.control.CameraControl;
import com.norveto.aerialphotography.ui.Constants;
import com.norveto.aerialphotography.ui.Md5Utils;
import com.norveto.aerialphotography.ui.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Deletes selected entries of the static fileList: local files directly, remote ones through
 * camera delete commands.
 */
class DeleteSelectedFilesTask implements Runnable {
    final RemoteFileManagerActivity activity;
    List left;
    DeleteSelectedFilesTask(RemoteFileManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Camera files (types 0/1) need a connected camera whose session is up (cameraOnline); without
        // one only the dialog is hidden again.
        if (activity.fileType < 2 && (!AeeApplication.getInstance().connected || !AeeApplication.getInstance().cameraOnline)) {
            activity.handler.post(new DeleteFinishedRunnable(this));
            return;
        }
        // The loop works on a copy; the grid's own list drops the deleted entries on the UI thread
        // (DeleteFinishedRunnable), so no layout sees it shrink before the notify.
        left = new ArrayList(RemoteFileManagerActivity.fileList);
        Iterator iterator = left.iterator();
        // Set here and cleared again only near the end of run.
        AeeApplication.getInstance().deleting = true;

        // deleteProgress counts every entry visited, selected or not.
        activity.deleteProgress = 0;

        boolean firstRemote = true;
        String remoteFilename = "";

        while (iterator.hasNext()) {
            FileAttr fileAttr = (FileAttr) iterator.next();

            // Shows the number of entries visited before this one, so 0 for the first entry.
            activity.progressDialog.setProgress(activity.deleteProgress);
            activity.deleteProgress++;

            // Losing the camera stops the loop for camera files. Entries not yet visited stay in the
            // list, and the finish steps below still run.
            if (activity.fileType < 2 && (!AeeApplication.getInstance().cameraOnline || !AeeApplication.getInstance().connected)) {
                break;
            }

            if (fileAttr.isSelected()) {
                String name = fileAttr.getName();

                if (fileAttr.isLocalFile()) {
                    File file = new File(fileAttr.getUri());

                    // An entry whose file is missing on disk stays in the list. A failed delete
                    // keeps the entry and shows a toast.
                    if (file.exists()) {
                        if (file.delete()) {
                            iterator.remove();
                        } else {
                            ToastUtils.showToast(activity.getString(R.string.str_DeleteFile) + name + activity.getString(R.string.failed), true);
                        }
                    }
                } else {
                    // The first selected remote file is deleted after the loop, asynchronously.
                    if (firstRemote) {
                        // The entry leaves the list now, but its delete command is only sent after
                        // the loop.
                        remoteFilename = fileAttr.getName();
                        iterator.remove();
                        firstRemote = false;
                    } else {
                        // Only the exact suffixes .JPG and .jpg count as photos. Any other name
                        // posts message 24 with the name first.
                        if (!name.endsWith(".JPG")
                                && !name.endsWith(".jpg")) {
                            Message message = new Message();
                            message.what = 24;
                            message.obj = name;
                            activity.handler.sendMessage(message);
                        }

                        // Synchronous command on this thread; the camera finds the bare name in its
                        // current folder. The entry leaves the list only when rval is 0.
                        SendMsg sendMsg = new SendMsg(Constants.CMD_DELETE_FILE, name, null);
                        ReceiveMsg receiveMsg = CameraControl.getInstance().sendMessage(sendMsg);


                        if(receiveMsg != null && receiveMsg.getRval() == 0) {
                            iterator.remove();

                            // Only a reply with rval 0 clears and reloads the image cache.
                            activity.imageLoader.clearMemoryCache();
                            activity.imageLoader.resume();
                        }


                        try {
                            // Waits 580 ms after each remote delete before the next command.
                            Thread.sleep(580L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        // Runs whenever a remote entry was held back (none selected sends nothing). The 580 ms wait
        // spaces this command from the previous one.
        if(!firstRemote){

            try {
                Thread.sleep(580L);
            } catch (InterruptedException e) {

                e.printStackTrace();
            }

            String url = AeeApplication.getInstance().remoteMediaUrl + remoteFilename;

            // The disk cache entry is keyed by the MD5 hex of remoteMediaUrl followed by the file
            // name.
            activity.imageAdapter.clearDiskLrucache(Md5Utils.md5Hex(url));

            SendMsg sendMsg = new SendMsg(Constants.CMD_DELETE_FILE, remoteFilename, null);

            // The reply does not change the list, which already dropped this entry.
            CameraControl.getInstance().sendMessageAsync(new DeleteCommandResponseHandler(this), sendMsg);

        }

        // Progress is set to the number of entries left, not the number visited.
        activity.progressDialog.setProgress(left.size());

        AeeApplication.getInstance().deleting = false;

        // Posted so that refreshing and hiding the dialog run on the handler's thread.
        activity.handler.post(new DeleteFinishedRunnable(this));
    }
}
