/*
 * Drives a camera control bar. It binds the bar's views, shows a mode menu and a resolution popup,
 * and turns clicks into camera commands sent asynchronously through the CameraControl singleton,
 * each send with a new callback object. State is shared in two places: local fields such as
 * captureMode, currentMode, recording and capturing, and fields of the AeeApplication singleton
 * such as currentSettings, cardFull, cardMissing, picCount and remainingPhotos.
 * refreshCameraStatus reads currentSettings to redraw the readouts and to set the card flags that
 * hasCardProblem checks before recording or capture. The apply*Mode methods switch the visible
 * mode and can also send the matching setting to the camera.
 */
package com.norveto.aerialphotography.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norveto.aerialphotography.AeeApplication;
import com.norveto.aerialphotography.R;
import com.norveto.aerialphotography.VitamioPlayerActivity;
import com.norveto.aerialphotography.bean.SendMsg;
import com.norveto.aerialphotography.control.CameraControl;
import com.norveto.aerialphotography.playback.PlayBackActivity;
import com.norveto.aerialphotography.setting.CameraSettingActivity;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Serves as the click listener for the bar's own buttons, which bindViews wires up. The mode menu
 * and the resolution popup use separate listeners, each built with this instance.
 */
public class CameraControlBar implements View.OnClickListener {
    String captureSuccessText;
    String stopCaptureText;
    protected boolean suppressModeSwitch = false;
    private TextView resolutionText;
    private View recordPhotoButton;
    private View stopButton;
    private ImageView operateTypeIcon;
    private ImageView operateButton;
    private TextView perspectiveText;
    private TextView remainderText;
    private TextView picsText;
    private View replayButton;
    View.OnClickListener menuClickListener;
    boolean recordModeActive = false;
    protected boolean capturing = false;
    /**
     * refreshCameraStatus shows any parsed shot count above this as 0.
     */
    public final int maxCount = 60000;
    /**
     * Only matters while AeeApplication.forceFullSizePhoto is set. It decides whether a single
     * photo shot first switches the camera to the 12M photo size.
     */
    boolean autoSetPhotoSize = true;
    /**
     * The apply methods set 0 for video and 1 for photo, fast shot and continuous.
     * refreshCameraStatus sets 3 when it restores a continuous capture. The operate click and
     * showResolutionPopup branch on this value.
     */
    int captureMode = 0;
    /**
     * Only matters while forceFullSizePhoto is set. It decides whether the photo size saved in
     * statusExtra is sent back after a single shot.
     */
    boolean resetPhotoSize = true;
    Activity activity;
    /**
     * Parsed from the get_dv_fs fields by refreshCameraStatus and shown in picsText.
     */
    int shotCount = 0;
    private View bottomLayout;
    private View photoOption;
    private View videoOption;
    /**
     * 0 is video, 1 photo, 2 fast shot and 3 continuous. refreshCameraStatus chooses which
     * readouts to show from this value.
     */
    public int currentMode = 0;
    private View fastShotOption;
    private String errorCodeText;
    String successText;
    public final int timeoutMillis = 6000;
    private final int shortTimeoutMillis = 5000;
    public boolean operationPending = false;
    private View recordLayout;
    private int menuWidth;
    private int menuHeight;
    TextView resolutionLabel;
    private View leftButton;
    private View playSetButton;
    /**
     * Seconds of video time left, read from get_dv_fs field 1. updateRemainingTime subtracts the
     * elapsed time from it. It is also one of the inputs to the card check in refreshCameraStatus.
     */
    int totalSeconds = 999;
    /**
     * When true, a single photo shot waits 980 ms and then asks the activity to update the record
     * time.
     */
    boolean stopAfterShot;
    protected boolean recording = false;
    private int resolutionPopupWidth;
    private int resolutionPopupHeight;
    private String[] resolutionOptions;
    private View rightButton;
    PopupWindow menuPopup;
    private PopupWindow resolutionPopup;
    /**
     * Remaining photo count, read from get_dv_fs field 2. Together with totalSeconds and shotCount
     * it decides the card flags.
     */
    int photoCount = 999;
    /**
     * Position in resolutionOptions of the label shown in the resolution popup. cycleResolution
     * moves it and wraps it at both ends.
     */
    private int resolutionIndex = 0;
    private View rootView;

    /**
     * Set while the video resolution text is 720P/200. It makes the snapshot button in the record
     * layout show a toast instead of capturing.
     */
    private boolean unsupportedResolution = false;

    public CameraControlBar(Activity activity, View view) {

        // Must come before bindViews, because initMenuPopup, reached through bindViews, attaches
        // menuClickListener to the menu items. In the other order the items would get null.
        this.menuClickListener=new ModeSelectClickListener(this);

        this.activity = activity;
        rootView = view;
        bindViews();
        successText = activity.getString(R.string.success);
        captureSuccessText = activity.getString(R.string.str_capture_success);
        stopCaptureText = activity.getString(R.string.str_stop_capture);
        // These strings are read once here, so they keep the locale the activity had at
        // construction.
        errorCodeText = activity.getString(R.string.str_ErrorCode);
    }

