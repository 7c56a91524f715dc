/*
 * Fills the option lists of a SelectNormalActivity on a background thread, choosing what to load
 * from the activity's flag. For three flags it reads string arrays from resources. For the others
 * it sends a blocking CMD_GET_OPTIONS request through CameraControl for one named camera
 * parameter, then parses the reply into values, labels and settable. It writes straight into the
 * activity's package fields. At the end it posts OptionUiUpdateTask to the activity's handler, so
 * setupView reads those fields on the handler's thread. Any exception in the switch is printed,
 * and the post still happens, with whatever was assigned before the throw.
 */
package com.norveto.aerialphotography.capturesetting;

import com.norveto.aerialphotography.AeeApplication;
import com.norveto.aerialphotography.R;
import com.norveto.aerialphotography.control.CameraControl;
import com.norveto.aerialphotography.ui.Constants;
import com.norveto.aerialphotography.ui.MediaUtils;
import com.norveto.aerialphotography.ui.OptionFilter;
import com.norveto.aerialphotography.bean.SendMsg;

import java.util.Map;

class OptionLoaderTask implements Runnable {
	
	/*
	 * Outer Field
	 */
	final SelectNormalActivity activity;
	
	OptionLoaderTask(SelectNormalActivity activity) {
		this.activity = activity;
	}
	@Override
	public void run() {
		// labels is reset first, so a failed request or a thrown exception gives an empty list
		// instead of stale entries. values is not reset and keeps whatever it held before.
		activity.labels = new String[0];
		// Local lists are always settable; a camera list takes the reply's permission.
		activity.settable = true;
		try {
			// Each case handles one flag value. The flag was read from the intent before this task
			// was started.
			switch (activity.flag) {
			case 32771:
				// Resource-backed cases set only labels and leave values untouched. For these
				// flags, populateItems takes the selected row from SharedPrefs instead.
				activity.labels = activity.getResources().getStringArray(R.array.system);
				break;
			case 32772:
				activity.labels = activity.getResources().getStringArray(R.array.resolution);
				break;
			case 32773:
				activity.labels = activity.getResources().getStringArray(R.array.disconnet_status);
				break;
			case 32774:
				// fovValue comes from the "video_fov" entry of currentSettings (a String). If the map is
				// null, the throw is caught below and labels stays empty.
				Map<?, ?> map =  AeeApplication.getInstance().currentSettings;
				activity.fovValue = (String) map.get("video_fov");
				// Every request sends CMD_GET_OPTIONS with a parameter name. A reply is used only if
				// rval >= 0 and it echoes that same parameter name.
				activity.requestMsg=new SendMsg("获取主机视频参数  配置",Constants.CMD_GET_OPTIONS, "video_resolution", null,18);
				// sendMessage returns the reply directly rather than through a callback, which is
				// why this runs on a worker thread. The reply is kept in the activity's
				// responseMsg.
				activity.responseMsg=CameraControl.getInstance().sendMessage(activity.requestMsg);
				// The null test comes first, so the && chain stops before getRval is called on a
				// missing reply. If any check fails, labels stays empty and settable stays true
				// from the reset above.
				if (activity.responseMsg!=null&&activity.responseMsg.getRval()>=0 && activity.responseMsg.getParam().equals("video_resolution")) {
					// This case and 32776 put the parsed options straight into labels, without
					// OptionFilter, and never set values. For that reason populateItems looks the
					// current choice up in labels for these two flags.
					activity.labels = MediaUtils.parseStringArray(activity.responseMsg.getOptions());
					if (activity.responseMsg.getPermission().equals("settable")) {
						activity.settable = true;
					}else{
						activity.settable = false;
					}
				}
				break;
			case 32775:
				// supportFov comes from the launching intent's "SupportFov" extra and is false
				// when the extra is absent. It is set before the request, so it holds even if the
				// camera call fails.
				activity.supportFov = activity.getIntent().getBooleanExtra("SupportFov", false);
				activity.requestMsg=new SendMsg("获取视角  配置", Constants.CMD_GET_OPTIONS,"video_fov",null,18);
				activity.responseMsg=CameraControl.getInstance().sendMessage(activity.requestMsg);
				if (activity.responseMsg!=null&&activity.responseMsg.getRval()>=0 && activity.responseMsg.getParam().equals("video_fov")) {
					// values keeps the raw option strings from the camera, and labels is what
					// OptionFilter.getLabels builds from them for display. populateItems searches
					// values to find which row to mark.
					activity.values = MediaUtils.parseStringArray(activity.responseMsg.getOptions());
					activity.labels = OptionFilter.getLabels("video_fov", activity.values);	
					if (activity.responseMsg.getPermission().equals("settable")) {
						activity.settable = true;
					}else{
						activity.settable = false;
					}
				}
				break;
			case 32776:
				activity.requestMsg=new SendMsg("获取主机拍照参数  配置",Constants.CMD_GET_OPTIONS,"photo_size", null,18);
				activity.responseMsg=CameraControl.getInstance().sendMessage(activity.requestMsg);
				if (activity.responseMsg!=null&&activity.responseMsg.getRval()>=0  && activity.responseMsg.getParam().equals("photo_size")) {
					activity.labels = MediaUtils.parseStringArray(activity.responseMsg.getOptions());
					if (activity.responseMsg.getPermission().equals("settable")) {
						activity.settable = true;
					}else{
						activity.settable = false;
					}
				}
				break;
			case 32777:
				activity.requestMsg=new SendMsg("快拍设置  配置",Constants.CMD_GET_OPTIONS,"photo_shot_mode", null,18);
				activity.responseMsg=CameraControl.getInstance().sendMessage(activity.requestMsg);
				if (activity.responseMsg!=null&&activity.responseMsg.getRval()>=0  && activity.responseMsg.getParam().equals("photo_shot_mode")) {
					activity.values = MediaUtils.parseStringArray(activity.responseMsg.getOptions());
					activity.labels = OptionFilter.getLabels("photo_shot_mode", activity.values);
					if (activity.responseMsg.getPermission().equals("settable")) {
						activity.settable = true;
					}else{
						activity.settable = false;
					}
				}
				break;
			case 32782:
				activity.requestMsg=new SendMsg("自动持续连拍  配置",Constants.CMD_GET_OPTIONS,"photo_selftimer", null,18);
				activity.responseMsg=CameraControl.getInstance().sendMessage(activity.requestMsg);
				if (activity.responseMsg!=null&&activity.responseMsg.getRval()>=0  && activity.responseMsg.getParam().equals("photo_selftimer")) {
					activity.values = MediaUtils.parseStringArray(activity.responseMsg.getOptions());
					activity.labels = OptionFilter.getLabels("photo_selftimer", activity.values);
					if (activity.responseMsg.getPermission().equals("settable")) {
						activity.settable = true;
					}else{
						activity.settable = false;
					}
				}
				break;
			case 32783:
				activity.requestMsg=new SendMsg("定时启动拍照  配置",Constants.CMD_GET_OPTIONS,"photo_tlm", null,18);
				activity.responseMsg=CameraControl.getInstance().sendMessage(activity.requestMsg);
				if (activity.responseMsg!=null&&activity.responseMsg.getRval()>=0  && activity.responseMsg.getParam().equals("photo_tlm")) {
					// temp is the full parsed option list; only a possibly trimmed copy of it
					// reaches values.
					String[] temp = MediaUtils.parseStringArray(activity.responseMsg.getOptions());
					// drop the last option unless it mentions photo_tlm
					if (temp[temp.length - 1].indexOf("photo_tlm") >= 0) {
						activity.values = new String[temp.length];
						System.arraycopy(temp, 0, activity.values, 0, temp.length);
					} else {
						// Example: if the options parse to four entries and the last does not
						// contain "photo_tlm", values gets three entries, copied from indices 0 to
						// 2. If temp is empty, temp.length - 1 is -1, the index throws, and the
						// catch below leaves labels empty.
						activity.values = new String[temp.length - 1];
						System.arraycopy(temp, 0, activity.values, 0, temp.length - 1);
					}
					activity.labels = OptionFilter.getLabels("photo_tlm", activity.values);
					if (activity.responseMsg.getPermission().equals("settable")) {
						activity.settable = true;
					}else{
						activity.settable = false;
					}
				}
				break;
			case 32784:
				// Several cases reuse the same description text in SendMsg. Only the parameter
				// name tells the requests apart, and the reply check tests that name.
				activity.requestMsg=new SendMsg("获取视角  配置",Constants.CMD_GET_OPTIONS, "key_tone", null,18);
				activity.responseMsg=CameraControl.getInstance().sendMessage(activity.requestMsg);
				if (activity.responseMsg!=null&&activity.responseMsg.getRval()>=0  && activity.responseMsg.getParam().equals("key_tone")) {
					activity.values = MediaUtils.parseStringArray(activity.responseMsg.getOptions());
					activity.labels = OptionFilter.getLabels("key_tone", activity.values);	
					if (activity.responseMsg.getPermission().equals("settable")) {
						activity.settable = true;
					}else{
						activity.settable = false;
					}
				}
				break;
			case 32785:
				activity.requestMsg=new SendMsg("获取视角  配置",Constants.CMD_GET_OPTIONS, "setup_selflamp", null,18);
				activity.responseMsg=CameraControl.getInstance().sendMessage(activity.requestMsg);
				if (activity.responseMsg!=null&&activity.responseMsg.getRval()>=0  && activity.responseMsg.getParam().equals("setup_selflamp")) {
					activity.values = MediaUtils.parseStringArray(activity.responseMsg.getOptions());
					activity.labels = OptionFilter.getLabels("setup_selflamp", activity.values);	
					if (activity.responseMsg.getPermission().equals("settable")) {
						activity.settable = true;
					}else{
						activity.settable = false;
					}
				}
				break;
			case 32786:
				activity.requestMsg=new SendMsg("获取视角  配置",Constants.CMD_GET_OPTIONS, "setup_osd", null,18);
				activity.responseMsg=CameraControl.getInstance().sendMessage(activity.requestMsg);
				if (activity.responseMsg!=null&&activity.responseMsg.getRval()>=0  && activity.responseMsg.getParam().equals("setup_osd")) {
					activity.values = MediaUtils.parseStringArray(activity.responseMsg.getOptions());
					activity.labels = OptionFilter.getLabels("setup_osd", activity.values);	
					if (activity.responseMsg.getPermission().equals("settable")) {
						activity.settable = true;
					}else{
						activity.settable = false;
					}
				}
				break;
			case 32788:
				activity.requestMsg=new SendMsg("获取视角  配置",Constants.CMD_GET_OPTIONS, "video_standard", null,18);
				activity.responseMsg=CameraControl.getInstance().sendMessage(activity.requestMsg);
				if (activity.responseMsg!=null&&activity.responseMsg.getRval()>=0  && activity.responseMsg.getParam().equals("video_standard")) {
					activity.values = MediaUtils.parseStringArray(activity.responseMsg.getOptions());
					activity.labels = OptionFilter.getLabels("video_standard", activity.values);	
					if (activity.responseMsg.getPermission().equals("settable")) {
						activity.settable = true;
					}else{
						activity.settable = false;
					}
				}
				break;
			case 32789:
				activity.requestMsg=new SendMsg("获取视角  配置",Constants.CMD_GET_OPTIONS, "language", null,18);
				activity.responseMsg=CameraControl.getInstance().sendMessage(activity.requestMsg);
				if (activity.responseMsg!=null&&activity.responseMsg.getRval()>=0  && activity.responseMsg.getParam().equals("language")) {
					activity.values = MediaUtils.parseStringArray(activity.responseMsg.getOptions());
					activity.labels = OptionFilter.getLabels("language", activity.values);	
					if (activity.responseMsg.getPermission().equals("settable")) {
						activity.settable = true;
					}else{
						activity.settable = false;
					}
				}
				break;
			case 32790:
				activity.requestMsg=new SendMsg("间隔录影  配置",Constants.CMD_GET_OPTIONS,"timelapse_video", null,18);
				activity.responseMsg=CameraControl.getInstance().sendMessage(activity.requestMsg);
				if (activity.responseMsg!=null&&activity.responseMsg.getRval()>=0 && activity.responseMsg.getParam().equals("timelapse_video")) {
					activity.values = MediaUtils.parseStringArray(activity.responseMsg.getOptions());
					activity.labels = OptionFilter.getLabels("timelapse_video", activity.values);
					if (activity.responseMsg.getPermission().equals("settable")) {
						activity.settable = true;
					}else{
						activity.settable = false;
					}
				}
				break;
			default:
				// Unknown flags, including the default 0, get three placeholder rows and no camera
				// request, and settable stays true.
				activity.labels = new String[] { "界面未设计1", "界面未设计2", "界面未设计3" };
				break;
			}
		} catch (Exception e) {
			// Catching Exception covers a null settings map, a reply with null fields, and index
			// errors. The printed stack trace is the only record of the failure.
			e.printStackTrace();
		}
		
		// The post sits outside the try, so the UI step runs on every path through the switch and
		// the progress indicator gets hidden.
		activity.handler.post(new OptionUiUpdateTask(this));
	}
}
