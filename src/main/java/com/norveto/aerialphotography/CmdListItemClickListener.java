/*
 * Turns taps on the command test list into camera commands sent through the shared CameraControl
 * instance. The tapped position picks the command. Positions 0 to 5 use fixed command codes, with
 * callbacks that toast only on a true result. Positions 6 to 40 send the prebuilt message stored
 * at the same index of the activity's messageList. Any other position sends a fixed fallback
 * message. Position 6 also opens the remote file manager screen before its message is sent.
 */
package com.norveto.aerialphotography;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.norveto.aerialphotography.bean.SendMsg;
import com.norveto.aerialphotography.control.CameraControl;
import com.norveto.aerialphotography.playback.RemoteFileManagerTestActivity;
import com.norveto.aerialphotography.ui.Constants;

class CmdListItemClickListener implements AdapterView.OnItemClickListener {
    
    final CMDTestActivity activity;
    
    CmdListItemClickListener(CMDTestActivity nactivity) {
        this.activity = nactivity;
    }
    
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        switch (i) {
            
            case 0:
                // Position 0 runs a connection check instead of sending a code, and
                // SessionStartCallback reports the boolean outcome.
                CameraControl.getInstance().checkConnectionAsync(new SessionStartCallback(this));
                break;
            case 1:
                CameraControl.getInstance().sendCodeAsync(new SessionStopCallback(this), Constants.CMD_STOP_SESSION);
                break;
            case 2:
                CameraControl.getInstance().sendCodeAsync(new RecordStartCallback(this), Constants.CMD_START_RECORD);
                break;
            case 3:
                CameraControl.getInstance().sendCodeAsync(new RecordStopCallback(this), Constants.CMD_STOP_RECORD);
                break;
            case 4:
                CameraControl.getInstance().sendCodeAsync(new PhotoCaptureCallback(this), Constants.CMD_CAPTURE);
                break;
            case 5:
                CameraControl.getInstance().sendCodeAsync(new ContinuousShootStopCallback(this), Constants.CMD_STOP_CAPTURE);
                break;
            case 6:
                Intent intent = new Intent(this.activity, RemoteFileManagerTestActivity.class);
                activity.startActivity(intent);
                
                // falls through: the entry at this position is sent as well
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:

                // The entry at the tapped index is cast to SendMsg, so messageList must hold a
                // SendMsg at every index from 6 to 40. For example, tapping position 12 sends
                // messageList.get(12), and a list with fewer than 13 entries throws
                // IndexOutOfBoundsException here.
                SendMsg msg = (SendMsg) activity.messageList.get(i);
                CameraControl.getInstance().sendMessageAsync(new CmdResponseCallback(this), msg);
                break;
            default:                
                // Reached for any position outside 0 to 40; DefaultCmdResponseCallback shows
                // whatever reply comes back.
                SendMsg fallbackMsg = new SendMsg(Constants.DEFAULT_COMMAND, 100, null, null);
                CameraControl.getInstance().sendMessageAsync(new DefaultCmdResponseCallback(this), fallbackMsg);

        }
        
    }
}
