/*
 * Drives a camera over a JSON command socket, with one lazily created instance that shares a
 * static CameraSocket and sends every request through sendRaw. sendMessage is the synchronous
 * path. When connectionState holds -1000 it first gets a token from refreshLinkState, then sends
 * the message and resends once if the reply does not match. Settings live in the application's
 * currentSettings map. loadSettings fills it with one bulk request, then asks key by key for
 * whatever is still null, and appStatus is derived from its "app_status" entry. The ...Async
 * methods run the same exchanges on new threads through small Runnable tasks that report through
 * ResultCallback.
 */
package com.norveto.aerialphotography.control;

import com.norveto.aerialphotography.AeeApplication;
import com.norveto.aerialphotography.ui.Analytics;
import com.norveto.aerialphotography.ui.Constants;
import com.norveto.aerialphotography.ui.JsonUtils;
import com.norveto.aerialphotography.ui.MediaUtils;
import com.norveto.aerialphotography.bean.ReceiveMsg;
import com.norveto.aerialphotography.bean.SendMsg;

import java.util.Map;

public class CameraControl {

    protected final String tag = "ControlCMD";
    public int disConnCode;
    private static CameraControl instance;
    /**
     * Shared by this class and every task. The constructor assigns it, and after release() a new
     * instance built by getInstance() assigns it again.
     */
    public static CameraSocket socketClient;
    /**
     * Assigned only by initTransport, and only when autoSave is false. Otherwise it keeps its
     * earlier value, which starts as null.
     */
    public static BinaryCameraSocket linkManager;

    public CameraControl() {
        socketClient = CameraSocket.getInstance();
        new AlertLauncher("AEE", AeeApplication.getInstance().getApplicationContext());
    }

    /**
     * Creates the instance on first use. On every call, not just the first, it asks socketClient
     * to connect whenever the application's connected flag is false. Because sendMessage and each
     * task call getInstance() before sending, any send can start a reconnect attempt.
     */
    public static CameraControl getInstance() {
        if (instance == null) {
            instance = new CameraControl();
        }
        if (!AeeApplication.getInstance().connected) {
            socketClient.connect();
        }
        return instance;
    }

    /**
     * The lowest layer under sendMessage, refreshLinkState and the tasks. It sends the JSON text
     * as given and returns sendCommand's reply text, passing 3000L as the second argument. It
     * neither parses nor checks the reply.
     */
    public String sendRaw(String message) {
        // Like most entry points here, this stamps endTime with the current time, so endTime holds
        // the time of the latest such call.
        AeeApplication.getInstance().endTime = System.currentTimeMillis();
        return socketClient.sendCommand(message, 3000L);
    }

