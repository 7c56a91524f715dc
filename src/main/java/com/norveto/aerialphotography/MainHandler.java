/*
 * Main-screen Handler that reacts to two message codes. One opens the playback screen, choosing
 * its play mode from whether the camera is online. The other calls updateConnectionState. Any
 * other code is ignored.
 */
package com.norveto.aerialphotography;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.norveto.aerialphotography.playback.PlayBackActivity;

class MainHandler extends Handler {
    
    final MainActivity activity;
    
    MainHandler(MainActivity nactivity) {
        this.activity = nactivity;
    }
    
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        
            case 32797:
                Intent in = new Intent(activity, PlayBackActivity.class);
                
                if (AeeApplication.getInstance().cameraOnline) {
                    // Play mode is 0 when the camera is online and 1 otherwise. It is stored in a
                    // static field before the playback screen starts.
                    PlayBackActivity.playMode = 0;
                    
                } else {
                    PlayBackActivity.playMode = 1;
                }
                
                activity.startActivity(in);
                break;
            case 32778:
                activity.updateConnectionState();
                break;
            default:
                break;
        }
        
        // Every message, handled or not, is still passed on to the base Handler.
        super.handleMessage(msg);
    }

    
}