    /**
     * With sendCommand true, the photo mode is also sent to the camera. With false, only the views and local
     * state change, as when mirroring the camera's state.
     */
    protected void applyPhotoMode(boolean sendCommand) {
        if (sendCommand) {
            // Each mode sends its own entry of photoModeValues: index 0 here, 1 for fast shot and
            // 3 for continuous.
            sendSetting(OptionFilter.photoModeValues[0], "photo_mode");
        }
        videoOption.setBackgroundResource(R.drawable.black);
        photoOption.setBackgroundResource(R.drawable.blue);
        fastShotOption.setBackgroundResource(R.drawable.black);
        operateTypeIcon.setImageResource(R.drawable.state_btn_photo);
        // captureMode 1 sends operate-button clicks to the photo branch of onClick.
        captureMode = 1;
        recordLayout.setVisibility(View.GONE);
        operateButton.setVisibility(View.VISIBLE);
        operateButton.setImageResource(R.drawable.record_photo_selector);
        currentMode = 1;
        // Clears the shared flag that applyFastShotMode sets.
        AeeApplication.getInstance().fastShotMode = false;
    }

    /**
     * settingChanged is cleared before the asynchronous send, so this returns before the
     * camera answers.
     */
    void sendSetting(String value, String name) {
        AeeApplication.getInstance().settingChanged = false;
        // The message carries the value first and the setting name second, for example
        // photoModeValues[0] under "photo_mode".
        SendMsg settingMsg = new SendMsg(Constants.CMD_SET_SETTING, value, name);
        CameraControl.getInstance().sendMessageAsync(new SettingReplyCallback(this), settingMsg);
    }

    /**
     * Parses the value and returns it zero-padded to four digits, so "12" gives "0012". Callers
     * parse the result back to an int, which turns "0012" into 12 again. Non-numeric input throws
     * NumberFormatException.
     */
    private String padToFourDigits(String value) {
        return String.format("%04d", Integer.parseInt(value));
    }

    /**
     * Moves resolutionIndex by step and wraps to the opposite end whenever the result leaves the
     * range. With 4 options at index 3, step 1 gives 0; at index 0, step -1 gives 3; at index 1,
     * step 1 gives 2. Expects resolutionOptions to be set and non-empty, as showResolutionPopup
     * leaves it. With an empty array the read in setText throws.
     */
    void cycleResolution(int step) {
        int size = resolutionOptions.length;
        int newIndex;
        if (resolutionIndex + step > size - 1) {
            newIndex = 0;
        } else {
            if (resolutionIndex + step < 0) {
                newIndex = size - 1;
            } else {
                newIndex = resolutionIndex + step;
            }
        }
        resolutionIndex = newIndex;
        resolutionLabel.setText(resolutionOptions[resolutionIndex]);
    }

    /**
     * Makes the same view changes as applyPhotoMode, but highlights the fast-shot option, sets
     * currentMode to 2 and sets the shared fastShotMode flag.
     */
    final void applyFastShotMode(boolean sendCommand) {
        if (sendCommand) {
            sendSetting(OptionFilter.photoModeValues[1], "photo_mode");
        }
        videoOption.setBackgroundResource(R.drawable.black);
        photoOption.setBackgroundResource(R.drawable.black);
        fastShotOption.setBackgroundResource(R.drawable.blue);
        operateTypeIcon.setImageResource(R.drawable.state_btn_fast_shot);
        captureMode = 1;
        recordLayout.setVisibility(View.GONE);
        operateButton.setVisibility(View.VISIBLE);
        operateButton.setImageResource(R.drawable.record_photo_selector);
        currentMode = 2;
        AeeApplication.getInstance().fastShotMode = true;
    }

    /**
     * Highlights none of the three menu options and leaves fastShotMode as it was.
     */
    final void applyContinuousMode(boolean sendCommand) {
        if (sendCommand) {
            sendSetting(OptionFilter.photoModeValues[3], "photo_mode");
        }
        videoOption.setBackgroundResource(R.drawable.black);
        photoOption.setBackgroundResource(R.drawable.black);
        fastShotOption.setBackgroundResource(R.drawable.black);
        operateTypeIcon.setImageResource(R.drawable.state_btn_continuous);
        captureMode = 1;
        recordLayout.setVisibility(View.GONE);
        operateButton.setVisibility(View.VISIBLE);
        operateButton.setImageResource(R.drawable.record_photo_selector);
        currentMode = 3;
    }

