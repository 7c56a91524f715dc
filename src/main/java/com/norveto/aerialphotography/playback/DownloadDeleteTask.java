/*
 * Deletes the selected entries of the download activity's list: local files from storage, and
 * remote files through a synchronous delete command to the camera. An entry leaves the list only
 * when its delete succeeds. A failed local delete keeps the entry and shows a toast, while a
 * failed remote delete keeps it silently. After the loop, DeleteDoneRunnable is posted to the
 * activity's handler.
 */
package com.norveto.aerialphotography.playback;

import com.norveto.aerialphotography.AeeApplication;
import com.norveto.aerialphotography.R;
import com.norveto.aerialphotography.bean.FileAttr;
import com.norveto.aerialphotography.bean.ReceiveMsg;
import com.norveto.aerialphotography.bean.SendMsg;
import com.norveto.aerialphotography.control.CameraControl;
import com.norveto.aerialphotography.ui.Constants;
import com.norveto.aerialphotography.ui.ToastUtils;

import java.io.File;
import java.util.Iterator;

class DownloadDeleteTask implements Runnable {
    final DownLoadFileManagerActivity activity;
    DownloadDeleteTask(DownLoadFileManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Iterator iterator = activity.fileAttrs.iterator();

        while(iterator.hasNext()) {
            FileAttr fileAttr = (FileAttr)iterator.next();

            if (fileAttr.isSelected()) {
                String name = fileAttr.getName();
                if (fileAttr.isLocalFile()) {
                    File file = new File(fileAttr.getUri());
                    // A selected local file that no longer exists on disk stays in the list, and
                    // no message is shown.
                    if (file.exists()) {
                        if (file.delete()) {
                            iterator.remove();
                        } else {
                            ToastUtils.showToast(activity.getString(R.string.str_File_Name) + name + activity.getString(R.string.failed), true);
                        }
                    }
                } else {

                    // The remote path is remoteMediaPath plus the name. The entry leaves the list
                    // only when rval is 0.
                    SendMsg sendMsg = new SendMsg(Constants.CMD_DELETE_FILE, AeeApplication.getInstance().remoteMediaPath + name, null);
                    ReceiveMsg receiveMsg = CameraControl.getInstance().sendMessage(sendMsg);
                    if (receiveMsg != null && receiveMsg.getRval() == 0) {
                        iterator.remove();
                    }

                    try {
                        // This 100 ms pause spaces successive delete commands to the camera. It
                        // follows every remote delete, whether the command succeeded or not.
                        Thread.sleep(100L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Posting moves the progress hide and the refresh message onto the handler's thread.
        activity.handler.post(new DeleteDoneRunnable(this));
    }
}
