/*
 * Debug screen that shows the camera's file system as a plain list and logs traffic. Buttons send
 * change-directory or listing commands through CameraControl, and each reply goes to a Test
 * handler along with this activity. handleMessage appends timestamped lines to infoView or redraws
 * the list.
 */
package com.norveto.aerialphotography.playback;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norveto.aerialphotography.BaseActivity;
import com.norveto.aerialphotography.R;
import com.norveto.aerialphotography.adapter.RemoteFileTestAdapter;
import com.norveto.aerialphotography.bean.SendMsg;
import com.norveto.aerialphotography.control.CameraControl;
import com.norveto.aerialphotography.ui.Constants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RemoteFileManagerTestActivity extends BaseActivity {
	private ListView listView;

	private String currentDir = "/";
	List fileList;
	private RemoteFileTestAdapter fileAdapter;
	/**
	 * Pattern for the timestamp at the start of each log line in infoView.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	TextView infoView;
	
	/**
	 * Asks the camera to delete the given file; TestDeleteResultHandler receives the reply.
	 */
	final void sendDelete(String param) {
		SendMsg msg = new SendMsg(Constants.CMD_DELETE_FILE, param, null);
		CameraControl.getInstance().sendMessageAsync(new TestDeleteResultHandler(this), msg);
	}

	
	/**
	 * Sends CMD_CHANGE_DIR with a path: "../" for the parent, "/" for the root, or the DCIM path.
	 */
	final void sendChangeDir(String param) {
		SendMsg msg = new SendMsg(Constants.CMD_CHANGE_DIR, param, null);
		CameraControl.getInstance().sendMessageAsync(new TestChangeDirResponseHandler(this), msg);
	}
	
	private void initFileListViews() {
		infoView = (TextView) findViewById(R.id.showInfo);
		listView = (ListView) findViewById(R.id.listView1);
		fileList = new ArrayList();
		// The adapter holds this same list object, so message 32781 redraws whatever has been
		// placed in fileList.
		fileAdapter = new RemoteFileTestAdapter(this, fileList);
		listView.setAdapter(fileAdapter);
		listView.setOnItemClickListener(new TestFolderClickListener(this));
		listView.setOnItemLongClickListener(new TestDeleteLongClickListener(this));
		// A listing is requested as soon as the views exist, so the list fills without a tap.
		requestFileList();
	}
	
	
	/*
	 * (non-Javadoc)
	 * @see com.norveto.aerialphotography.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remote_file);
		
		initFileListViews();
	}
	
	private String currentTime() {
		return dateFormat.format(new Date());
	}
	
	final void requestFileList() {
		SendMsg msg = new SendMsg(Constants.CMD_LIST_FILES, null, null);
		CameraControl.getInstance().sendMessageAsync(new TestFileListResponseHandler(this), msg);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 32779: {
			// Builds a line from the time, a fixed label and the text of msg.obj. infoView keeps
			// every earlier line, so its text grows with each message.
			String updateStr = currentTime() + " 发送：" + msg.obj.toString();
			String oldStr = infoView.getText().toString();
			infoView.setText(oldStr + "\n" + updateStr);
			// Posted to the handler so that it runs after this setText has been applied.
			handler.post(new TestScrollDownRunnable(this));
		} break;
		case 32780: {
			String updateStr = currentTime() + " 接收：" + msg.obj.toString();
			String oldStr = infoView.getText().toString();
			infoView.setText(oldStr + "\n" + updateStr);
			handler.post(new TestScrollDownRunnable(this));
		} break;  
		case 32781: {
			fileAdapter.notifyDataSetChanged();
		} break;
		}
		
		return super.handleMessage(msg);
	}
	
	
	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each button maps to one command; refresh repeats the listing request without changing
		// directory.
		case R.id.rebackPre:
			sendChangeDir("../");
			break;
		case R.id.rebackRoot:
			sendChangeDir("/");
			break;
		case R.id.reFresh:
			requestFileList();
			break;
		case R.id.enterDir: {
			sendChangeDir(Constants.dcim100LocalPath);
		} break;
		}
		// The base class still gets every click after the switch.
		super.onClick(v);
	}
	
	
}
