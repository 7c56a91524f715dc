/*
 * Turns a tap on a settings row into a camera command. The row is highlighted first. Then the
 * activity's flag picks the option name and how the row's label becomes a value, mostly through
 * OptionFilter.labelToValue. Some flags only store the row index. For the rest, valueAccepted is
 * cleared and a background thread sends the set-setting message and lets SendResultCallback record
 * the reply. That thread then may reset the field of view, and either stores localeName or
 * refreshes the field of view state.
 */
package com.norveto.aerialphotography.capturesetting;

import com.norveto.aerialphotography.AeeApplication;
import com.norveto.aerialphotography.R;
import com.norveto.aerialphotography.bean.SendMsg;
import com.norveto.aerialphotography.control.CameraControl;
import com.norveto.aerialphotography.ui.Analytics;
import com.norveto.aerialphotography.ui.Constants;
import com.norveto.aerialphotography.ui.OptionFilter;
import com.norveto.aerialphotography.ui.SharedPrefs;
import com.norveto.aerialphotography.ui.ToastUtils;
import br.com.dina.ui.widget.UITableView;

/**
 * Handles a click on a setting option and sends the chosen value to the camera.
 */
class SelectItemListener implements UITableView.ClickListener {
    
    /**
     * The settings screen whose flag, labels, field of view state and valueAccepted this listener
     * reads and writes, both on the UI thread and on the send thread.
     */
    final SelectNormalActivity activity;
    