    /**
     * Sends start or stop record only while connected. It refuses to start when hasCardProblem
     * reports a full or missing card, and then returns before changing anything. When not
     * connected, the local flag and the views still change even though no command is sent.
     */
    private void setRecording(boolean state) {
        RecordCallback recSetReceiver;
        if (AeeApplication.getInstance().connected) {
            if (state) {
                if (hasCardProblem()) {
                    return;
                }
            }
            recSetReceiver = new RecordCallback(this);
            // RecordCallback gets the camera's reply. The views below change without waiting for
            // it.
            CameraControl.getInstance().sendCodeAsync(recSetReceiver, state ? Constants.CMD_START_RECORD : Constants.CMD_STOP_RECORD);
        }
        recording = state;

        if (recording) {
            recordLayout.setVisibility(View.VISIBLE);
            operateButton.setVisibility(View.INVISIBLE);
        } else {
            recordLayout.setVisibility(View.INVISIBLE);
            operateButton.setVisibility(View.VISIBLE);
        }

    }

    private void bindViews() {
        bottomLayout = rootView.findViewById(R.id.layout_view_bottom);
        recordLayout = rootView.findViewById(R.id.layout_record);
        replayButton = rootView.findViewById(R.id.replay);
        operateTypeIcon = (ImageView) rootView.findViewById(R.id.operate_type);
        operateButton = (ImageView) rootView.findViewById(R.id.operate);
        stopButton = rootView.findViewById(R.id.record_operate_stop);
        recordPhotoButton = rootView.findViewById(R.id.record_operate_photo);
        resolutionText = (TextView) rootView.findViewById(R.id.resolution);
        perspectiveText = (TextView) rootView.findViewById(R.id.perspective);
        remainderText = (TextView) rootView.findViewById(R.id.remainder);
        picsText = (TextView) rootView.findViewById(R.id.pics);
        // The readouts stay blank until refreshCameraStatus fills them.
        resolutionText.setText("");
        perspectiveText.setText("");
        remainderText.setText("");
        picsText.setText("");
        playSetButton = rootView.findViewById(R.id.play_set);
        replayButton.setOnClickListener(this);
        operateTypeIcon.setOnClickListener(this);
        operateButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        recordPhotoButton.setOnClickListener(this);
        resolutionText.setOnClickListener(this);
        playSetButton.setOnClickListener(this);
        // Needs activity and menuClickListener already set, which the constructor does before it
        // calls bindViews.
        initMenuPopup();
    }

    private void initMenuPopup() {
        View contentView = activity.getLayoutInflater().inflate(R.layout.my_layout_view_menu, null);
        videoOption = contentView.findViewById(R.id.video);
        videoOption.setOnClickListener(menuClickListener);
        photoOption = contentView.findViewById(R.id.photo);
        photoOption.setOnClickListener(menuClickListener);
        fastShotOption = contentView.findViewById(R.id.fast_shot);
        fastShotOption.setOnClickListener(menuClickListener);
        // -2 is wrap_content for both width and height.
        menuPopup = new PopupWindow(contentView, -2, -2);
        menuPopup.setFocusable(true);
        menuPopup.setOutsideTouchable(true);
        menuPopup.update();
        // Being focusable, touchable outside and having a background drawable lets a touch outside
        // the popup dismiss it.
        menuPopup.setBackgroundDrawable(new BitmapDrawable());
        menuPopup.setAnimationStyle(R.style.AnimationFade);
        // measure(0, 0) uses unspecified specs, so the content reports its natural size.
        // showMenuPopup uses that size to center the menu above the mode icon.
        contentView.measure(0, 0);
        menuWidth = menuPopup.getContentView().getMeasuredWidth();
        menuHeight = menuPopup.getContentView().getMeasuredHeight();
    }

