/*
 * Handles taps in the camera menu table and maps each row to a camera command, a format dialog or
 * a choice screen. Choice rows open SelectNormalActivity with their own fromFlag number, after
 * placing the current value in the application's localeName field. The clock row instead sends the
 * phone's time to the camera, and ClockSyncCallback handles the reply.
 */
package com.norveto.aerialphotography.setting;

import android.content.Intent;

import com.norveto.aerialphotography.AeeApplication;
import com.norveto.aerialphotography.bean.SendMsg;
import com.norveto.aerialphotography.capturesetting.SelectNormalActivity;
import com.norveto.aerialphotography.control.CameraControl;
import com.norveto.aerialphotography.ui.Constants;

import java.text.SimpleDateFormat;
import java.util.Date;

class CameraMenuClickListener implements br.com.dina.ui.widget.UITableView.ClickListener {

    final CameraSettingActivity activity;

    CameraMenuClickListener(CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(int which) {
        // Matching on which + 1 shifts the labels by one, so row index 5 lands on case 6 (clock).
        // Rows 0, 8 and 9 (cases 1, 9 and 10) do nothing. An index outside -1 to 9 falls through
        // to default.
        switch (which + 1) {
            case 10:
            case 9:
                break;
            case 8:
                // Rows 7 and 6 both open the format dialog, with arguments 1 and 0 respectively.
                activity.showFormatDialog(1);
                break;
            case 7:
                activity.showFormatDialog(0);
                break;
            case 6:
                // The time is formatted in the device's default time zone as year-month-day
                // hour:minute:second, then sent as the value of the camera_clock setting.
                String msgBuf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                        .format(new Date());
                SendMsg msg = new SendMsg(
                        Constants.CMD_SET_SETTING, msgBuf,
                        "camera_clock");
                CameraControl.getInstance().sendMessageAsync(
                        new ClockSyncCallback(this), msg);
                break;
            case 5:// 语言
                Intent langIntent = new Intent(activity, SelectNormalActivity.class);
                langIntent.putExtra("fromFlag", 32789);
                // The current language value goes into the shared application object before the
                // screen starts. The next three rows do the same with their own fields.
                AeeApplication.getInstance().localeName = this.activity.language;
                activity.startActivity(langIntent);
                break;
            case 4:// 视频制式
                Intent videoTypeIntent = new Intent(activity,
                        SelectNormalActivity.class);
                videoTypeIntent.putExtra("fromFlag", 32788);
                AeeApplication.getInstance().localeName = this.activity.videoStandard;
                activity.startActivity(videoTypeIntent);
                break;
            case 3:// 自拍灯
                Intent lampIntent = new Intent(activity, SelectNormalActivity.class);
                lampIntent.putExtra("fromFlag", 32785);
                AeeApplication.getInstance().localeName = this.activity.setupSelflamp;
                activity.startActivity(lampIntent);
                break;
            case 2:// 按键声音
                Intent keytoneIntent = new Intent(activity,
                        SelectNormalActivity.class);
                keytoneIntent.putExtra("fromFlag", 32784);
                AeeApplication.getInstance().localeName = this.activity.keyTone;
                activity.startActivity(keytoneIntent);
                break;
            case 1:
            case 0:
                break;
            default:
                // Reached only when which + 1 falls outside 0 to 10; for example, which = 10 gives
                // 11. Unlike the other screen rows, this one sets no localeName.
                Intent setInitIntent = new Intent(activity,
                        SelectNormalActivity.class);
                setInitIntent.putExtra("fromFlag", -90000);
                activity.startActivity(setInitIntent);
                break;
        }
    }

}
