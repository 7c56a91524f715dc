/*
 * Runs the bottom control bar of the camera preview screen: the capture-mode menu, the resolution
 * picker, the record, stop, photo, settings and playback buttons, and the storage read-outs. Mode
 * changes and capture commands go out through CameraControl as async sends, and the code then
 * polls AeeApplication flags such as settingChanged and previewStopped, sleeping in short rounds
 * until they turn true or a timeout passes. The flags must be cleared before each send, so a stale
 * true cannot end the wait early. The fields mode, captureType, recording and videoRecording are
 * shared by the click handlers, setState and updateStatus, and they decide which branch each of
 * them takes. Many fields of AeeApplication and of the hosting VideoPlayerActivity are also read
 * and written directly.
 */
package com.norveto.aerialphotography.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norveto.aerialphotography.AeeApplication;
import com.norveto.aerialphotography.R;
import com.norveto.aerialphotography.VideoPlayerActivity;
import com.norveto.aerialphotography.bean.SendMsg;
import com.norveto.aerialphotography.control.CameraControl;
import com.norveto.aerialphotography.playback.PlayBackActivity;
import com.norveto.aerialphotography.setting.CameraSettingActivity;

import java.util.Map;

/**
 * Serves as the click listener for the bar's own buttons. Menu items and the resolution picker get
 * separate listener objects that are built with this instance.
 */
public class BottomOperateView implements View.OnClickListener {

    private String tag = "ViewBottomOperate";

    /**
     * Cast to VideoPlayerActivity throughout, so the constructor must be given that activity or
     * those casts throw ClassCastException.
     */
    Activity activity;
    private View rootView;
    private View layoutViewBottom;
    private View layoutRecord;
    private View replayButton;
    private ImageView operateTypeIcon;
    private ImageView operateButton;
    private View recordStopButton;
    private View recordPhotoButton;
    private TextView resolutionText;
    private TextView perspectiveText;
    private TextView remainderText;
    private TextView picsText;
    private View playSetButton;

    /**
     * Option list for the resolution picker, filled by showResolutionPopup and stepped through by
     * changeMode; it is null until the picker has been opened once.
     */
    private String[] modes;
    TextView modeText;

    /**
     * Built in initPopupMenu during construction and reused on each showPopupMenu, so the menu
     * item views stay the same objects that the show*Mode methods recolor.
     */
    PopupWindow popupWindow;
    /**
     * Measured once, before the popup is ever shown, and used to center the popup above
     * operateTypeIcon.
     */
    private int popupWidth;
    private int popupHeight;

    private View videoItem;
    private View photoItem;
    private View fastShotItem;
    private View continuousItem;
    private View videoTimeLapseItem;
    private View selfTimerItem;

    /**
     * 0 sends an operate click down the video start path and makes the picker use
     * video_resolution; 1 sends it to toggleRecording and makes the picker use photo_size.
     */
    int captureType = 0;

    /**
     * Position in modes of the value shown in the picker; it is only meaningful after
     * showResolutionPopup has set modes.
     */
    private int modeIndex = 0;

    private long lastCheckTime = 0;

    private long lastOperateTime = 0;

    private long lastStopTime = 0; // 按下停止的时间戳

    /**
     * rootView must be assigned before initViews, because every lookup in initViews goes through
     * it; the label strings are read once and cached.
     */
    public BottomOperateView(Activity context, View rootView) {
        this.activity = context;
        this.rootView = rootView;
        initViews();
        successText = context.getString(R.string.success);
        captureSuccessText = context.getString(R.string.str_capture_success);
        stopCaptureText = context.getString(R.string.str_stop_capture);
        errorCodeText = context.getString(R.string.str_ErrorCode);
    }

    /**
     * Each id must exist in rootView's layout, or the setText or setOnClickListener calls right
     * after the lookups throw NullPointerException.
     */
    private void initViews() {

        layoutViewBottom = rootView.findViewById(R.id.layout_view_bottom);
        layoutRecord = rootView.findViewById(R.id.layout_record);
        replayButton = rootView.findViewById(R.id.replay);
        operateTypeIcon = (ImageView) rootView.findViewById(R.id.operate_type);
        operateButton = (ImageView) rootView.findViewById(R.id.operate);
        recordStopButton = rootView.findViewById(R.id.record_operate_stop);
        recordPhotoButton = rootView.findViewById(R.id.record_operate_photo);
        resolutionText = (TextView) rootView.findViewById(R.id.resolution);
        perspectiveText = (TextView) rootView.findViewById(R.id.perspective);
        remainderText = (TextView) rootView.findViewById(R.id.remainder);
        picsText = (TextView) rootView.findViewById(R.id.pics);

        // The four read-outs stay blank until the first updateStatus fills them.
        resolutionText.setText("");
        perspectiveText.setText("");
        remainderText.setText("");
        picsText.setText("");

        playSetButton = rootView.findViewById(R.id.play_set);
        replayButton.setOnClickListener(this);
        operateTypeIcon.setOnClickListener(this);
        operateButton.setOnClickListener(this);
        recordStopButton.setOnClickListener(this);
        recordPhotoButton.setOnClickListener(this);
        resolutionText.setOnClickListener(this);
        playSetButton.setOnClickListener(this);

        // Needs menuClickListener, which is already set because field initializers run before the
        // constructor body.
        initPopupMenu();
    }