    SelectItemListener(SelectNormalActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(int item) {
        // While the activity is not settable, a tap only shows a toast: nothing is highlighted,
        // stored or sent.
        if (!activity.settable) {
            ToastUtils.showToastResId(R.string.settable, true);
        } else {
            activity.highlightSelected(item);
            // Flags that only store the row index in SharedPrefs leave these strings empty and
            // send nothing to the camera.
            String itemValue = "";
            String optionName = "";
            boolean supportSwitchResolution = false;

            // Each case label is one flag value; a flag with no case falls to default and is
            // handled like the index-only flags.
            switch (activity.flag) {
                case 32776: {
                    // Photo size labels are sent exactly as shown, with no label-to-value lookup;
                    // video resolution below works the same way.
                    itemValue = activity.labels[item];
                    optionName = "photo_size";
                    break;
                }
                case 32777: {
                    itemValue = OptionFilter.labelToValue("photo_shot_mode", activity.labels[item]);
                    optionName = "photo_shot_mode";
                    break;
                }
                case 32774: {
                    itemValue = activity.labels[item];
                    optionName = "video_resolution";
                    // Choosing a resolution also updates application-wide state before anything is
                    // sent: the chosen resolution, previewWhileRecording from isFrameRateAtMost60,
                    // and supportFov from isValidResolution.
                    AeeApplication.getInstance().videoResolution = itemValue;
                    AeeApplication.getInstance().previewWhileRecording = AeeApplication
                            .getInstance().isFrameRateAtMost60(itemValue);
                    activity.supportFov = activity.isValidResolution(itemValue);
                    // Worked case: if isValidResolution returns true and fovValue is
                    // "video_fov_zom", supportSwitchResolution becomes true and the send thread
                    // later resets the field of view to wide; an empty fovValue always gives
                    // false.
                    if (activity.supportFov && activity.fovValue.length() > 0) {
                        supportSwitchResolution = activity.fovValue.equalsIgnoreCase("video_fov_zom");
                    } else {
                        supportSwitchResolution = false;
                    }
                    break;
                }
                case 32775: {
                    itemValue = OptionFilter.labelToValue("video_fov", activity.labels[item]);
                    optionName = "video_fov";
                    // When supportFov is set, a zoom choice is never sent as zoom: both the sent
                    // value and fovValue become "video_fov_wid".
                    if (itemValue.equalsIgnoreCase("video_fov_zom") && activity.supportFov) {
                        activity.fovValue = "video_fov_wid";
                        itemValue = "video_fov_wid";
                    }
                    break;
                }
                case 32788: {
                    itemValue = OptionFilter.labelToValue("video_standard", activity.labels[item]);
                    optionName = "video_standard";
                    break;
                }
                case 32773: {
                    // The stored value is the tapped row position, not a label or a camera value.
                    SharedPrefs.putInt("disconnet_status", item);
                    break;
                }
                case 32789: {
                    itemValue = OptionFilter.labelToValue("language", activity.labels[item]);
                    optionName = "language";
                    break;
                }
                case 32783: {
                    itemValue = OptionFilter.labelToValue("photo_tlm", activity.labels[item]);
                    // photoTimer is parsed and stored on the application object before sending, so
                    // it changes even if the camera later rejects the value.
                    AeeApplication.getInstance().photoTimer = OptionFilter.parseValue(itemValue);
                    Analytics.logEvent("test", "20151230---photo_tlm iPhotoTimer" + AeeApplication.getInstance().photoTimer);
                    optionName = "photo_tlm";
                    break;
                }
                case 32782: {
                    itemValue = OptionFilter.labelToValue("photo_selftimer", activity.labels[item]);
                    optionName = "photo_selftimer";
                    break;
                }
                case 32772: {
                    SharedPrefs.putInt("preview_picture", item);
                    break;
                }
                case 32790: {
                    itemValue = OptionFilter.labelToValue("timelapse_video", activity.labels[item]);
                    optionName = "timelapse_video";
                    break;
                }
                case 32771: {
                    SharedPrefs.putInt("parameter_unit", item);
                    break;
                }
                case 32784: {
                    itemValue = OptionFilter.labelToValue("key_tone", activity.labels[item]);
                    optionName = "key_tone";
                    break;
                }
                case 32786: {
                    itemValue = OptionFilter.labelToValue("setup_osd", activity.labels[item]);
                    optionName = "setup_osd";
                    break;
                }
                case 32785: {
                    itemValue = OptionFilter.labelToValue("setup_selflamp", activity.labels[item]);
                    optionName = "setup_selflamp";
                    break;
                }
                default:
                    // Every unmatched flag writes to this one fixed key, so their indexes share a
                    // single stored value.
                    SharedPrefs.putInt("界面未设计", item);
                    break;
            }
            if (optionName.length() == 0) {
                return;
            }
            // valueAccepted is cleared before sending. SendResultCallback sets it back to true on
            // success. The reply is awaited on a thread of its own, off the UI thread, so valueAccepted
            // is read below only after the reply has been handled.
            activity.setValueAccepted(false);
            SendMsg sendMsg = new SendMsg(Constants.CMD_SET_SETTING, itemValue, optionName);
            // Copied into finals because the lambda cannot capture itemValue or
            // supportSwitchResolution, which are reassigned above.
            final String value = itemValue;
            final boolean switchFov = supportSwitchResolution;
            new Thread(() -> {
                // Inside the lambda, this is the SelectItemListener, so the callback reaches the
                // same activity; sendMessage returns the reply that onResult checks.
                new SendResultCallback(this).onResult(CameraControl.getInstance().sendMessage(sendMsg));
                try {
                    // Pauses 200 ms after the reply is handled, before any field of view reset or
                    // the final check.
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // True only when a resolution was chosen while the field of view was zoom on a
                // resolution that supports it; see the resolution case.
                if (switchFov) {
                    // reset the field of view to wide
                    activity.resetFovToWide();
                    activity.fovValue = "video_fov_wid";
                    try {
                        // Adds 500 ms more, so a run with a field of view reset waits 700 ms in
                        // total before the final check.
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // If valueAccepted is true, a success reply has already arrived, so the value is kept as
                // localeName, unless this picker has closed meanwhile and the next one opened has
                // set its own. Otherwise the field of view state is refreshed, but only while still
                // connected.
                if (activity.valueAccepted) {
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        AeeApplication.getInstance().localeName = value;
                    }
                } else if (AeeApplication.getInstance().connected) {
                    // refreshFovState runs here on the background thread, not the UI thread; the
                    // 200 ms sleep after it is the thread's last step.
                    activity.refreshFovState();
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

}
