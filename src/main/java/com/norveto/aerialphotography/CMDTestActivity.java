/*
 * Debug screen that lists camera commands and logs the traffic they produce. initCommands fills a
 * list of SendMsg entries and shows them through CMDAdapter, and a click listener built with this
 * activity handles taps. Messages arriving on the inherited handler while the screen is resumed
 * are appended to a text view as timestamped sent or received lines, followed by a posted scroll.
 * The resumed flag mirrors the foreground state.
 */
package com.norveto.aerialphotography;

import android.os.Bundle;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;

import com.norveto.aerialphotography.adapter.CMDAdapter;
import com.norveto.aerialphotography.bean.SendMsg;
import com.norveto.aerialphotography.ui.Constants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CMDTestActivity extends BaseActivity {
    /**
     * True between onResume and onPause.
     */
    boolean resumed = false;
    TextView infoView;
    private ListView listView;
    List messageList;
    /**
     * SimpleDateFormat is not thread-safe; here it is used only from handleMessage on the
     * handler's thread.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * The first six entries use the short constructor with just a label and a number. For the
     * rest, option-list queries put the setting name in the third argument, while value queries
     * and the clock set put it in the fourth.
     */
    private void initCommands() {
        infoView = (TextView) findViewById(R.id.showInfo);

        listView = (ListView) findViewById(R.id.listView1);
        messageList = new ArrayList();

        messageList.add(new SendMsg("开始会话", 0));
        messageList.add(new SendMsg("停止会话", 1));
        messageList.add(new SendMsg("开始录像", 2));
        messageList.add(new SendMsg("停止录像", 3));
        messageList.add(new SendMsg("拍照", 4));
        messageList.add(new SendMsg("停止连拍", 5));
        messageList.add(new SendMsg("查看SD卡文件", Constants.CMD_LIST_FILES, null, null, 6));
        messageList.add(new SendMsg("产品信息", Constants.CMD_GET_SETTING, null, "get_dv_info", 7));
        messageList.add(new SendMsg("客制化机型", Constants.CMD_GET_SETTING, null, "get_dv_pid", 8));
        messageList.add(new SendMsg("WIFI模块信息", Constants.CMD_GET_SETTING, null, "get_wifi_kit", 9));
        messageList.add(new SendMsg("电池信息", Constants.CMD_GET_SETTING, null, "get_dv_bat", 10));
        messageList.add(new SendMsg("文件系统信息", Constants.CMD_GET_SETTING, null, "get_dv_fs", 11));
        messageList.add(new SendMsg("模式信息", Constants.CMD_GET_SETTING, null, "get_dv_mode", 12));
        messageList.add(new SendMsg("录像计时", Constants.CMD_GET_SETTING, null, "video_time", 13));
        messageList.add(new SendMsg("录像状态", Constants.CMD_GET_SETTING, null, "get_video_state", 14));
        messageList.add(new SendMsg("开机状态", Constants.CMD_GET_SETTING, null, "get_dv_config", 15));
        messageList.add(new SendMsg("工作状态", Constants.CMD_GET_SETTING, null, "get_dv_state", 16));
        messageList.add(new SendMsg("获取相机时间", Constants.CMD_GET_SETTING, null, "camera_clock", 17));
        // Sets the camera clock to a fixed value carried in the third argument.
        messageList.add(new SendMsg("设置相机时间为 2015-01-01 00:00:00", Constants.CMD_SET_SETTING, "2015-01-01 00:00:00", "camera_clock", 18));
        messageList.add(new SendMsg("获取主机拍照参数  配置", Constants.CMD_GET_OPTIONS, "photo_size", null, 18));
        messageList.add(new SendMsg("获取主机拍照参数", Constants.CMD_GET_SETTING, null, "photo_size", 19));
        messageList.add(new SendMsg("获取主机视频参数  配置", Constants.CMD_GET_OPTIONS, "video_resolution", null, 18));
        messageList.add(new SendMsg("获取主机视频参数  ", Constants.CMD_GET_SETTING, null, "video_resolution", 19));
        messageList.add(new SendMsg("获取主机时钟  配置", Constants.CMD_GET_OPTIONS, "camera_clock", null, 18));
        messageList.add(new SendMsg("获取主机时钟  ", Constants.CMD_GET_SETTING, null, "camera_clock", 19));
        messageList.add(new SendMsg("获取主机视频格式  配置", Constants.CMD_GET_OPTIONS, "video_standard", null, 18));
        messageList.add(new SendMsg("获取主机视频格式  ", Constants.CMD_GET_SETTING, null, "video_standard", 19));
        messageList.add(new SendMsg("获取主机app状态   配置", Constants.CMD_GET_OPTIONS, "app_status", null, 18));
        messageList.add(new SendMsg("获取主机app状态   ", Constants.CMD_GET_SETTING, null, "app_status", 19));
        messageList.add(new SendMsg("码流输出参数    配置", Constants.CMD_GET_OPTIONS, "stream_out_type", null, 18));
        messageList.add(new SendMsg("码流输出参数    ", Constants.CMD_GET_SETTING, null, "stream_out_type", 19));
        messageList.add(new SendMsg("视频时间戳开关参数    配置", Constants.CMD_GET_OPTIONS, "video_stamp", null, 18));
        messageList.add(new SendMsg("视频时间戳开关参数    ", Constants.CMD_GET_SETTING, null, "video_stamp", 19));
        messageList.add(new SendMsg("照片时间戳    配置", Constants.CMD_GET_OPTIONS, "photo_stamp", null, 18));
        messageList.add(new SendMsg("照片时间戳    ", Constants.CMD_GET_SETTING, null, "photo_stamp", 19));
        messageList.add(new SendMsg(" 照片质量    配置", Constants.CMD_GET_OPTIONS, "photo_quality", null, 18));
        messageList.add(new SendMsg(" 照片质量    ", Constants.CMD_GET_SETTING, null, "photo_quality", 19));
        messageList.add(new SendMsg("快拍设置列表    配置", Constants.CMD_GET_OPTIONS, "photo_shot_mode", null, 18));
        messageList.add(new SendMsg("快拍设置列表   ", Constants.CMD_GET_SETTING, null, "photo_shot_mode", 19));
        messageList.add(new SendMsg("自动持续连拍    配置", Constants.CMD_GET_OPTIONS, "photo_tlm", null, 18));
        messageList.add(new SendMsg("自动持续连拍  ", Constants.CMD_GET_SETTING, null, "photo_tlm", 19));

        // The adapter and the click listener both work off messageList, so an entry's list
        // position picks the command sent.
        CMDAdapter adapter = new CMDAdapter(this, messageList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new CmdListItemClickListener(this));
    }

    private String currentTimeText() {
        return dateFormat.format(new Date());
    }

    /**
     * setContentView must come first, because initCommands looks up views in this layout.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cmd_test);

        initCommands();
    }

    protected void onPause() {
        resumed = false;

        super.onPause();
    }

    protected void onResume() {
        resumed = true;

        super.onResume();
    }

    /**
     * Each case appends a newline and one timestamped line to the whole existing text, so the log
     * grows for the life of the screen. msg.obj must be non-null or toString throws. The scroll is
     * posted so it runs after the text view has taken the new text.
     */
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // 已发送的命令
            case 32779:
                String sent = currentTimeText() + " 发送：" + msg.obj.toString();
                infoView.setText(infoView.getText().toString() + "\n" + sent);
                handler.post(new CmdScrollToBottomTask(this));
                break;
            // 收到的回复
            case 32780:
                String received = currentTimeText() + " 接收：" + msg.obj.toString();
                infoView.setText(infoView.getText().toString() + "\n" + received);
                handler.post(new CmdScrollDownTask(this));
                break;
        }
        // Falls through to BaseActivity, which returns false.
        return super.handleMessage(msg);
    }
}
