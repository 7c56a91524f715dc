/*
 * Base screen that wires each activity into app-wide tracking and socket message delivery.
 * onCreate creates a Handler that uses this activity as its callback and registers the activity
 * with the application and ActivityTracker; onDestroy undoes both. While resumed, that handler is
 * attached to the camera socket client, so incoming messages reach handleMessage only in the
 * foreground. Subclasses override handleMessage to react.
 */
package com.norveto.aerialphotography;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norveto.aerialphotography.bean.SendMsg;
import com.norveto.aerialphotography.control.CameraControl;
import com.norveto.aerialphotography.ui.ActivityTracker;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends Activity implements Handler.Callback, View.OnClickListener
{
    FrameLayout contentLayout;
    public TextView titleView;
    public Handler handler;
    public Context context;
    public TextView titleLeftView;
    View contentView;

    protected void initViews()
    {
        titleView = (TextView) findViewById(R.id.title);
        titleLeftView = (TextView)findViewById(R.id.titleLeft);
    }

    /**
     * Looks up the title views on first use; if the layout has no title view, the text is silently
     * not set.
     */
    public void setTitleText(int res) {
        if (this.titleView == null) {
            initViews();
        }
        if (this.titleView != null)
            this.titleView.setText(res);
    }

    public void setTitleText(String resString) {
        if (this.titleView == null) {
            initViews();
        }
        if (this.titleView != null)
            this.titleView.setText(resString);
    }

    /**
     * Sends command hexCode (a message id in hex, e.g. "10c") with value as its param; label only
     * names it. The reply is not waited for.
     */
    public void sendCode(String label, String hexCode, String value) {
        // The code is parsed as base 16, so "10c" becomes 268; a non-hex string throws
        // NumberFormatException.
        CameraControl.getInstance().sendMessageAsync(null,
                new SendMsg(label, Integer.parseInt(hexCode, 16), value, null, 19));
    }

    /**
     * Posted through the handler so the overlay change runs on the thread that created it, after
     * the current message.
     */
    public void showProgress() {
        handler.post(new ProgressOverlayTask(this));
    }

    public void hideProgress() {
        handler.post(new RemoveViewTask(this));
    }

    /**
     * Returning false means the message is not marked as consumed; subclasses end by calling this.
     */
    public boolean handleMessage(Message arg0) {
        return false;
    }

    public void onClick(View arg0)
    {
        switch (arg0.getId())
        {
            case R.id.back:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The handler must exist before onResume hands it to the socket client.
        handler = new Handler(this);
        this.context = this;
        AeeApplication.getInstance().addActivity(this);
        ActivityTracker.register(this);

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        AeeApplication.getInstance().activities.remove(this);
        ActivityTracker.unregister(this);
    }

    @Override
    protected void onPause()
    {
        // socketClient is static and may not exist yet, hence the null check; removing here
        // mirrors the add in onResume so a paused screen gets no socket messages.
        if (null != CameraControl.socketClient)
            CameraControl.socketClient.removeHandler(handler);
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        if (null != CameraControl.socketClient)
            CameraControl.socketClient.addHandler(handler);
        MobclickAgent.onResume(this);
        super.onResume();
    }
}