    /**
     * Does nothing beyond hasCardProblem's toast when the card is flagged. Otherwise it stamps
     * lastSeenTime and sets captureRequested, both of which isStale reads. It then sends the
     * capture code and sleeps one second on the calling thread before returning.
     */
    private void startCapture() {
        CameraControl cameraControl;
        if (!hasCardProblem()) {
            AeeApplication.getInstance().lastSeenTime = System.currentTimeMillis();
            AeeApplication.getInstance().captureRequested = true;
            cameraControl = CameraControl.getInstance();
            CaptureCallback captureCallback = new CaptureCallback(this);
            cameraControl.sendCodeAsync(captureCallback, Constants.CMD_CAPTURE);

            try {
                TimeUnit.SECONDS.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Sends the stop-capture code. The operate button uses it to end a running timelapse capture.
     */
    private void sendSaveCommand() {
        CameraControl cameraControl = CameraControl.getInstance();
        StopCaptureCallback stopCallback = new StopCaptureCallback(this);
        cameraControl.sendCodeAsync(stopCallback, Constants.CMD_STOP_CAPTURE);
    }

    /**
     * Applies a record state without sending any command: 1 shows recording, 2 shows the stop
     * state, and any other value changes nothing. refreshCameraStatus calls it for the
     * videoStarted and videoCompleted flags.
     */
    public void setRecordState(int state) {
        if (state == 1) {
            recording = true;
            captureMode = 0;
            capturing = false;

            if (recording) {
                operateTypeIcon.setImageResource(R.drawable.state_btn_video);
                recordLayout.setVisibility(View.VISIBLE);
                operateButton.setVisibility(View.INVISIBLE);
            }
        } else {
            if (state == 2) {
                captureMode = 0;
                recordLayout.setVisibility(View.INVISIBLE);
                // On stop, the operate button goes back to the video icon, since captureMode is 0.
                operateButton.setImageResource(R.drawable.lu_selector);
                operateButton.setVisibility(View.VISIBLE);
                recording = false;
                capturing = false;
            }
        }
    }

    /**
     * Expects "HH:MM:SS" and shows totalSeconds minus the elapsed time. With totalSeconds 600,
     * "00:01:30" gives 600 - 90 = 510, formatted as "0510". Input with fewer than three fields
     * throws, and elapsed time past totalSeconds gives a negative value.
     */
    public void updateRemainingTime(String time) {
        String[] timeParts = time.split(":");
        String secondsStr = timeParts[2];
        String minutesStr = timeParts[1];
        int seconds = Integer.parseInt(secondsStr);
        int minutes = Integer.parseInt(minutesStr);
        int hours = Integer.parseInt(timeParts[0]);
        int remaining = (totalSeconds - ((hours * 3600) + (minutes * 60) + seconds));
        remainderText.setText(MediaUtils.formatDuration(String.format("%04d", remaining)));
    }

    /**
     * Redraws the bar from AeeApplication.currentSettings. get_dv_fs is split on spaces and read
     * by index: field 1 is video seconds, 2 remaining photos, 3 the shot count in video mode and 4
     * the shot count in photo modes. With fromPreview set, appStatus first restores a capture or
     * recording in progress. Then the mode's readouts are shown, the mode views are reapplied
     * unless suppressModeSwitch is set, and the card flags are recomputed.
     */
    public void refreshCameraStatus(boolean fromPreview) {

        Map _map = AeeApplication.getInstance().currentSettings;
        // get_dv_fs must be present, because split is called on it directly. A missing key throws
        // before anything is drawn.
        String[] fs = ((String) _map.get("get_dv_fs")).split(" ");
        String s = (String) _map.get("video_resolution");
        String photoSize = (String) _map.get("photo_size");
        String fovSetting = (String) _map.get("video_fov");
        System.out.println("photoSize------->" + MediaUtils.formatMegabytes(photoSize));
        System.out.println("photoSize------->" + photoSize);
        // statusText holds the formatted photo size, which onClick compares with "12M".
        // statusExtra keeps the raw value that is sent back when the size is restored.
        AeeApplication.getInstance().statusText = MediaUtils.formatMegabytes(photoSize);
        AeeApplication.getInstance().statusExtra = photoSize;
        if (_map != null) {
            // appStatus 3 restores an in-progress continuous capture and sets timelapseMode.
            // appStatus 2 restores recording.
            if (fromPreview) {
                if (AeeApplication.getInstance().appStatus == 3) {
                    capturing = true;
                    timelapseMode = true;
                    captureMode = 3;
                    currentMode = 3;
                    // A continuous capture is in progress, so the operate button shows the stop
                    // icon.
                    operateButton.setImageResource(R.drawable.record_stop_selector);
                } else {
                    capturing = false;
                }
                if (AeeApplication.getInstance().appStatus == 2) {
                    recording = true;
                    captureMode = 0;
                    currentMode = 0;
                    if (recording) {
                        recordLayout.setVisibility(View.VISIBLE);
                        operateButton.setVisibility(View.INVISIBLE);
                    }
                }
            }
            // videoStarted wins if both flags are set. videoCompleted then stays set for a later
            // refresh.
            if (AeeApplication.getInstance().videoStarted) {
                setRecordState(1);
                AeeApplication.getInstance().videoStarted = false;
            } else {
                if (AeeApplication.getInstance().videoCompleted) {
                    setRecordState(2);
                    AeeApplication.getInstance().videoCompleted = false;
                }
            }

            try {

                // currentMode may have just been set by the appStatus branch above.
                switch (this.currentMode) {
                    case 0: {
                        if (MediaUtils.getResolutionText(s).equals("720P/200")) {
                            // 200fps不支持抓拍
                            unsupportedResolution = true;
                        } else {
                            unsupportedResolution = false;
                        }
                        resolutionText.setText(MediaUtils.getResolutionText(s));

                        // A missing or non-numeric field 1 makes totalSeconds 0. The card check
                        // below then depends on shotCount alone.
                        try {
                            totalSeconds = Integer.parseInt(fs[1]);
                        } catch (Exception e) {
                            e.printStackTrace();
                            totalSeconds = 0;
                        }

                        remainderText.setText(MediaUtils.formatDuration(String.format("%04d", totalSeconds)));
                        try {
                            // In video mode the shot count comes from field 3. With three or fewer
                            // fields it is 0.
                            if (fs.length > 3)
                                shotCount = Integer.parseInt(padToFourDigits(fs[3]));
                            else
                                shotCount = 0;
                        } catch (Exception e) {
                            e.printStackTrace();
                            shotCount = 0;
                        }

                        if (shotCount > maxCount) {
                            shotCount = 0;
                        }
                        picsText.setText(String.format("%04d", shotCount));
                        // With suppressModeSwitch set, the readouts update but the mode icon and
                        // the menu highlight are left alone.
                        if (!suppressModeSwitch) {
                            // false sends nothing to the camera; only the views and the mode
                            // fields change.
                            applyVideoMode(false);
                        }
                        break;
                    }
                    case 1: {
                        resolutionText.setText(MediaUtils.formatMegabytes(photoSize));
                        try {
                            if (fs.length > 2)
                                photoCount = Integer.parseInt(padToFourDigits(fs[2]));
                            else
                                photoCount = 0;
                        } catch (Exception e) {
                            e.printStackTrace();
                            photoCount = 0;
                        }
                        // In photo modes the remainder field shows remaining photos instead of
                        // time.
                        remainderText.setText(String.format("%04d", photoCount));
                        // Fields 2 and 4 are parsed separately here, so a bad field 4 zeroes only
                        // shotCount. In fast-shot mode below, one failure zeroes both.
                        if (fs.length > 4) {
                            try {
                                shotCount = Integer.parseInt(padToFourDigits(fs[4]));
                            } catch (Exception e) {
                                shotCount = 0;
                            }
                        } else {
                            shotCount = 0;
                        }
                        if (shotCount > maxCount) {
                            shotCount = 0;
                        }
                        // These seed updateShotCounts, which counts up locally during a capture.
                        // Fast-shot mode below leaves these two shared values unchanged.
                        AeeApplication.getInstance().picCount = shotCount;
                        AeeApplication.getInstance().remainingPhotos = photoCount;
                        picsText.setText(String.format("%04d", shotCount));

                        if (!suppressModeSwitch) {
                            applyPhotoMode(false);
                        }
                        break;
                    }
                    case 2: {
                        resolutionText.setText(MediaUtils.formatMegabytes(photoSize));
                        try {
                            if (fs.length > 4) {
                                photoCount = Integer.parseInt(padToFourDigits(fs[2]));
                                shotCount = Integer.parseInt(padToFourDigits(fs[4]));
                            } else {
                                photoCount = 0;
                                shotCount = 0;
                            }
                        } catch (Exception e) {
                            photoCount = 0;
                            shotCount = 0;
                        }
                        remainderText.setText(String.format("%04d", photoCount));
                        if (shotCount > maxCount) {
                            shotCount = 0;
                        }

                        picsText.setText(String.format("%04d", shotCount));
                        if (!suppressModeSwitch) {
                            applyFastShotMode(false);
                            break;
                        }
                        break;
                    }
                    // This case has no local catch. A non-numeric field jumps to the outer catch
                    // and skips the shared counters, the texts and the mode reapply.
                    case 3: {
                        resolutionText.setText(MediaUtils.formatMegabytes(photoSize));
                        if (fs.length > 4) {
                            photoCount = Integer.parseInt(padToFourDigits(fs[2]));
                            shotCount = Integer.parseInt(padToFourDigits(fs[4]));
                            if (shotCount > maxCount) {
                                shotCount = 0;
                            }
                        } else {
                            photoCount = 0;
                            shotCount = 0;
                        }
                        AeeApplication.getInstance().picCount = shotCount;
                        AeeApplication.getInstance().remainingPhotos = photoCount;

                        remainderText.setText(String.format("%04d", photoCount));
                        picsText.setText(String.format("%04d", shotCount));

                        if (!suppressModeSwitch) {
                            applyContinuousMode(false);
                        }
                        if (fromPreview && AeeApplication.getInstance().appStatus == 3) {
                            // Sets the stop icon again, because applyContinuousMode has just
                            // replaced it with the photo icon.
                            operateButton.setImageResource(R.drawable.record_stop_selector);
                        }
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // With at least 2 photos and 2 seconds left, the card is fine. Otherwise a shot count
            // of 2 to 10 also means fine, above 10 means full, and below 2 means missing. Example:
            // photoCount 0, totalSeconds 0 and shotCount 25 set cardFull; shotCount 5 sets neither
            // flag; shotCount 1 sets cardMissing.
            if (photoCount >= 2 && totalSeconds >= 2 || shotCount >= 2) {
                if (photoCount >= 2 && totalSeconds >= 2 || shotCount <= 10) {
                    AeeApplication.getInstance().cardFull = false;
                    AeeApplication.getInstance().cardMissing = false;
                } else {
                    AeeApplication.getInstance().cardFull = true;
                    AeeApplication.getInstance().cardMissing = false;
                }
            } else {
                AeeApplication.getInstance().cardMissing = true;
                AeeApplication.getInstance().cardFull = false;
            }

            // The field-of-view text is refreshed whatever the mode.
            perspectiveText.setText(MediaUtils.getFovText(fovSetting));
        }

    }


    /**
     * With restrictMode true, it also sends recordModeValues[0] as record_mode. Unlike the photo
     * modes it leaves recordLayout and operateButton visibility alone; setRecording and
     * setRecordState manage those.
     */
    protected void applyVideoMode(boolean restrictMode) {
        recordModeActive = true;
        if (restrictMode) {
            sendSetting(OptionFilter.recordModeValues[0], "record_mode");
        }

        videoOption.setBackgroundResource(R.drawable.blue);
        photoOption.setBackgroundResource(R.drawable.black);
        fastShotOption.setBackgroundResource(R.drawable.black);
        operateTypeIcon.setImageResource(R.drawable.state_btn_video);
        captureMode = 0;
        operateButton.setImageResource(R.drawable.lu_selector);
        currentMode = 0;
        AeeApplication.getInstance().fastShotMode = false;
    }

    /**
     * Returns true and shows a toast when the card is flagged full or missing, and full is checked
     * first. refreshCameraStatus sets the flags. Callers skip starting a recording or capture when
     * this returns true.
     */
    public boolean hasCardProblem() {
        boolean cardStorageFull = true;
        if (AeeApplication.getInstance().cardFull) {
            ToastUtils.showCenteredToast(activity.getString(R.string.card_full), true);
        } else {
            if (AeeApplication.getInstance().cardMissing) {
                ToastUtils.showCenteredToast(activity.getString(R.string.card_null), true);
            } else {
                cardStorageFull = false;
            }

        }
        return cardStorageFull;
    }

    /**
     * Sends the preview-reset code and returns false at once, without waiting for the reply that
     * PreviewResetCallback handles.
     */
    public boolean requestPreviewReset() {
        CameraControl cameraControl = CameraControl.getInstance();
        PreviewResetCallback resetCallback = new PreviewResetCallback(this);
        cameraControl.sendCodeAsync(resetCallback, Constants.CMD_RESET_PREVIEW);
        return false;
    }

    /**
     * Polls settingsReady every 500 ms and returns true once it is set. The elapsed time is read
     * before each sleep, so it returns false after that reading reaches timeoutMillis. With 2080
     * the readings are 0, 500, …, 2500, so false comes after six sleeps, about 3000 ms. It blocks
     * the calling thread the whole time.
     */
    public boolean waitUntilReady(int timeoutMillis) {
        boolean ready = false;
        long startTime = System.currentTimeMillis();
        System.currentTimeMillis();
        // Wait until the application is ready or the timeout is reached
        while (!AeeApplication.getInstance().settingsReady) {
            long currentTime = System.currentTimeMillis();
            try {
                Thread.sleep(500L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (currentTime - startTime >= timeoutMillis) {
                return ready;
            }
        }

        ready = true;
        return ready;
    }

    /**
     * Set only in refreshCameraStatus for appStatus 3. Nothing in this class clears it.
     */
    protected boolean timelapseMode = false;




    /**
     * Works only while capturing. It decrements the shared remaining-photo count but stops at 1,
     * increments picCount, and shows both padded to four digits. With remainingPhotos at 1, it
     * stays 1 while picCount keeps rising.
     */
    public void updateShotCounts() {
        if (capturing) {
            if (AeeApplication.getInstance().remainingPhotos > 1) {
                AeeApplication.getInstance().remainingPhotos--;
            }
            remainderText.setText(String.format("%04d", AeeApplication.getInstance().remainingPhotos));
            AeeApplication.getInstance().picCount++;
            picsText.setText(String.format("%04d", AeeApplication.getInstance().picCount));
        }
    }

    public boolean isCapturing() {
        return capturing;
    }

    /**
     * True once a capture sent by startCapture is shortTimeoutMillis old and not yet reset.
     */
    public boolean isStale() {
        return AeeApplication.getInstance().captureRequested
                && System.currentTimeMillis() - AeeApplication.getInstance().lastSeenTime >= shortTimeoutMillis;
    }

    /**
     * Clears captureRequested, so isStale returns false until the next startCapture.
     */
    public void reset() {
        AeeApplication.getInstance().captureRequested = false;
    }

    /**
     * Builds a new popup on every call. For captureMode 0 and 2 it lists video_resolution options
     * and for 1 and 3 photo_size options, both taken from optionsMap. The matching current value
     * from currentSettings sets resolutionIndex, which left, right and label clicks then change
     * through resolutionClickListener. Any exception, such as missing settings, is printed and no
     * popup shows.
     */
    public void showResolutionPopup() {
        Map _map;
        try {
            _map = AeeApplication.getInstance().currentSettings;

            String resolution = (String) _map.get("video_resolution");
            String photoSize = (String) _map.get("photo_size");

            View contentView = ((LayoutInflater) activity
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.layout_view_resolution_select, null);

            leftButton = contentView.findViewById(R.id.left);

            leftButton.setOnClickListener(resolutionClickListener);
            rightButton = contentView.findViewById(R.id.right);
            rightButton.setOnClickListener(resolutionClickListener);


            switch (captureMode) {
                case 0: {
                    resolutionOptions = (String[]) AeeApplication.getInstance().optionsMap.get("video_resolution");
                    photoSize = resolution;
                    break;
                }
                case 1: {
                    resolutionOptions = (String[]) AeeApplication.getInstance().optionsMap.get("photo_size");
                    break;
                }
                case 2: {
                    resolutionOptions = (String[]) AeeApplication.getInstance().optionsMap.get("video_resolution");
                    photoSize = resolution;
                    break;
                }
                case 3: {
                    resolutionOptions = (String[]) AeeApplication.getInstance().optionsMap.get("photo_size");
                    break;
                }
                default: {
                    photoSize = "";
                    break;
                }
            }
            resolutionLabel = (TextView) contentView.findViewById(R.id.resolutionText);
            resolutionLabel.setOnClickListener(resolutionClickListener);
            resolutionIndex = MediaUtils.indexOfValue(photoSize, resolutionOptions);
            if (resolutionOptions != null && resolutionOptions.length > 0) {
                if (resolutionIndex < resolutionOptions.length) {
                    resolutionLabel.setText(resolutionOptions[resolutionIndex]);
                }
            }

            resolutionPopup = new PopupWindow(contentView, -2, -2);
            resolutionPopup.setFocusable(true);
            resolutionPopup.setOutsideTouchable(true);
            resolutionPopup.update();
            resolutionPopup.setBackgroundDrawable(new BitmapDrawable());
            resolutionPopup.setAnimationStyle(R.style.AnimationFade);

            contentView.measure(0, 0);
            resolutionPopupWidth = resolutionPopup.getContentView().getMeasuredWidth();
            resolutionPopupHeight = resolutionPopup.getContentView().getMeasuredHeight();

            // Gravity 0 with absolute coordinates places the popup at the resolution text's left
            // edge, 5 px above the top of the bottom bar.
            resolutionPopup.showAtLocation(resolutionText, 0, resolutionText.getLeft(), bottomLayout.getTop() - resolutionPopupHeight - 5);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Centers the menu over the mode icon with x = icon left − menuWidth/2 + icon width/2. Left
     * 100, menu 200 and icon 60 give 30. It sits 5 px above the bottom bar. bindViews builds the
     * popup at construction; the null branch rebuilds it first.
     */
    public void showMenuPopup() {
        if (menuPopup == null) {
            initMenuPopup();
            menuPopup.showAtLocation(operateTypeIcon, 0, operateTypeIcon.getLeft() - menuWidth / 2 + operateTypeIcon.getWidth() / 2, bottomLayout.getTop() - menuHeight - 5);
        } else {
            menuPopup.showAtLocation(operateTypeIcon, 0, operateTypeIcon.getLeft() - menuWidth / 2 + operateTypeIcon.getWidth() / 2, bottomLayout.getTop() - menuHeight - 5);
        }
    }


    public boolean isRecording() {
        return recording;
    }

    /**
     * Clears the recording state and views without sending a stop command.
     */
    public void resetRecordingView() {
        recording = false;
        recordLayout.setVisibility(View.INVISIBLE);
        operateButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {

        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.record_operate_stop: {
                // Sends stop only while connected, then mirrors the stop in the shared recording
                // flag.
                setRecording(false);
                AeeApplication.getInstance().recording = false;
                // A start notice not yet applied belongs to the recording just stopped.
                AeeApplication.getInstance().videoStarted = false;
                ((VitamioPlayerActivity) activity).updateRecordTime();
                break;
            }
            case R.id.record_operate_photo: {

                // Snapshots during recording are refused at 720P/200. The toast asks the user to
                // switch to another resolution.
                if (unsupportedResolution){
                    ToastUtils.showCenteredToast("不支持的分辨率抓拍,请切换到其他分辨率进行此操作", true);
                }else {
                    startCapture();
                }
                
                break;
            }
            case R.id.operate: {
                // captureMode 0 starts recording, and setRecording may refuse to start on a card
                // problem. 1 covers the photo modes. No other value has a case here.
                switch (captureMode) {
                    case 0:
                        setRecording(true);
                        AeeApplication.getInstance().recording = true;
                        break;
                    case 1:
                        // Presses alternate between starting a timelapse capture and saving it.
                        if (timelapseMode) {
                            if (capturing) {
                                // Stops and saves, resets the preview, then refreshes the player
                                // and the record time. Sleeps of 280 ms, 1200 ms and 380 ms
                                // separate these steps.
                                sendSaveCommand();
                                ToastUtils.showCenteredToast(activity.getString(R.string.system_save), true);
                                try {
                                    Thread.sleep(280);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                ToastUtils.showCenteredToast(activity.getString(R.string.preview_reset), true);
                                requestPreviewReset();
                                try {
                                    Thread.sleep(1200);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                operateButton.setImageResource(R.drawable.record_photo_selector);
                                capturing = false;
                                ToastUtils.showCenteredToast(activity.getString(R.string.operate_finish), true);
                                operateButton.setClickable(true);
                                ((VitamioPlayerActivity) activity).refreshPreview();
                                try {
                                    Thread.sleep(380);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                ((VitamioPlayerActivity) activity).updateRecordTime();


                            } else {
                                if (!hasCardProblem()) {
                                    // The button stays unclickable while the capture starts and
                                    // for one more second. capturing becomes true only after that,
                                    // so the next press takes the save branch.
                                    operateButton.setClickable(false);
                                    operateButton.setImageResource(R.drawable.record_stop_selector);
                                    startCapture();
                                    try {
                                        Thread.sleep(1000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    capturing = true;
                                    operateButton.setClickable(true);
                                }
                                break;
                            }
                            break;
                        } else {
                            // With forceFullSizePhoto on and the shown size not "12M", the camera
                            // is switched to the 12M size first. The shot follows after 800 ms.
                            if (AeeApplication.getInstance().forceFullSizePhoto && !AeeApplication.getInstance().statusText.equals("12M") && autoSetPhotoSize) {
                                // 切换 size
                                SendMsg msg = new SendMsg(Constants.CMD_SET_SETTING, "12M (4000x3000 4:3)", "photo_size");
                                CameraControl.getInstance().sendMessageAsync(new PhotoSizeSwitchCallback(this), msg);
                                try {
                                    TimeUnit.MILLISECONDS.sleep(800);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }

                            startCapture();

                            ((VitamioPlayerActivity) activity).refreshPreview();

                            // Sends back the raw size from statusExtra whenever forceFullSizePhoto
                            // and resetPhotoSize hold, whether or not a switch was made above.
                            if (AeeApplication.getInstance().forceFullSizePhoto && resetPhotoSize) {
                                // 恢复 size
                                String status = AeeApplication.getInstance().statusExtra;
                                SendMsg msg = new SendMsg(Constants.CMD_SET_SETTING, status, "photo_size");
                                CameraControl.getInstance().sendMessageAsync(new PhotoSizeRestoreCallback(this), msg);
                            }

                            // The buttons are unclickable only during the optional 980 ms wait.
                            operateButton.setClickable(false);
                            operateTypeIcon.setClickable(false);
                            if (stopAfterShot) {
                                try {
                                    Thread.sleep(980);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                ((VitamioPlayerActivity) activity).updateRecordTime();
                            }
                            operateButton.setClickable(true);
                            operateTypeIcon.setClickable(true);
                            break;
                        }

                }
                break;
            }

            case R.id.resolution: {
                showResolutionPopup();
                break;
            }

            case R.id.operate_type: {

                // The menu opens only when neither recording nor capturing; otherwise a toast asks
                // the user to stop first. Recording is checked first.
                if (recording) {
                    ToastUtils.showCenteredToast(activity.getString(R.string.stop_record), true);
                } else {
                    if (capturing) {
                        ToastUtils.showCenteredToast(activity.getString(R.string.stop_continue), true);
                    } else {
                        showMenuPopup();
                        break;
                    }
                }
                break;
            }

            case R.id.replay: {
                if (recording) {
                    ToastUtils.showCenteredToast(activity.getString(R.string.stop_record), true);
                } else {
                    if (capturing) {
                        ToastUtils.showCenteredToast(activity.getString(R.string.stop_continue), true);
                    } else {
                        // 释放player
                        ((VitamioPlayerActivity) activity).releasePlayer();
                        ((VitamioPlayerActivity) activity).resetPlayerState();
                        // 跳转到播放页面
                        intent.setClass(activity, PlayBackActivity.class);
                        // The static playMode is set before the playback activity starts.
                        PlayBackActivity.playMode = 0;
                        activity.startActivity(intent);
                        break;
                    }
                }
                break;
            }
            case R.id.play_set: {
                if (recording) {
                    ToastUtils.showCenteredToast(activity.getString(R.string.stop_record), true);
                } else {
                    if (capturing) {
                        ToastUtils.showCenteredToast(activity.getString(R.string.stop_continue), true);
                    } else {
                        // 释放player
                        ((VitamioPlayerActivity) activity).releasePlayer();
                        ((VitamioPlayerActivity) activity).resetPlayerState();
                        // Clearing settingsReady before the request makes waitUntilReady wait for
                        // it to be set again after this request.
                        AeeApplication.getInstance().settingsReady = false;
                        CameraControl.getInstance().sendCodeAsync(new SettingsReadyCallback(this), Constants.CMD_GET_ALL_SETTINGS);
                        // On timeout the settings screen does not open and no message is shown.
                        boolean flag = waitUntilReady(2080);
                        if (flag) {
                            intent.setClass(activity, CameraSettingActivity.class);
                            activity.startActivity(intent);
                        }
                    }
                }

                break;
            }
        }
    }

    /**
     * Field initializers run before the constructor body, so this listener is set before anything
     * that attaches it.
     */
    View.OnClickListener resolutionClickListener = new PhotoResolutionClickListener(this);



}
