/*
 * Drives the camera over a JSON text connection on port 7878 and moves files over separate
 * connections to port 8787. sendCommand writes a command and waits for the first bytes, with a
 * timeout posted on a Handler. readResponse then keeps appending data until the text parses as a
 * JSON object or the time runs out. While a command or transfer runs, transferring makes
 * ReceiveThread leave the shared static stream alone. ReceiveThread sorts unsolicited messages
 * with the is… predicates and the parse helpers into flags and values on the application object.
 * Registered handlers receive sent text (32779), received text (32780) and connection changes
 * (32778). The synchronized methods let only one command or transfer run at a time.
 */
package com.norveto.aerialphotography.control;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.norveto.aerialphotography.AeeApplication;
import com.norveto.aerialphotography.bean.ReceiveMsg;
import com.norveto.aerialphotography.ui.Constants;
import com.norveto.aerialphotography.ui.FileUtils;
import com.norveto.aerialphotography.ui.JsonUtils;
import com.norveto.aerialphotography.ui.MediaUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class CameraSocket {

    private static CameraSocket instance;
    static String deviceIp = Constants.cameraHost;
    static int devicePort = 7878;
    /**
     * ReceiveThread treats a read of exactly this many bytes as a parameter frame rather than an
     * event.
     */
    static int frameLength = 155;
    /**
     * Each download or upload opens and closes its own socket on this port.
     */
    private static int filePort = 8787;
    Socket socket;
    /**
     * Static, so ConnectTask, ReceiveThread and the command methods all share the current
     * connection's streams.
     */
    static InputStream inputStream;
    static OutputStream outputStream;
    boolean running = false;

    protected boolean transferring = false; // pauses the receive loop while a command or file transfer reads the stream

    /**
     * Bound to the Looper of the thread that first builds the instance. timeoutTask runs there,
     * and the transfer loops learn about it only through the timedOut flag.
     */
    private Handler handler = new Handler();

    private boolean busy;

    private long timeout = 30 * 1000;

    /**
     * Set by ReadTimeoutTask and polled by the waiting loops, which clear it before posting the
     * task and again when they see it.
     */
    boolean timedOut;

    Runnable timeoutTask = new ReadTimeoutTask(this);

    public String lastMessage = "";
    private List handlers;

    private long lastSendTime;

    synchronized int parseButtonCommand(ReceiveMsg msg) {

        // Record is tested first, so a type naming both buttons yields 1. A null message or any
        // other type yields 0.
        int command = 0;
        if (msg != null) {

            String type = msg.getType();
            if (type.contains("SPI_RECORD_pressed")) {
                command = 1;
            } else if (type.contains("SPI_STOP_pressed")) {
                command = 2;
            }
        }
        return command;
    }

    private int parseHexField(String msg, int i) {
        int value = 0;
        // i picks one of 16 eight-character groups, and only the last four characters of that
        // group are decoded. A group that runs past the end throws, and the catch leaves 0.
        if (msg.length() < i * 8 || i > 15 || i < 0) {
            return value;
        }

        try {
            String hex = msg.substring(i * 8 + 4, i * 8 + 8);
            // FFFF reads as 0 and a leading FF keeps only the low byte. For example, 012C gives
            // 300 and FF2A gives 42.
            if (hex.equalsIgnoreCase("FFFF")) {
                hex = "0000";
            } else if (hex.substring(0, 2).equalsIgnoreCase("FF")) {
                hex = hex.substring(2);
            }

            value = Integer.parseInt(hex, 16);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static CameraSocket getInstance() {

        if (instance == null) {
            instance = new CameraSocket();
        }
        return instance;
    }

    private void sendToHandlers(int msgId, Object obj) {

        if (handlers != null) {

            Handler handler;
            for (Object ohandler : handlers) {

                handler = (Handler) ohandler;
                if (handler != null) {
                    Message msg = handler.obtainMessage();

                    msg.what = msgId;
                    msg.obj = obj;
                    handler.sendMessage(msg);
                }
            }
        }
    }

    public CameraSocket() {

        running = true;
    }

    void handleMediaPath(ReceiveMsg msg) {

        try {
            if (msg != null) {
                // Only params of five or more characters are looked at, and 100MEDIA is tested
                // before 101MEDIA. A param naming neither leaves the previous path and URL in
                // place.
                String mf = msg.getParam().toString();

                if (mf.length() >= 5) {

                    if (mf.contains("100MEDIA")) {

                        // supportedModel picks the camera-side SD path; otherwise a fixed path
                        // from Constants is used. The HTTP URL is the same either way.
                        if (AeeApplication.getInstance().supportedModel) {
                            AeeApplication.getInstance().remoteMediaPath = "/tmp/SD0/DCIM/100MEDIA/";
                        } else {
                            AeeApplication.getInstance().remoteMediaPath = Constants.dcim100LocalPath;
                        }
                        AeeApplication.getInstance().remoteMediaUrl = Constants.http100Url;
                    } else if (mf.contains("101MEDIA")) {

                        if (AeeApplication.getInstance().supportedModel) {
                            AeeApplication.getInstance().remoteMediaPath = "/tmp/SD0/DCIM/101MEDIA/";
                        } else {
                            AeeApplication.getInstance().remoteMediaPath = Constants.dcim101LocalPath;
                        }
                        AeeApplication.getInstance().remoteMediaUrl = Constants.http101Url;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isJson(String content) {
        // Only a complete JSON object counts. An array or a partial reply gives false, which is
        // what keeps readResponse reading.
        boolean isJsonObj = true;
        try {
            new JSONObject(content);
        } catch (Exception e) {
            isJsonObj = false;
        }
        return isJsonObj;
    }

    final void startMonitor() {
        new Thread(new ConnectionMonitorTask(this)).start();
    }

    final void updateCameraParams(ReceiveMsg msg) {
        String type = msg.getType();
        try {
            // type holds hex text in which each high half sits in the group after its low half,
            // for example latitude low in group 3 and high in group 4. paramsUpdated is raised
            // once every field is written.
            AeeApplication.getInstance().latitudeHigh = parseHexField(type, 4);
            AeeApplication.getInstance().latitudeLow = parseHexField(type, 3);
            AeeApplication.getInstance().longitudeHigh = parseHexField(type, 6);
            AeeApplication.getInstance().longitudeLow = parseHexField(type, 5);

            AeeApplication.getInstance().heightHigh = parseHexField(type, 8);
            AeeApplication.getInstance().heightLow = parseHexField(type, 7);

            AeeApplication.getInstance().distanceHigh = parseHexField(type, 10);
            AeeApplication.getInstance().distanceLow = parseHexField(type, 9);

            AeeApplication.getInstance().flightSpeed = parseHexField(type, 11);

            AeeApplication.getInstance().flightBattery = parseHexField(type, 12);

            AeeApplication.getInstance().satelliteCount = parseHexField(type, 13);

            AeeApplication.getInstance().paramsUpdated = true;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final synchronized boolean isPressedButton(ReceiveMsg msg) {
        if (msg == null) {
            return false;
        }

        String type = msg.getType();
        boolean ok = false;
        // SPI button events are left out here, so ReceiveThread hands them on to
        // parseButtonCommand.
        if (type.contains("pressed")) {
            if (!type.contains("SPI")) {
                ok = true;
            }
        }

        return ok;
    }

    final synchronized boolean isPhotoTaken(ReceiveMsg msg) {
        if (msg == null) {
            return false;
        }

        String type = msg.getType();
        boolean ok = false;
        if (type.contains("photo_taken") || type.contains("continue_burst_complete")) {
            ok = true;
        }

        return ok;
    }

    final synchronized boolean isVideoStart(ReceiveMsg msg) {

        return msg != null && msg.getType().contains("start_video_record");
    }

    final synchronized boolean isVideoComplete(ReceiveMsg msg) {
        return msg != null && msg.getType().contains("video_record_complete");
    }

    final void notifyConnectionChanged() {
        sendToHandlers(32778, null);
    }

    final void startReceiveLoop() {
        new ReceiveThread(this).start();
    }

    public synchronized String sendCommand(String command, long timeout) {
        if (busy) {
            return null;
        }

        // Raised first so ReceiveThread steps off the shared stream and the reply reaches this
        // method.
        transferring = true;
        byte[] buffer = new byte[500];
        String content = null;

        try {

            // writeCommand reports a failed write by its result, not by an exception.
            if (!writeCommand(command)) {
                // Thrown so that the catch marks the link lost and content stays null.
                throw new IOException("command not written");
            }
            if (inputStream == null) {
                inputStream = socket.getInputStream();
            }
            timedOut = false;
            // After timeout ms, timeoutTask runs on handler's Looper and sets timedOut, which ends
            // the wait below.
            handler.postDelayed(timeoutTask, timeout);

            // Busy-waits on available(): with zero bytes it loops again, and with any bytes it
            // reads all of them and stops. After a timeout the buffer is empty, so content starts
            // as an empty string and readResponse waits up to another timeout.
            while (true) {
                if (timedOut) {
                    timedOut = false;
                    break;
                }

                int len = inputStream.available();
                buffer = new byte[len];
                int size = 0;
                while (size < len) {
                    int read = inputStream.read(buffer, size, len - size);
                    size += read;
                }

                if (len == 0) {
                    continue;
                }
                break;
            }

            // Cancelled once the first bytes arrive, so it cannot cut short a later wait.
            handler.removeCallbacks(timeoutTask);

            content = new String(buffer);
            // Handlers receive every chunk under 32780: the first one here and the rest in
            // readResponse.
            sendToHandlers(32780, content);
            content = readResponse(content, timeout);
        } catch (Exception ex) {

            ex.printStackTrace();
            // The connection monitor keeps a link marked lost, so this holds until a new
            // connection is made.
            AeeApplication.getInstance().connected = false;
        }

        transferring = false;
        return content;
    }

    private String readResponse(String content, long timeout) {

        long start = System.currentTimeMillis();

        try {

            // Appends chunks until the whole text parses as a JSON object or timeout ms have
            // passed since this call began. The text is returned either way, so a caller may get a
            // partial reply.
            while (!isJson(content) && System.currentTimeMillis() - start <= timeout) {

                int len = inputStream.available();

                // With no data the loop spins and checks the clock again.
                if (len <= 0) {
                    continue;
                }

                byte[] buffer = new byte[len];
                int size = 0;
                while (size < len) {
                    int read = inputStream.read(buffer, size, len - size);
                    size += read;
                }

                String response = new String(buffer);
                sendToHandlers(32780, response);
                content += response;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    public void addHandler(Handler handler) {
        // Screens add and remove their handlers on the main thread while replies are handed out on
        // the command threads, so the list is copied on each change.
        if (handlers == null) {
            handlers = new CopyOnWriteArrayList();
        }

        // Nulls and duplicates are ignored, so each handler receives a message once.
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    synchronized boolean writeCommand(String command) {

        boolean written = true;

        try {
            if (outputStream == null && socket != null) {
                outputStream = socket.getOutputStream();
            }
            // Sent as UTF-8 bytes with no terminator added.
            outputStream.write(command.getBytes("utf-8"));
            outputStream.flush();

            // With delayAfterWrite set, this sleeps 1200 ms while holding the instance lock,
            // before echoing the command and returning.
            if (AeeApplication.getInstance().delayAfterWrite) {
                Thread.sleep(1200);
            }
            // Handlers receive each sent command under 32779, and only after the write succeeds.
            sendToHandlers(32779, command);

            lastSendTime = System.currentTimeMillis();
        } catch (Exception e) {
            e.printStackTrace();
            written = false;
        }
        return written;
    }

    public void connect() {

        new Thread(new ConnectTask(this)).start();
    }

    void disconnect() {

        // running false ends ReceiveThread. The static streams and the socket are nulled so that
        // ConnectTask assigns fresh ones.
        running = false;
        AeeApplication.getInstance().connected = false;

        try {
            if (inputStream != null) {
                inputStream.close();
                inputStream = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (outputStream != null) {
                outputStream.close();
                outputStream = null;
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

        try {
            if (socket != null) {
                socket.close();
                socket = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeHandler(Handler handler) {

        handlers.remove(handler);
    }

    /**
     * Returns true only when the camera's reply has type get_file_complete and its md5sum matches
     * the saved file.
     */
    public synchronized boolean downloadFile(String path, long timeout) {

        boolean ok = false;
        // Raised before the transfer, so ReceiveThread cannot take the completion message.
        transferring = true;

        try {
            Socket mediaSocket = new Socket();
            // Uses a 5000 ms connect timeout; a refused or slow connection lands in the catch and
            // the result stays false.
            mediaSocket.connect(new InetSocketAddress(deviceIp, filePort), 5000);
            // This local stream shadows the static one, so readResponse below still reads the
            // command connection.
            InputStream inputStream = mediaSocket.getInputStream();

            Thread.sleep(100);

            timedOut = false;
            handler.postDelayed(timeoutTask, timeout);

            File file = new File(path);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }

            if (!file.exists()) {
                file.createNewFile();
            }
            // Opening the stream truncates any earlier file at path.
            FileOutputStream fOutputStream = new FileOutputStream(path);

            String response = "";
            int len = 0;
            while (true) {

                // A timeout skips the availability check, so the reads below go ahead with the
                // current len.
                if (timedOut) {
                    timedOut = false;
                } else {
                    len = inputStream.available();
                    if (len <= 0) {
                        continue;
                    }
                }

                // The first len bytes go to the file, and response collects a text copy of the
                // buffer on each read.
                byte[] buffer = new byte[len];
                int size = 0;
                while (size < len) {

                    int readed = inputStream.read(buffer, size, len - size);
                    fOutputStream.write(buffer, size, readed);
                    size += readed;
                    String ret = new String(buffer, "utf-8");
                    response += ret;
                }
                // The rest of the file follows until the camera closes the connection.
                byte[] rest = new byte[8192];
                int readed;
                while ((readed = inputStream.read(rest)) != -1) {
                    fOutputStream.write(rest, 0, readed);
                }

                if (size >= len) {

                    // All three are closed before the reply is read, because the completion
                    // message arrives on the command connection.
                    fOutputStream.close();
                    inputStream.close();
                    mediaSocket.close();

                    ReceiveMsg reply = null;
                    String content = readResponse("", timeout);
                    reply = (ReceiveMsg) JsonUtils.parseJson(content,
                            ReceiveMsg.class);

                    if (reply == null
                            || !reply.getType().equals("get_file_complete")) { // error
                        ok = false;
                    } else {

                        String msMd5 = "";
                        String desParaStr = reply.getParam().toString();
                        // md5sum is taken from the param text by MediaUtils.parseStringMap. An
                        // empty value leaves ok false.
                        msMd5 = (String) MediaUtils.parseStringMap(desParaStr).get("md5sum");

                        if (file.exists() && !TextUtils.isEmpty(msMd5)) {

                            String fileMd5 = FileUtils.getFileMd5(file);
                            if (fileMd5.equals(msMd5)) {
                                ok = true;
                            }
                        }
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Cancelled as in sendCommand, so a late timeoutTask cannot cut the next call's wait short.
        handler.removeCallbacks(timeoutTask);
        transferring = false;
        return ok;
    }

    /**
     * Sends the file over its own connection to filePort, and closing that connection ends the
     * upload. The put_file_complete reply on the command connection carries the checksum to
     * compare.
     */
    public synchronized boolean uploadFile(String filePath, long timeout) {

        boolean ok = false;
        transferring = true;
        try {

            Socket mediaSocket = new Socket();
            mediaSocket.connect(new InetSocketAddress(deviceIp, filePort), 5000);

            // Shadows the static command stream, so only the transfer socket is written.
            OutputStream outputStream = mediaSocket.getOutputStream();
            Thread.sleep(100);
            timedOut = false;
            handler.postDelayed(timeoutTask, timeout);

            FileInputStream fis = new FileInputStream(filePath);

            // available() serves as the file size. A file that reports 0 sends nothing but still
            // waits for a reply.
            int len = fis.available();
            if (len > 0) {

                byte[] buffer = new byte[len];
                int size = 0;
                String request = "";
                while (size < len) {

                    int readed = fis.read(buffer, size, len - size);
                    outputStream.write(buffer, size, readed);
                    size += readed;
                    outputStream.flush();

                    String ret = new String(buffer, "utf-8");
                    request += ret;
                }
            }

            fis.close();
            outputStream.close();
            mediaSocket.close();

            ReceiveMsg reply = null;
            String

                    content = readResponse("", timeout);
            reply = (ReceiveMsg) JsonUtils.parseJson(content,
                    ReceiveMsg.class);

            if (reply == null || !reply.getType().equals("put_file_complete")) { // error
                ok = false;
            } else {

                File file = new File(filePath);
                if (file.exists()) {
                    String fileMd5 = FileUtils.getFileMd5(file);
                    String msdMd5 = reply.getMd5sum();

                    // A reply without md5sum compares unequal, so ok stays false.
                    if (fileMd5.equals(msdMd5)) {
                        ok = true;
                    }
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

        // Same cleanup as downloadFile, run on success and failure alike.
        handler.removeCallbacks(timeoutTask);
        transferring = false;
        return ok;
    }
}