    /**
     * Inflates the mode menu with no parent, so its size is known only after the measure call at
     * the end.
     */
    private void initPopupMenu() {

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View popupView = inflater.inflate(R.layout.layout_view_menu, null);
        videoItem = popupView.findViewById(R.id.video);
        videoItem.setOnClickListener(menuClickListener);
        videoTimeLapseItem = popupView.findViewById(R.id.videoTimeLapse);
        videoTimeLapseItem.setOnClickListener(menuClickListener);
        // Time-lapse and self-timer items start GONE, so the menu shows four entries and
        // popupWidth/popupHeight are measured without them.
        videoTimeLapseItem.setVisibility(View.GONE);

        photoItem = popupView.findViewById(R.id.photo);
        photoItem.setOnClickListener(menuClickListener);
        fastShotItem = popupView.findViewById(R.id.fast_shot);
        fastShotItem.setOnClickListener(menuClickListener);
        continuousItem = popupView.findViewById(R.id.continuous);
        continuousItem.setOnClickListener(menuClickListener);
        selfTimerItem = popupView.findViewById(R.id.selftimerTakePhoto);
        selfTimerItem.setOnClickListener(menuClickListener);
        // Hidden like the time-lapse item, so showSelfTimerMode is reachable only through code
        // paths that call it directly.
        selfTimerItem.setVisibility(View.GONE);

        popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.AnimationFade);
        // Measures with an unspecified spec, which gives the content's natural size before it is
        // ever attached.
        popupView.measure(0, 0);
        popupWidth = popupWindow.getContentView().getMeasuredWidth();
        popupHeight = popupWindow.getContentView().getMeasuredHeight();
    }

    /**
     * Field initializers run in textual order before the constructor body, so this is non-null by
     * the time initPopupMenu attaches it.
     */
    View.OnClickListener menuClickListener = new VideoModeClickListener(BottomOperateView.this);

    /**
     * Sends a setting value asynchronously after clearing the reply flag.
     */
    void sendCommand(String value, String name) {
        // waitForReady ends as soon as settingChanged is true, so it must be false before sending, or a
        // value left from an earlier reply would end the wait at once.
        AeeApplication.getInstance().settingChanged = false;
        SendMsg msg = new SendMsg(Constants.CMD_SET_SETTING, value, name);
        // Returns at once, and the reply goes to VideoReceiveMsgCallback; callers that need the
        // result poll settingChanged with waitForReady.
        CameraControl.getInstance().sendMessageAsync(new VideoReceiveMsgCallback(this), msg);
    }

    private final int shortWaitMs = 2000;

    private final int mediumWaitMs = 4000;

    /**
     * With sendCommand false only the highlight and icons change. With true, a failed wait returns
     * before any UI change, so the bar keeps showing the previous mode.
     */
    void showVideoMode(boolean sendCommand) {
        if (sendCommand) {
            // Modes 2 and 3 are the ones set by the fast-shot and continuous setters, which send
            // photoModeValues[1] and [3], so photo_mode goes back to index 0 before the record
            // mode is set.
            if (mode > 1) {
                sendCommand(OptionFilter.photoModeValues[0], "photo_mode");
                try {
                    // Pauses the calling thread 200 ms between the photo_mode send and the
                    // record_mode send.
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // This call clears settingChanged again, so the wait below only covers the record_mode reply.
            // The photo_mode reply sent above is not checked.
            sendCommand(OptionFilter.recordModeValues[0], "record_mode");
            if (!waitForReady(shortWaitMs)) {
                return;
            }
        }

        // One item is painted blue as selected and the rest black; each show*Mode method repeats
        // this pattern for its own item.
        videoItem.setBackgroundResource(R.drawable.blue);
        photoItem.setBackgroundResource(R.drawable.black);
        fastShotItem.setBackgroundResource(R.drawable.black);
        continuousItem.setBackgroundResource(R.drawable.black);
        videoTimeLapseItem.setBackgroundResource(R.drawable.black);

        selfTimerItem.setBackgroundResource(R.drawable.black);

        operateTypeIcon.setImageResource(R.drawable.state_btn_video);
        captureType = 0;
        operateButton.setImageResource(R.drawable.lu_selector);
        // mode 0 also makes updateStatus take its video branch and refresh this mode again.
        mode = 0;
    }

    // Steps through the mode names, wrapping around at both ends
    void changeMode(int offset) {
        // For example, with 4 names, index 3 plus 1 gives 4, which wraps to 0, and index 0 minus 1
        // gives -1, which wraps to 3. Any overshoot snaps to the far end rather than wrapping by
        // modulo, so index 1 plus 5 also gives 0. modes must be non-null here.
        int length = modes.length;
        int index = modeIndex + offset;
        if (index > length - 1) {
            modeIndex = 0;
        } else if (index < 0) {
            modeIndex = length - 1;
        } else {
            modeIndex = index;
        }
        modeText.setText(modes[modeIndex]);
    }

    /**
     * Sends photoModeValues[0] as photo_mode; unlike video mode it also hides the record controls
     * and shows operateButton with the photo icon.
     */
    void showPhotoMode(boolean sendCommand) {
        if (sendCommand) {
            sendCommand(OptionFilter.photoModeValues[0], "photo_mode");
            if (!waitForReady(shortWaitMs)) {
                return;
            }
        }
        videoItem.setBackgroundResource(R.drawable.black);
        photoItem.setBackgroundResource(R.drawable.blue);
        fastShotItem.setBackgroundResource(R.drawable.black);
        continuousItem.setBackgroundResource(R.drawable.black);
        videoTimeLapseItem.setBackgroundResource(R.drawable.black);
        selfTimerItem.setBackgroundResource(R.drawable.black);

        operateTypeIcon.setImageResource(R.drawable.state_btn_photo);
        captureType = 1;
        layoutRecord.setVisibility(View.GONE);
        operateButton.setVisibility(View.VISIBLE);
        operateButton.setImageResource(R.drawable.record_photo_selector);
        mode = 1;
    }

    /**
     * Same as the photo setter but sends photoModeValues[1] and records mode 2, which takePhoto
     * also marks as busy.
     */
    final void showFastShotMode(boolean sendCommand) {
        if (sendCommand) {
            sendCommand(OptionFilter.photoModeValues[1], "photo_mode");
            if (!waitForReady(shortWaitMs)) {
                return;
            }
        }
        videoItem.setBackgroundResource(R.drawable.black);
        photoItem.setBackgroundResource(R.drawable.black);
        fastShotItem.setBackgroundResource(R.drawable.blue);
        continuousItem.setBackgroundResource(R.drawable.black);
        videoTimeLapseItem.setBackgroundResource(R.drawable.black);
        selfTimerItem.setBackgroundResource(R.drawable.black);
        operateTypeIcon.setImageResource(R.drawable.state_btn_fast_shot);
        captureType = 1;
        layoutRecord.setVisibility(View.GONE);
        operateButton.setVisibility(View.VISIBLE);
        operateButton.setImageResource(R.drawable.record_photo_selector);
        mode = 2;
    }

    /**
     * Sends photoModeValues[3] and records mode 3, the mode whose operate click runs the start and
     * stop sequence in toggleRecording.
     */
    final void showContinuousMode(boolean sendCommand) {
        if (sendCommand) {
            sendCommand(OptionFilter.photoModeValues[3], "photo_mode");
            if (!waitForReady(shortWaitMs)) {
                return;
            }
        }
        videoItem.setBackgroundResource(R.drawable.black);
        photoItem.setBackgroundResource(R.drawable.black);
        fastShotItem.setBackgroundResource(R.drawable.black);
        continuousItem.setBackgroundResource(R.drawable.blue);
        videoTimeLapseItem.setBackgroundResource(R.drawable.black);
        selfTimerItem.setBackgroundResource(R.drawable.black);
        operateTypeIcon.setImageResource(R.drawable.state_btn_continuous);
        captureType = 1;
        layoutRecord.setVisibility(View.GONE);
        operateButton.setVisibility(View.VISIBLE);
        operateButton.setImageResource(R.drawable.record_photo_selector);
        mode = 3;
    }


    // 切换到自拍模式
    final void showSelfTimerMode(boolean sendCommand) {
        // Repaints before sending and does not wait for a reply. mode is left unchanged, so
        // updateStatus keeps using the previous mode's branch.
        videoItem.setBackgroundResource(R.drawable.black);
        photoItem.setBackgroundResource(R.drawable.black);
        fastShotItem.setBackgroundResource(R.drawable.black);
        continuousItem.setBackgroundResource(R.drawable.black);
        selfTimerItem.setBackgroundResource(R.drawable.blue);
        videoTimeLapseItem.setBackgroundResource(R.drawable.black);
        operateTypeIcon.setImageResource(R.drawable.selftimer_takephoto);
        captureType = 1;
        layoutRecord.setVisibility(View.GONE);
        operateButton.setVisibility(View.VISIBLE);
        operateButton.setImageResource(R.drawable.record_photo_selector);
        if (sendCommand) {
            sendCommand(OptionFilter.photoModeValues[5], "photo_mode");
        }
    }

    /***
     * 切换到视频延时模式
     */
    final void showTimeLapseMode(boolean sendCommand) {
        // Sends recordModeValues[4] without waiting. captureType returns to the video path while
        // mode is left unchanged.
        videoItem.setBackgroundResource(R.drawable.black);
        photoItem.setBackgroundResource(R.drawable.black);
        fastShotItem.setBackgroundResource(R.drawable.black);
        continuousItem.setBackgroundResource(R.drawable.black);
        selfTimerItem.setBackgroundResource(R.drawable.black);
        videoTimeLapseItem.setBackgroundResource(R.drawable.blue);
        operateTypeIcon.setImageResource(R.drawable.video_time_lapse);
        captureType = 0;
        operateButton.setImageResource(R.drawable.lu_selector);
        if (sendCommand) {
            sendCommand(OptionFilter.recordModeValues[4], "record_mode");
        }
    }


    public int getMode() {
        return mode;
    }

    /**
     * app 当前的工作模式.
     */
    public int mode = 0;

    final private int longWaitMs = 5000;

    /**
     * Applies a status code: 1 video started, 2 video stopped, 3 continuous capture running, 4
     * reset to stopped continuous, 5 to 7 repaint a mode without sending, 8 success toast. Any
     * other code does nothing.
     */
    public void setState(int status) {
        switch (status) {
            case 1:
                videoRecording = true;
                captureType = 0;
                recording = false;
                if (videoRecording) {
                    operateTypeIcon.setImageResource(R.drawable.state_btn_video);
                    layoutRecord.setVisibility(View.VISIBLE);
                    operateButton.setVisibility(View.INVISIBLE);
                }
                break;
            case 2:
                captureType = 0;
                layoutRecord.setVisibility(View.INVISIBLE);
                operateButton.setImageResource(R.drawable.lu_selector);
                operateButton.setVisibility(View.VISIBLE);
                videoRecording = false;
                recording = false;
                // A stopped video recording always leaves the bar in video mode, so the next
                // updateStatus uses the video branch.
                mode = 0;
                break;
            case 3:
                videoRecording = false;
                // Continuous capture is also marked on the application and the activity, so the
                // stop path in toggleRecording can later clear them.
                AeeApplication.getInstance().continuousShooting = true;
                ((VideoPlayerActivity) activity).recordActive = true;
                recording = true;
                mode = 3;
                // The stop icon tells the user that the next operate click ends the capture.
                operateButton.setImageResource(R.drawable.record_stop_selector);
                break;
            case 4:
                resetPreview();
                break;
            case 5:
                showVideoMode(false);
                break;
            case 6:
                showPhotoMode(false);
                break;
            case 7:
                showFastShotMode(false);
                break;
            case 8:
                ToastUtils.showCenteredToast(activity.getString(R.string.str_capture_success), true);
                break;
        }
    }

    String successText, captureSuccessText, stopCaptureText, errorCodeText;

    /**
     * When true, updateStatus still refreshes the read-outs but skips the show*Mode(false) repaint
     * at the end of each branch.
     */
    protected boolean autoSwitch = false;

    /**
     * The space-separated get_dv_fs value feeds the read-outs: video mode uses fields 1 and 3, and
     * the photo modes use fields 2 and 4. For example, a second field of "0120" gives remainder
     * 120, shown through formatDuration("0120").
     */
    public void updateStatus(boolean isInit) {
        Map<String, String> map = AeeApplication.getInstance().currentSettings;
        final String remainderStr = map.get("get_dv_fs");
        final String[] lines = remainderStr.split(" ");
        String videoResValue = map.get("video_resolution");
        String photoResValue = map.get("photo_size");
        String viewValue = map.get("video_fov");
        // The 999 defaults keep whichever count the current mode does not read from affecting the
        // storage decision below.
        int remainder = 999;
        int remainValue = 999;
        int pics = 0;
        if (map != null) {
            if (isInit) {
                // appStatus 3 restores the same running state that setState(3) sets, and appStatus 2
                // restores video recording. In this class, resumed is set only here, which decides
                // the path taken in toggleRecording.
                if (AeeApplication.getInstance().appStatus == 3) {
                    recording = true;
                    resumed = true;
                    captureType = 1;
                    mode = 3;
                    operateButton.setImageResource(R.drawable.record_stop_selector);
                } else {
                    recording = false;
                }
                if (AeeApplication.getInstance().appStatus == 2) {
                    videoRecording = true;
                    captureType = 0;
                    mode = 0;
                    if (videoRecording) {
                        layoutRecord.setVisibility(View.VISIBLE);
                        operateButton.setVisibility(View.INVISIBLE);
                    }
                }
            }
            // Each flag is consumed once. If both are set, videoStarted is handled now and videoCompleted on the
            // next call.
            if (AeeApplication.getInstance().videoStarted) {
                // 开始视频录制
                setState(1);
                AeeApplication.getInstance().videoStarted = false;
            } else if (AeeApplication.getInstance().videoCompleted) {
                // 停止录制视频
                setState(2);
                AeeApplication.getInstance().videoCompleted = false;
                // Without preview while recording, indexK is reset to 1 once the video stop has
                // been applied.
                if (!AeeApplication.getInstance().previewWhileRecording) {
                    AeeApplication.getInstance().indexK = 1;
                }
            }
            try {
                // The whole switch sits in one try, so an exception in a branch skips the rest of
                // that branch's UI updates, but the storage decision below still runs.
                switch (mode) {
                    case 0:
                        resolutionText.setText(MediaUtils.getResolutionText(videoResValue));
                        try {
                            // A missing field throws ArrayIndexOutOfBoundsException and a
                            // non-numeric one throws NumberFormatException; both are caught and
                            // show zero time.
                            remainder = Integer.parseInt(lines[1]);
                        } catch (Exception e) {
                            e.printStackTrace();
                            remainder = 0;
                        }
                        remainderText.setText(MediaUtils.formatDuration(
                                String.format("%04d", remainder)));
                        try {
                            if(lines.length > 3) {
                                // formatCount pads and parseInt reads the padding back, so the net
                                // value is lines[3] as a number, e.g. "7" becomes "0007" and then
                                // 7.
                                pics = Integer.parseInt(formatCount(lines[3]));
                            }else{
                                pics =0;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            pics = 0;
                        }
                        // Counts above maxCount (60000) are shown as zero; 65535, for example,
                        // becomes 0000.
                        if(pics > maxCount){
                            pics=0;
                        }
                        picsText.setText(String.format("%04d", pics));
                        if (!autoSwitch){
                            showVideoMode(false);
                        }
                        break;
                    case 1:
                        resolutionText.setText(MediaUtils.formatMegabytes(photoResValue));
                        try {
                            if (lines.length > 2) {
                                remainValue = Integer.parseInt(formatCount(lines[2]));
                            } else {
                                remainValue = 0;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            remainValue = 0;
                        }
                        remainderText.setText(String.format("%04d", remainValue));
                        // If parsing fails, the empty catch leaves pics at its initial 0.
                        if(lines.length > 4) {
                            try {
                                pics = Integer.parseInt(formatCount(lines[4]));
                            }catch (Exception e){

                            }
                        } else {
                            pics = 0;
                        }
                        if(pics > maxCount){
                            pics=0;
                        }
                        // Stored so updateCounters can step these numbers during continuous
                        // capture without a new status read.
                        AeeApplication.getInstance().picsCount = pics;
                        AeeApplication.getInstance().remainderCount = remainValue;
                        picsText.setText(String.format("%04d",pics));
                        if (!autoSwitch) {
                            showPhotoMode(false);
                        }
                        break;
                    case 2:
                        resolutionText.setText(MediaUtils.formatMegabytes(photoResValue));
                        try {
                            // If lines[2] parses but lines[4] fails, the catch sets remainValue
                            // back to 0 while pics stays 0, which sends the storage check to
                            // storageMissing.
                            if (lines.length > 4) {
                                remainValue = Integer.parseInt(formatCount(lines[2]));
                                pics = Integer.parseInt(formatCount(lines[4]));
                            }else{
                                remainValue = 0;
                                pics = 0;
                            }
                        } catch (Exception e) {
                            remainValue = 0;
                        }
                        remainderText.setText(String.format("%04d", remainValue));
                        if (pics > maxCount){
                            pics = 0;
                        }
                        picsText.setText(String.format("%04d", pics));
                        if (!autoSwitch) {
                            showFastShotMode(false);
                        }
                        break;
                    case 3:
                        resolutionText.setText(MediaUtils.formatMegabytes(photoResValue));
                        // This branch has no inner try: a bad field falls to the outer catch with
                        // remainValue still 999 and pics 0, so the storage flags are both cleared
                        // and the texts keep their old values.
                        if(lines.length > 4) {
                            remainValue = Integer.parseInt(formatCount(lines[2]));
                            pics = Integer.parseInt(formatCount(lines[4]));
                            if (pics > maxCount){
                                pics = 0;
                            }
                        } else {
                            remainValue = 0;
                            pics = 0;
                        }
                        AeeApplication.getInstance().picsCount = pics;
                        AeeApplication.getInstance().remainderCount = remainValue;
                        remainderText.setText(String.format("%04d", remainValue));
                        picsText.setText(String.format("%04d", pics));
                        if (!autoSwitch) {
                            showContinuousMode(false);
                        }
                        // showContinuousMode(false) just above sets the photo icon, so a restored
                        // running capture needs the stop icon again. When autoSwitch is true, the
                        // icon already set earlier in updateStatus stays in place.
                        if (isInit) {
                            if (AeeApplication.getInstance().appStatus == 3) {
                                operateButton.setImageResource(R.drawable.record_stop_selector);
                            }
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // In video mode remainValue stays at its 999 default, and in photo modes remainder
            // stays at 999, so only the active mode's count decides. For example, mode 1 with
            // remainValue 1 and pics 15 sets storageFull. Mode 1 with remainValue 0 and pics 0 sets
            // storageMissing. Mode 0 with remainder 120 clears both.
            if((remainValue >= 2 && remainder >= 2) || pics >= 2){
                // Given the outer test passed, only pics above 10 with a failed pair gives full:
                // remainValue 1 with pics 10 clears both flags, and with pics 11 it sets
                // storageFull.
                if((remainValue >= 2 && remainder >= 2) || pics <= 10){
                    AeeApplication.getInstance().storageFull = false;
                    AeeApplication.getInstance().storageMissing = false;
                } else {
                    AeeApplication.getInstance().storageFull = true;
                    AeeApplication.getInstance().storageMissing = false;
                }
            } else {
                AeeApplication.getInstance().storageMissing = true;
                AeeApplication.getInstance().storageFull = false;
            }
            perspectiveText.setText(
                    MediaUtils.getFovText(viewValue));
        }
    }

    /**
     * Throws NumberFormatException on non-numeric text. Longer values are not cut, so "12345"
     * stays "12345"; callers parse the result again and get the same number.
     */
    private String formatCount(String value) {
        return String.format("%04d", Integer.parseInt(value));
    }


    protected boolean resumed = false;

    /**
     * 录像中状态.
     */
    protected boolean recording = false;

    /**
     * Set to true by a video start and cleared by a stop; it blocks the same three buttons as
     * recording.
     */
    protected boolean videoRecording = false;

    /**
     * When connected, a start with blocked storage returns before touching the flag, and
     * isStorageBlocked shows the toast. When not connected, nothing is sent but the flag and
     * layout still change.
     */
    private void setVideoRecording(boolean stateNew) {
        if (AeeApplication.getInstance().connected) {
            if (stateNew && isStorageBlocked()) {
                return;
            }
            // 发送指令
            CameraControl.getInstance().sendCodeAsync(new VideoRecordCallback(this), stateNew ? Constants.CMD_START_RECORD : Constants.CMD_STOP_RECORD);
        }
        // Swaps the stop/photo controls with operateButton so only the controls that fit the
        // current state are visible.
        videoRecording = stateNew;
        if (videoRecording) {
            layoutRecord.setVisibility(View.VISIBLE);
            operateButton.setVisibility(View.INVISIBLE);
        } else {
            layoutRecord.setVisibility(View.INVISIBLE);
            operateButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {

        // Shared by the settings and playback cases; the settings thread captures it and uses it
        // later on the UI thread.
        Intent intent = new Intent();

        switch (v.getId()) {
            case R.id.operate_type:
                // 拍照/视频录制（状态按钮）
                if (videoRecording) {
                    ToastUtils.showCenteredToast(activity.getString(R.string.stop_record), true);
                    return;
                }

                if (recording) {
                    ToastUtils.showCenteredToast(activity.getString(R.string.stop_continue), true);
                    return;
                }

                showPopupMenu();

                break;
            case R.id.operate:
                // Video start: waits out the gap after a stop, sends the start, waits for the
                // reply, then sets up the activity's recording timer.
                if (captureType == 0) {
                    // Always sleeps at least one 200 ms round. For a click 500 ms after a stop it
                    // loops until 2000 ms have passed since lastStopTime, about eight rounds, and
                    // this blocks the click's thread.
                    while (true) {
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        long now = System.currentTimeMillis();
                        if (now - lastStopTime >= shortWaitMs) {
                            break;
                        }
                    }

                    lastOperateTime = System.currentTimeMillis();

                    AeeApplication.getInstance().settingChanged = false;
                    setVideoRecording(true);

                    // If storage is blocked or the link is down, nothing is sent and settingChanged stays
                    // false, so this returns after about 2.5 s.
                    if (!waitForReady(shortWaitMs)) {
                        return;
                    }

                    lastOperateTime = System.currentTimeMillis();

                    // Without preview while recording, the activity's playback is stopped and
                    // previewStopped is cleared for later waits.
                    if(!AeeApplication.getInstance().previewWhileRecording) {
                        ((VideoPlayerActivity) activity).stopPlayback();
                        AeeApplication.getInstance().previewStopped = false;
                    }

                    ((VideoPlayerActivity) activity).elapsedSeconds = 0;
                    ((VideoPlayerActivity) activity).captureStartTime = System.currentTimeMillis();
                    AeeApplication.getInstance().flagL = true;
                    ((VideoPlayerActivity) activity).recording = true;
                } else if (captureType == 1) {
                    toggleRecording();
                }
                break;

            case R.id.record_operate_photo:
                takePhoto();
                break;

            case R.id.resolution:
                showResolutionPopup();
                break;

            case R.id.record_operate_stop:
                // Keeps a second stop click from starting another stop sequence; the settings
                // thread also checks it and waits 2 s while it is set.
                if (stopping) {
                    return;
                }

                stopping = true;

                lastStopTime = System.currentTimeMillis();

                // Cleared before the stop command so the loop below ends on this command's reply
                // and not an older one.
                AeeApplication.getInstance().settingChanged = false;
                setVideoRecording(false);

                while (true) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // Ends on settingChanged or after stopTimeoutMs, so together with the extra second
                    // below this click can block for about 4 s.
                    if(System.currentTimeMillis() - lastStopTime > stopTimeoutMs)
                    {
                        break;
                    }

                    if(AeeApplication.getInstance().settingChanged)
                    {
                        break;
                    }
                }

                ((VideoPlayerActivity) activity).elapsedSeconds = 0;
                ((VideoPlayerActivity) activity).captureStartTime = 0;
                ((VideoPlayerActivity) activity).recording = false;

                videoRecording = false;
                recording = false;
                // A start notice not yet applied belongs to the recording just stopped.
                AeeApplication.getInstance().videoStarted = false;

                try {
                    // Pauses one more second after the stop reply, or after the timeout, before
                    // the activity is marked active again.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                ((VideoPlayerActivity) activity).active = true;

                // The displayed recording time is reset in the shared settings map.
                AeeApplication.getInstance().currentSettings.put("video_time", "00:00:00");
                AeeApplication.getInstance().flagL = false;
                AeeApplication.getInstance().flagX = true;

                // Without preview while recording, the activity is asked to reset its preview and
                // the user is told so.
                if ( !AeeApplication.getInstance().previewWhileRecording ) {
                    ToastUtils.showCenteredToast(activity.getString(R.string.preview_reset), true);
                    ((VideoPlayerActivity) activity).resetRequested = true;
                }

                // stopping is cleared only at the end, so further stop clicks are ignored through
                // all the waits above.
                lastOperateTime = 0;
                stopping = false;

                break;

            case R.id.play_set:
                if (videoRecording) {
                    ToastUtils.showCenteredToast(activity.getString(R.string.stop_record), true);
                    return;
                }

                if (recording) {
                    ToastUtils.showCenteredToast(activity.getString(R.string.stop_continue), true);
                    return;
                }

                // The waits below run on a thread of their own, so the UI thread stays free; the
                // button, off until they end, and the settings screen are handled back on it.
                playSetButton.setClickable(false);
                new Thread(() -> {
                    if(stopping){
                        ToastUtils.showCenteredToast(activity.getString(R.string.is_loading), true);
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    ((VideoPlayerActivity) activity).active = false;
                    ((VideoPlayerActivity) activity).resetRequested = false;
                    long now = System.currentTimeMillis();
                    long t2 = 0;
                    // Waits while a capture is marked busy, showing the loading toast only on the
                    // first round. After more than longWaitMs (5000) it stops waiting and goes on
                    // anyway, about 25 rounds.
                    while (true) {
                        if (!isBusy()) {
                            // Re-enables the button as soon as the device is not busy, before the
                            // preview stop below.
                            activity.runOnUiThread(() -> playSetButton.setClickable(true));
                            break;
                        }

                        if (t2 == 0) {
                            ToastUtils.showCenteredToast(activity.getString(R.string.is_loading), true);
                        }
                        t2 = System.currentTimeMillis();

                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        if (t2 - now > longWaitMs) {
                            break;
                        }
                    }

                    stopPreview();

                    // previewStopped must be false before sending, or waitForStop would return true on a stale
                    // value.
                    AeeApplication.getInstance().previewStopped = false;

                    CameraControl.getInstance().sendCodeAsync(new VideoStopPreviewCallback(this), Constants.CMD_STOP_PREVIEW);

                    // If the preview does not stop within about 4 s, the settings screen is not
                    // opened and the button is re-enabled.
                    if(!waitForStop(mediumWaitMs)){
                        ToastUtils.showCenteredToast(activity.getString(R.string.system_busy), true);
                        activity.runOnUiThread(() -> playSetButton.setClickable(true));
                        return;
                    }
                    Analytics.logEvent("test","201610108---------AMBA_STOP_VF continue");
                    // Starting the activity and touching the button are done on the UI thread.
                    activity.runOnUiThread(() -> {
                        playSetButton.setClickable(true);
                        intent.setClass(activity, CameraSettingActivity.class);
                        activity.startActivity(intent);
                    });
                }).start();
                break;

            case R.id.replay:
                if (videoRecording) {
                    ToastUtils.showCenteredToast(activity.getString(R.string.stop_record), true);
                    return;
                }

                if (recording) {
                    ToastUtils.showCenteredToast(activity.getString(R.string.stop_continue), true);
                    return;
                }
                ((VideoPlayerActivity) activity).resetRequested = false;
                if (isBusy()) {
                    ToastUtils.showCenteredToast(activity.getString(R.string.system_busy), true);
                    return;
                }

                if(!AeeApplication.getInstance().autoSave){
                    stopPreview();
                }
                ((VideoPlayerActivity) activity).releasePlayer();
                ((VideoPlayerActivity) activity).resetPlaybackState();
                intent.setClass(activity, PlayBackActivity.class);
                // Static mode is set before startActivity so the playback screen reads 0 when it
                // starts.
                PlayBackActivity.playMode = 0;
                activity.startActivity(intent);
                break;

        }
    }

    /**
     * Built at field initialization like menuClickListener; the picker's arrows and label all
     * share it.
     */
    View.OnClickListener modeClickListener = new VideoResolutionClickListener(
            BottomOperateView.this);

    /**
     * Steps through the camera's video resolutions (video) or photo sizes (photo modes) with
     * modeClickListener, starting at the current value.
     */
    private void showResolutionPopup() {
        try {
            String key = captureType == 0 ? "video_resolution" : "photo_size";
            modes = (String[]) AeeApplication.getInstance().optionsMap.get(key);
            View contentView = LayoutInflater.from(activity).inflate(R.layout.layout_view_resolution_select, null);
            contentView.findViewById(R.id.left).setOnClickListener(modeClickListener);
            contentView.findViewById(R.id.right).setOnClickListener(modeClickListener);
            modeText = (TextView) contentView.findViewById(R.id.resolutionText);
            modeText.setOnClickListener(modeClickListener);
            // An index outside modes makes the next line throw, which the catch below absorbs.
            modeIndex = MediaUtils.indexOfValue((String) AeeApplication.getInstance().currentSettings.get(key), modes);
            modeText.setText(modes[modeIndex]);

            // A new popup is built on every call and not kept, so each one closes by its own touch
            // handling.
            PopupWindow resolutionPopup = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            resolutionPopup.setFocusable(true);
            resolutionPopup.setOutsideTouchable(true);
            resolutionPopup.setBackgroundDrawable(new BitmapDrawable());
            resolutionPopup.setAnimationStyle(R.style.AnimationFade);
            contentView.measure(0, 0);
            // Placed 5 px above the bar, aligned with the resolution label; with the bar's top at
            // 900 and a content height of 120, y = 900 - 120 - 5 = 775.
            resolutionPopup.showAtLocation(resolutionText, Gravity.NO_GRAVITY, resolutionText.getLeft(),
                    layoutViewBottom.getTop() - contentView.getMeasuredHeight() - 5);
        } catch (Exception e) {
            // No option list yet (or it is empty): no popup.
            e.printStackTrace();
        }
    }

    /**
     * A reconnect flagged by StatusCheckTask is waiting for ShowPendingMenuTask.
     */
    public boolean hasPendingMenu() {
        // Reports the application's statusRefreshNeeded flag as-is.
        return AeeApplication.getInstance().statusRefreshNeeded;
    }

    /**
     * 显示主菜单.
     */
    public void showPopupMenu() {
        // popupWindow is set during construction, so the first branch runs only if the field was
        // cleared after that; both branches use the same position.
        if(popupWindow == null) {
            initPopupMenu();
            // Centers the popup on the icon: icon left 100, width 60 and popup width 200 give x =
            // 100 - 100 + 30 = 30, and bar top 900 with popup height 300 gives y = 595.
            popupWindow.showAtLocation(operateTypeIcon,
                    Gravity.NO_GRAVITY,
                    operateTypeIcon.getLeft() - popupWidth / 2 + operateTypeIcon.getWidth() / 2,
                    layoutViewBottom.getTop() - popupHeight - 5);
        } else {
            popupWindow.showAtLocation(operateTypeIcon,
                    Gravity.NO_GRAVITY,
                    operateTypeIcon.getLeft() - popupWidth / 2 + operateTypeIcon.getWidth() / 2,
                    layoutViewBottom.getTop() - popupHeight - 5);
        }
    }

    public boolean isVideoRecording() {
        return videoRecording;
    }

    public boolean isRecording() {
        return recording;
    }


    /**
     * Does nothing when autoSave is set; otherwise flagX is cleared, the opposite of the session
     * restart in toggleRecording.
     */
    public void stopPreview() {
        if (!AeeApplication.getInstance().autoSave) {
            try {
                AeeApplication.getInstance().flagX = false;
                // The 500 ms pause follows stopSession only when flagK is set.
                if(AeeApplication.getInstance().flagK) {
                    CameraControl.getInstance().linkManager.stopSession();
                    Thread.sleep(500);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Blocked storage shows a toast and sends nothing. The busy wait is at most 25 rounds of 200
     * ms, the same 5000 ms window isBusy uses, and the capture is sent even if the busy flag never
     * clears.
     */
    private void takePhoto() {
        if(!isStorageBlocked())
        {
            // waits at most 25 rounds of 200 ms while a capture is still busy
            for (int i = 0; i < 25 && isBusy(); i++) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // Only photo and fast-shot captures mark busy with a timestamp, so the next capture or
            // settings click waits up to 5 s; continuous mode 3 is not marked.
            if (mode == 2 || mode == 1) {
                // 进入忙碌的标识
                AeeApplication.getInstance().lastSeenTime = System.currentTimeMillis();
                AeeApplication.getInstance().captureBusy = true;
            }

            CameraControl.getInstance().sendCodeAsync(new VideoCaptureCallback(BottomOperateView.this), Constants.CMD_CAPTURE);
        }
    }

    public boolean stopping = false;

    /**
     * Limit for the stop click's wait loop, after which the stop goes ahead without a reply.
     */
    public final int stopTimeoutMs = 3000;

    /**
     * Read-out counts above this are shown as zero in updateStatus.
     */
    public final int maxCount = 60000;

    /**
     * When true, a click that would take a single photo through toggleRecording does nothing.
     */
    public boolean skipStart = false;

    private void requestStop() {
        CameraControl.getInstance().sendCodeAsync(new VideoStopCaptureCallback(this), Constants.CMD_STOP_CAPTURE);
    }

    /**
     * Steps the counts once per call while recording: the remaining count drops but never below 1
     * (2 becomes 1, 1 stays 1, 0 stays 0), and picsCount rises without a maxCount check.
     */
    public void updateCounters() {
        if(!recording){
            return;
        }

        //显示还可录制时间 ,还可录制照片张数
        if(AeeApplication.getInstance().remainderCount > 1){
            AeeApplication.getInstance().remainderCount--;
        }
        remainderText.setText(String.format("%04d",AeeApplication.getInstance().remainderCount));

        // 显示总录制张数或者总录制时间
        AeeApplication.getInstance().picsCount++;
        picsText.setText(String.format("%04d", AeeApplication.getInstance().picsCount));
    }

    /**
     * Checks whether a capture started less than five seconds ago is still marked busy.
     *
     * @return Is device busy
     */
    public boolean isBusy() {
        // The local holds the current time, despite sharing its name with the application's stamp.
        long  lastSeenTime = System.currentTimeMillis();
        // Busy only while captureBusy is set and under 5000 ms have passed. Stamped at t, a check at
        // t+4999 is busy, and at t+5000 it is not and captureBusy is cleared until set again.
        if (AeeApplication.getInstance().captureBusy && lastSeenTime - AeeApplication.getInstance().lastSeenTime < longWaitMs) {
            return true;
        } else {
            // Else, clear the busy flag
            AeeApplication.getInstance().captureBusy = false;
        }
        return false;
    }

    /**
     * Waits until the reply flag is set, at most about the given time.
     *
     * @return Whether the reply arrived in time
     */
    public boolean waitForReady(int timeoutMs) {
        long start = System.currentTimeMillis();
        long now = System.currentTimeMillis();

        while (!AeeApplication.getInstance().settingChanged) {
            now = System.currentTimeMillis();

            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // The deadline is checked against the time read before the sleep, so a missing reply
            // returns false after about timeoutMs plus one 500 ms round. With 2000 that is about
            // 2.5 s. If settingChanged is already true, it returns true at once without sleeping.
            if (now - start >= timeoutMs) {
                return false;
            }
        }

        return true;
    }

    // Do not allow more than one action within 3 seconds
    public boolean isThrottled() {
        // Stamped at t, a call at t+2999 is refused without moving the stamp; one at t+3000 passes
        // and restamps, so refused calls do not extend the window.
        if ((System.currentTimeMillis() - AeeApplication.getInstance().lastUpdateTime < 3 * 1000)) {
            return true;
        } else {
            AeeApplication.getInstance().lastUpdateTime = System.currentTimeMillis();
        }
        return false;
    }

    /**
     * Polls previewStopped every 200 ms using the same deadline rule as waitForReady; with 4000 a
     * missing stop returns false after about 4.2 s.
     */
    public boolean waitForStop(int timeoutMs) {
        long start = System.currentTimeMillis();
        long now = System.currentTimeMillis();
        while (!AeeApplication.getInstance().previewStopped) {
            now = System.currentTimeMillis();
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (now - start >= timeoutMs) {
                return false;
            }
        }
        return true;
    }


    /**
     * Leaves the bar in stopped continuous mode: the photo icon, captureType 1 and mode 3, with
     * the activity's record and refresh flags cleared.
     */
    public void resetPreview() {
        recording = false;
        mode = 3;
        captureType = 1;
        ((VideoPlayerActivity)activity).recordActive = false;
        operateButton.setImageResource(R.drawable.record_photo_selector);
        ((VideoPlayerActivity)activity).refreshing = false;
        // With appStatus at 1, a later updateStatus(true) restores neither capture nor video
        // recording.
        AeeApplication.getInstance().appStatus = 1;
    }

    /**
     * Each true result also shows a toast, so callers only need to return.
     */
    public boolean isStorageBlocked() {
        // storageFull is checked first, so card_full wins when both flags are set.
        if (AeeApplication.getInstance().storageFull) {
            ToastUtils.showCenteredToast(activity.getString(R.string.card_full), true);
        } else if (AeeApplication.getInstance().storageMissing) {
            ToastUtils.showCenteredToast(activity.getString(R.string.card_null), true);
        } else {
            return false;
        }
        return true;
    }

    /**
     * synchronized on this instance, so two toggles cannot run their sequences at once. Resumed
     * with recording running stops the capture, resumed while idle starts it, and not resumed
     * takes one photo.
     */
    public synchronized void toggleRecording() {
        if(resumed){
            if(recording){
                // Refuses when another action ran in the last 3 s or a refresh is in progress;
                // passing isThrottled also stamps lastUpdateTime for the loop's 5 s limit.
                if(!isThrottled() && !((VideoPlayerActivity)activity).refreshing){
                    ((VideoPlayerActivity) activity).refreshing = true;
                    ((VideoPlayerActivity)activity).captureStartTime = 0;
                    // Cleared before requestStop so the loop breaks on this stop's reply.
                    AeeApplication.getInstance().settingChanged = false;
                    requestStop();

                    AeeApplication.getInstance().continuousShooting = false;
                    // captureStopStage is 2 while waiting for the stop, 4 after the stream restart, and 0
                    // at the end. The start path below refuses while it is above 0.
                    AeeApplication.getInstance().captureStopStage = 2;
                    while (true) {
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (AeeApplication.getInstance().settingChanged) {
                            break;
                        }
                        // lastUpdateTime was stamped by isThrottled just before, so this gives up
                        // about 5 s after the stop request if settingChanged never turns true.
                        if(System.currentTimeMillis() - AeeApplication.getInstance().lastUpdateTime >= 5000){
                            break;
                        }
                    }
                    // The save toast shows whether the loop ended on the reply or on the 5 s
                    // limit.
                    ToastUtils.showCenteredToast(activity.getString(R.string.system_save), true);
                    ((VideoPlayerActivity) activity).resetRequested = true;
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }


                    // Unless autoSave is set, the link session is restarted and flagX set again,
                    // undoing stopPreview.
                    try{
                        if (!AeeApplication.getInstance().autoSave) {
                            AeeApplication.getInstance().flagX = true;
                            CameraControl.getInstance().linkManager.startSession();
                        }
                        Thread.sleep(200);
                        AeeApplication.getInstance().captureStopStage = 4;
                    }catch (InterruptedException e){
                        e.printStackTrace();
                    }

                    AeeApplication.getInstance().flagL = false;

                    ((VideoPlayerActivity) activity).recordActive = false;
                    operateButton.setImageResource(R.drawable.record_photo_selector);
                    // The stage is back to 0, so a new start can pass the check in the start
                    // branch.
                    AeeApplication.getInstance().captureStopStage = 0;
                    ((VideoPlayerActivity)activity).refreshing = false;
                    recording = false;
                    // A pending flagAv is consumed once here, resetting indexK to 1.
                    if (AeeApplication.getInstance().flagAv) {
                        AeeApplication.getInstance().indexK = 1;
                        AeeApplication.getInstance().flagAv = false;
                    }
                    ToastUtils.showCenteredToast(activity.getString(R.string.operate_finish), true);

                    ((VideoPlayerActivity)activity).active = true;
                }else{
                    ToastUtils.showCenteredToast(activity.getString(R.string.system_busy), true);
                }

            }else{
                // Refuses to start while a stop sequence is still at stage 2 or 4, or while the
                // activity is refreshing.
                if(AeeApplication.getInstance().captureStopStage > 0 || ((VideoPlayerActivity)activity).refreshing){
                    ToastUtils.showCenteredToast(activity.getString(R.string.system_busy), true);
                    return;
                }
                if (isStorageBlocked())
                    return;

                // The button stays unclickable for the whole start sequence, about 1 s or more,
                // and is re-enabled at the end.
                operateButton.setClickable(false);
                ((VideoPlayerActivity)activity).refreshing = true;
                ((VideoPlayerActivity)activity).stopPlayback();
                // Playback and the link session are stopped before the capture starts, with a 50
                // ms pause when the session may have been closed.
                stopPreview();
                if(!AeeApplication.getInstance().autoSave) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                ((VideoPlayerActivity) activity).resetRequested = false;
                operateButton.setImageResource(R.drawable.record_stop_selector);
                AeeApplication.getInstance().continuousShooting = true;
                // Storage was already checked above, so takePhoto sends the capture unless a busy
                // mark from an earlier photo makes it wait first.
                takePhoto();
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                ((VideoPlayerActivity)activity).captureStartTime = System.currentTimeMillis();
                ((VideoPlayerActivity)activity).recordActive = true;
                ((VideoPlayerActivity)activity).refreshing = false;
                // From here updateCounters steps the counts and the next operate click goes to the
                // stop branch.
                recording = true;
                operateButton.setClickable(true);
            }
        }else{
            if(skipStart)
            {
                return;
            }

            // Not resumed: the operate click is a single capture.
            takePhoto();
        }
    }
}