    /**
     * The synchronous request path used by the settings loaders and the wifi.conf tasks. It
     * returns null when no session can be obtained, or when the first send or parse throws before
     * receiveMsg is set.
     */
    public ReceiveMsg sendMessage(SendMsg msg) {

        AeeApplication.getInstance().endTime = System.currentTimeMillis();
        // -1000 means no session token has been obtained yet
        if (AeeApplication.getInstance().connectionState == -1000) {
            // If the refresh fails, nothing is sent. This includes every call once sessionFailures
            // has passed 5.
            if (!refreshLinkState())
                return null;
        }
        ReceiveMsg receiveMsg = null;
        try {
            String resp = getInstance().sendRaw(msg.toJson());
            receiveMsg = (ReceiveMsg) JsonUtils.parseJson(resp, ReceiveMsg.class);

            // Exactly one retry. The resend's parse replaces receiveMsg without any check, and if
            // the resend throws, the first reply stays in receiveMsg.
            if (!JsonUtils.isValidResponse(receiveMsg, msg.getMsg_id())) {
                String resp1 = getInstance().sendRaw(msg.toJson());
                receiveMsg = (ReceiveMsg) JsonUtils.parseJson(resp1, ReceiveMsg.class);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        return receiveMsg;
    }

    /**
     * Fetches every setting in one request. On success, currentSettings is replaced wholesale and
     * appStatus is recomputed from "app_status". On any failure the map is left untouched and
     * false is returned.
     */
    public boolean loadAllSettingsOnce() {
        AeeApplication.getInstance().endTime = System.currentTimeMillis();

        boolean loaded = false;
        try {
            SendMsg msg = new SendMsg(Constants.CMD_GET_ALL_SETTINGS, null, null);
            ReceiveMsg receiveMsg = CameraControl.getInstance().sendMessage(msg);
            // Requiring the reply's msg_id to be CMD_GET_ALL_SETTINGS keeps a reply to some other
            // command from being taken as the settings. An rval below 0 counts as failure.
            if (receiveMsg != null && receiveMsg.getRval() >= 0 && receiveMsg.getMsg_id() == Constants.CMD_GET_ALL_SETTINGS) {
                // The string form of param is parsed into a new map. Keys missing from the reply
                // stay missing, and those null entries are exactly what loadMissingSettings
                // requests afterwards.
                AeeApplication.getInstance().currentSettings = MediaUtils.parseStringMap(receiveMsg.getParam().toString());
                // appStatus is read from the new map, so it has to be set after currentSettings
                // is replaced.
                AeeApplication.getInstance().appStatus = MediaUtils.getModeCode((String) AeeApplication.getInstance().currentSettings.get("app_status"));
                Analytics.logEvent("test", "2016---getAllCurrentSettingOneTime=true");
                return true;
            } else {
                Analytics.logEvent("test", "2016---getAllCurrentSettingOneTime=false1");
                loaded = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            loaded = false;
            Analytics.logEvent("test", "2016---getAllCurrentSettingOneTime=error");
        }
        return loaded;
    }

    /**
     * The bulk fetch's result is ignored. If it fails, the per-key pass works on the existing map
     * and asks for every key that is null there, so the return value reflects only that pass.
     */
    public boolean loadSettings() {
        loadAllSettingsOnce();
        return loadMissingSettings();
    }

    /**
     * Fills gaps in currentSettings one key at a time: each of 20 fixed keys whose value is null
     * gets its own CMD_GET_SETTING request. For example, if the bulk fetch supplied everything
     * except video_fov and language, exactly two requests are sent. A value is stored, as the
     * string form of param, only when the reply has rval >= 0 and its type equals the key.
     * Otherwise the key stays null and the next key is tried, and the method still returns true.
     */
    public boolean loadMissingSettings() {
        // settings is the same map object as currentSettings, so each put updates the
        // application's map in place. If currentSettings is null, the first get throws inside the
        // try and false is returned.
        Map settings = AeeApplication.getInstance().currentSettings;
        AeeApplication.getInstance().endTime = System.currentTimeMillis();
        try {
            if (settings.get("video_resolution") == null) {
                // Each per-key request below has this shape: a text label, CMD_GET_SETTING, null,
                // the key as type, and 21. Only the label and the key change.
                SendMsg msg = new SendMsg("获取主机视频参数 ", Constants.CMD_GET_SETTING, null, "video_resolution", 21);
                ReceiveMsg receiveMsg = CameraControl.getInstance().sendMessage(msg);
                if (receiveMsg != null && receiveMsg.getRval() >= 0) {
                    // sendMessage may return a resent reply that was never checked. This
                    // comparison keeps a reply whose type names another key from being stored
                    // under this one.
                    if (receiveMsg.getType().equals("video_resolution")) {
                        settings.put("video_resolution", receiveMsg.getParam().toString());
                    }
                }
            }
            if (settings.get("video_fov") == null) {
                SendMsg msg = new SendMsg("录像设置中视角 ", Constants.CMD_GET_SETTING, null, "video_fov", 21);
                ReceiveMsg receiveMsg = CameraControl.getInstance().sendMessage(msg);
                if (receiveMsg != null && receiveMsg.getRval() >= 0) {
                    if (receiveMsg.getType().equals("video_fov")) {
                        settings.put("video_fov", receiveMsg.getParam().toString());
                    }
                }
            }

            if (settings.get("video_quality") == null) {
                SendMsg msg = new SendMsg("比特率 ", Constants.CMD_GET_SETTING, null, "video_quality", 21);
                ReceiveMsg receiveMsg = CameraControl.getInstance().sendMessage(msg);
                if (receiveMsg != null && receiveMsg.getRval() >= 0) {
                    if (receiveMsg.getType().equals("video_quality")) {
                        settings.put("video_quality", receiveMsg.getParam().toString());
                    }
                }
            }
            if (settings.get("photo_size") == null) {
                SendMsg msg = new SendMsg("获取主机拍照参数 ", Constants.CMD_GET_SETTING, null, "photo_size", 21);
                ReceiveMsg receiveMsg = CameraControl.getInstance().sendMessage(msg);
                if (receiveMsg != null && receiveMsg.getRval() >= 0) {
                    if (receiveMsg.getType().equals("photo_size")) {
                        settings.put("photo_size", receiveMsg.getParam().toString());
                    }
                }
            }

            if (settings.get("photo_selftimer") == null) {
                SendMsg msg = new SendMsg("定时启动拍照 ", Constants.CMD_GET_SETTING, null, "photo_selftimer", 21);
                ReceiveMsg receiveMsg = CameraControl.getInstance().sendMessage(msg);
                if (receiveMsg != null && receiveMsg.getRval() >= 0) {
                    if (receiveMsg.getType().equals("photo_selftimer")) {
                        settings.put("photo_selftimer", receiveMsg.getParam().toString());
                    }
                }
            }

            if (settings.get("photo_tlm") == null) {
                SendMsg msg = new SendMsg("定时启动拍照", Constants.CMD_GET_SETTING, null, "photo_tlm", 21);
                ReceiveMsg receiveMsg = CameraControl.getInstance().sendMessage(msg);
                if (receiveMsg != null && receiveMsg.getRval() >= 0) {
                    if (receiveMsg.getType().equals("photo_tlm")) {
                        settings.put("photo_tlm", receiveMsg.getParam().toString());
                    }
                }
            }

            if (settings.get("video_loop_back") == null) {
                SendMsg msg = new SendMsg("录影内容循环覆盖", Constants.CMD_GET_SETTING, null, "video_loop_back", 21);
                ReceiveMsg receiveMsg = CameraControl.getInstance().sendMessage(msg);
                if (receiveMsg != null && receiveMsg.getRval() >= 0) {
                    if (receiveMsg.getType().equals("video_loop_back")) {
                        settings.put("video_loop_back", receiveMsg.getParam().toString());
                    }
                }
            }

            if (settings.get("video_flip_rotate") == null) {
                SendMsg msg = new SendMsg("图像180°翻转", Constants.CMD_GET_SETTING, null, "video_flip_rotate", 21);
                ReceiveMsg receiveMsg = CameraControl.getInstance().sendMessage(msg);
                if (receiveMsg != null && receiveMsg.getRval() >= 0) {
                    if (receiveMsg.getType().equals("video_flip_rotate")) {
                        settings.put("video_flip_rotate", receiveMsg.getParam().toString());
                    }
                }
            }

            if (settings.get("key_tone") == null) {
                SendMsg msg = new SendMsg("提示音", Constants.CMD_GET_SETTING, null, "key_tone", 21);
                ReceiveMsg receiveMsg = CameraControl.getInstance().sendMessage(msg);
                if (receiveMsg != null && receiveMsg.getRval() >= 0) {
                    if (receiveMsg.getType().equals("key_tone")) {
                        settings.put("key_tone", receiveMsg.getParam().toString());
                    }
                }
            }

            if (settings.get("setup_selflamp") == null) {
                SendMsg msg = new SendMsg("状态指示灯", Constants.CMD_GET_SETTING, null, "setup_selflamp", 21);
                ReceiveMsg receiveMsg = CameraControl.getInstance().sendMessage(msg);
                if (receiveMsg != null && receiveMsg.getRval() >= 0) {
                    if (receiveMsg.getType().equals("setup_selflamp")) {
                        settings.put("setup_selflamp", receiveMsg.getParam().toString());
                    }
                }
            }

            if (settings.get("setup_poweroff") == null) {
                SendMsg msg = new SendMsg("显示屏自动进入待机", Constants.CMD_GET_SETTING, null, "setup_poweroff", 21);
                ReceiveMsg receiveMsg = CameraControl.getInstance().sendMessage(msg);
                if (receiveMsg != null && receiveMsg.getRval() >= 0) {
                    if (receiveMsg.getType().equals("setup_poweroff")) {
                        settings.put("setup_poweroff", receiveMsg.getParam().toString());
                    }
                }
            }

            if (settings.get("video_standard") == null) {
                SendMsg msg = new SendMsg("电视输出格式", Constants.CMD_GET_SETTING, null, "video_standard", 21);
                ReceiveMsg receiveMsg = CameraControl.getInstance().sendMessage(msg);
                if (receiveMsg != null && receiveMsg.getRval() >= 0) {
                    if (receiveMsg.getType().equals("video_standard")) {
                        settings.put("video_standard", receiveMsg.getParam().toString());
                    }
                }
            }

            if (settings.get("camera_clock") == null) {
                SendMsg msg = new SendMsg("获取相机时间", Constants.CMD_GET_SETTING, null, "camera_clock", 21);
                ReceiveMsg receiveMsg = CameraControl.getInstance().sendMessage(msg);
                if (receiveMsg != null && receiveMsg.getRval() >= 0) {
                    if (receiveMsg.getType().equals("camera_clock")) {
                        settings.put("camera_clock", receiveMsg.getParam().toString());
                    }
                }
            }

            if (settings.get("language") == null) {
                SendMsg msg = new SendMsg("DV端语言", Constants.CMD_GET_SETTING, null, "language", 21);
                ReceiveMsg receiveMsg = CameraControl.getInstance().sendMessage(msg);
                if (receiveMsg != null && receiveMsg.getRval() >= 0) {
                    if (receiveMsg.getType().equals("language")) {
                        settings.put("language", receiveMsg.getParam().toString());
                    }
                }
            }

            if (settings.get("app_status") == null) {
                SendMsg msg = new SendMsg("获取主机app状态", Constants.CMD_GET_SETTING, null, "app_status", 21);
                ReceiveMsg receiveMsg = CameraControl.getInstance().sendMessage(msg);
                if (receiveMsg != null && receiveMsg.getRval() >= 0) {
                    if (receiveMsg.getType().equals("app_status")) {
                        settings.put("app_status", receiveMsg.getParam().toString());
                    }
                }
            }

            if (settings.get("get_dv_fs") == null) {
                SendMsg msg = new SendMsg("文件系统信息 ", Constants.CMD_GET_SETTING, null, "get_dv_fs", 21);
                ReceiveMsg receiveMsg = CameraControl.getInstance().sendMessage(msg);
                if (receiveMsg != null && receiveMsg.getRval() >= 0) {
                    if (receiveMsg.getType().equals("get_dv_fs")) {
                        settings.put("get_dv_fs", receiveMsg.getParam().toString());
                    }
                }
            }

            if (settings.get("get_dv_bat") == null) {
                SendMsg msg = new SendMsg("电池信息", Constants.CMD_GET_SETTING, null, "get_dv_bat", 21);
                ReceiveMsg receiveMsg = CameraControl.getInstance().sendMessage(msg);
                if (receiveMsg != null && receiveMsg.getRval() >= 0) {
                    if (receiveMsg.getType().equals("get_dv_bat")) {
                        settings.put("get_dv_bat", receiveMsg.getParam().toString());
                    }
                }
            }

            if (settings.get("get_dv_info") == null) {
                SendMsg msg = new SendMsg("产品信息 ", Constants.CMD_GET_SETTING, null, "get_dv_info", 21);
                ReceiveMsg receiveMsg = CameraControl.getInstance().sendMessage(msg);
                if (receiveMsg != null && receiveMsg.getRval() >= 0) {
                    if (receiveMsg.getType().equals("get_dv_info")) {
                        settings.put("get_dv_info", receiveMsg.getParam().toString());
                    }
                }
            }

            if (settings.get("record_mode") == null) {
                SendMsg msg = new SendMsg("执行模式 ", Constants.CMD_GET_SETTING, null, "record_mode", 21);
                ReceiveMsg receiveMsg = CameraControl.getInstance().sendMessage(msg);
                if (receiveMsg != null && receiveMsg.getRval() >= 0) {
                    if (receiveMsg.getType().equals("record_mode")) {
                        settings.put("record_mode", receiveMsg.getParam().toString());
                    }
                }
            }

            if (settings.get("photo_mode") == null) {
                SendMsg msg = new SendMsg("拍照模式 ", Constants.CMD_GET_SETTING, null, "photo_mode", 21);
                ReceiveMsg receiveMsg = CameraControl.getInstance().sendMessage(msg);
                if (receiveMsg != null && receiveMsg.getRval() >= 0) {
                    if (receiveMsg.getType().equals("photo_mode")) {
                        settings.put("photo_mode", receiveMsg.getParam().toString());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Analytics.logEvent("test", "20160118---getAllCurrentSettingForNotRepeat=" + e.getMessage());
            // Stops at the first exception. Later keys are not requested and appStatus is not
            // recomputed.
            return false;
        }
        // This runs even when app_status is still null after the pass, in which case getModeCode
        // receives null.
        AeeApplication.getInstance().appStatus = MediaUtils.getModeCode((String) AeeApplication.getInstance().currentSettings.get("app_status"));
        return true;
    }

    /**
     * Passes filePath to socketClient.uploadFile with 100000L as the second argument.
     * WifiConfWriteTask calls it only after CMD_PUT_FILE got a non-null reply with rval >= 0.
     */
    public boolean sendFileCommit(String filePath) {
        return socketClient.uploadFile(filePath, 100000L);
    }

    /**
     * Passes filePath to socketClient.downloadFile with 100000L as the second argument.
     * WifiConfReadTask calls it only after CMD_GET_FILE got a non-null reply with rval >= 0.
     */
    public boolean sendFileContent(String filePath) {
        return socketClient.downloadFile(filePath, 100000L);
    }

    // Requests a new session token from the camera; after more than five failures the link is marked as lost.
    final boolean refreshLinkState() {
        // sessionProbing stays true if the early return below is taken. It is cleared only after a
        // reply, even an empty one, has come back from sendRaw.
        AeeApplication.getInstance().sessionProbing = true;
        // sessionFailures counts consecutive failed session requests. After the sixth failure it is 6
        // and every call returns here without sending, until something resets it to 0.
        if (AeeApplication.getInstance().sessionFailures > 5) {
            AeeApplication.getInstance().connected = false;
            return false;
        }
        AeeApplication.getInstance().endTime = System.currentTimeMillis();
        String resp;
        try {
            // Sent with 0 as the second argument, the position where the other commands pass
            // connectionState.
            SendMsg msg = new SendMsg(Constants.CMD_START_SESSION, 0, null, null);
            resp = getInstance().sendRaw(msg.toJson());
            // Turning a null reply into empty text keeps the length check below from throwing.
            if (resp == null) resp = "";
            // Keeps only the text from the last '{' onward, so only the final JSON object in a
            // reply is parsed. For example, {"a":1}{"rval":0,"param":7} is cut to
            // {"rval":0,"param":7}. Replies of 15 characters or fewer are replaced by empty text.
            if (resp.length() > 15) {
                int s = resp.lastIndexOf("{");
                resp = resp.substring(s);
            } else resp = "";
            AeeApplication.getInstance().sessionProbing = false;
            ReceiveMsg receiveMsg = (ReceiveMsg) JsonUtils.parseJson(resp, ReceiveMsg.class);
            if (JsonUtils.isValidResponse(receiveMsg, Constants.CMD_START_SESSION)) {
                // A param that is not an integer throws NumberFormatException. The catch below
                // counts that as a failure and leaves sessionStarted unchanged.
                AeeApplication.getInstance().connectionState = Integer.parseInt(receiveMsg.getParam().toString());
                AeeApplication.getInstance().sessionFailures = 0;
                AeeApplication.getInstance().sessionStarted = true;
                return true;
            } else {
                AeeApplication.getInstance().sessionFailures++;
                AeeApplication.getInstance().sessionStarted = false;
            }
        } catch (NumberFormatException e) {
            AeeApplication.getInstance().sessionFailures++;
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Disconnects the socket and drops the singleton, so the next getInstance() builds a new
     * instance and rebinds socketClient. Session state on AeeApplication, including
     * connectionState and sessionFailures, is left unchanged.
     */
    public void release() {
        if (socketClient != null) {
            socketClient.disconnect();
        }
        if (instance != null) {
            instance = null;
        }
    }

    public boolean isConnected() {
        return AeeApplication.getInstance().connected;
    }

    /**
     * With autoSave true, this call does nothing.
     */
    public void initTransport() {
        if (!AeeApplication.getInstance().autoSave) {
            linkManager = BinaryCameraSocket.getInstance();
        }
    }

    /**
     * Each ...Async method stamps endTime and starts a new thread for its task. The callback
     * therefore runs on that worker thread, not the caller's, and separate calls can exchange
     * messages over the shared socket at the same time.
     */
    public void pingAsync(final ResultCallback callback) {
        AeeApplication.getInstance().endTime = System.currentTimeMillis();
        new Thread(new PingTask(this, callback)).start();
    }
    /**
     * The callback gets Boolean true only if the session check, the CMD_GET_FILE request and the
     * download into path all succeed.
     */
    public void readWifiConfAsync(final ResultCallback callback, final String path) {
        AeeApplication.getInstance().endTime = System.currentTimeMillis();
        new Thread(new WifiConfReadTask(this, path, callback)).start();
    }
    /**
     * The callback gets Boolean true only if the session check, the CMD_PUT_FILE request and the
     * upload from path all succeed.
     */
    public void writeWifiConfAsync(final ResultCallback callback, final String path) {
        AeeApplication.getInstance().endTime = System.currentTimeMillis();
        new Thread(new WifiConfWriteTask(this, path, callback)).start();
    }
    public void sendNoForceAsync(final ResultCallback callback) {
        AeeApplication.getInstance().endTime = System.currentTimeMillis();
        new Thread(new NoForceTask(this, callback)).start();
    }
    public void checkConnectionAsync(final ResultCallback callback) {
        AeeApplication.getInstance().endTime = System.currentTimeMillis();
        new Thread(new ConnectCheckTask(this, callback)).start();
    }
    /**
     * code is sent as the message id together with the current token, with no retry. The callback
     * gets a Boolean.
     */
    public void sendCodeAsync(final ResultCallback callback, final int code) {
        AeeApplication.getInstance().endTime = System.currentTimeMillis();
        new Thread(new CommandSendTask(this, code, callback)).start();
    }
    /**
     * The same exchange as sendMessage, but off the caller's thread. The callback receives the
     * ReceiveMsg or null.
     */
    public void sendMessageAsync(final ResultCallback callback, final SendMsg msg) {
        AeeApplication.getInstance().endTime = System.currentTimeMillis();
        new Thread(new SendMsgTask(this, msg, callback)).start();
    }
}
