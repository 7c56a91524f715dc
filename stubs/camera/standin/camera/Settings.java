/*
 * Part of the stand-in for the drone's Wi-Fi camera, a device that cannot be had here; tests and the
 * README's start command run it on loopback in the camera's place.
 *
 * The camera's settings: defaults, options and permissions. Values avoid , { } [ ] and " because
 * the app splits the settings list naively. Commands works out the read-only status values and
 * camera_clock itself.
 */
package standin.camera;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Settings {
	/** name, default, then the options; a row without options takes any value. */
	private static final String[][] TABLE = {
		{"video_resolution", "1920x1080 30P", "1920x1080 60P", "1920x1080 30P", "1280x960 48P", "1280x720 60P", "1280x720 30P"},
		{"video_fov", "video_fov_wid", "video_fov_wid", "video_fov_zom"},
		{"video_quality", "S.Fine", "S.Fine", "Fine", "Normal"},
		{"photo_size", "12M (4000x3000 4:3)", "12M (4000x3000 4:3)", "8M (3264x2448 4:3)", "5M (2592x1944 4:3)"},
		{"photo_selftimer", "off", "off", "3s", "5s", "10s"},
		{"photo_tlm", "photo_tlm_off", "photo_tlm_off", "photo_tlm_2s", "photo_tlm_5s", "photo_tlm_10s", "photo_tlm_30s", "photo_tlm_60s"},
		{"photo_stamp", "photo_stamp_off", "photo_stamp_off", "photo_stamp_bot"},
		{"photo_shot_mode", "single", "single", "burst_3", "burst_5", "burst_10"},
		{"video_stamp", "off", "off", "date/time"},
		{"video_loop_back", "setup_loop_back_off", "setup_loop_back_off", "setup_loop_back_on_"},
		{"video_flip_rotate", "video_flip_rotate_off", "video_flip_rotate_off", "video_flip_rotate_on_"},
		{"timelapse_video", "off", "off", "1s", "5s", "10s", "30s", "60s"},
		{"record_mode", "record_mode_video", "record_mode_video", "record_mode_loop", "record_mode_slow", "record_mode_photo", "record_mode_timelapse"},
		{"photo_mode", "photo_mode_single", "photo_mode_single", "photo_mode_fast", "photo_mode_timelapse", "photo_mode_continuous", "photo_mode_burst", "photo_mode_selftimer"},
		{"get_dual_streams", "off", "on", "off"},
		{"stream_out_type", "rtsp", "rtsp", "none"},
		{"key_tone", "on", "on", "off"},
		{"setup_selflamp", "on", "on", "off"},
		{"setup_poweroff", "off", "off", "3 min", "5 min", "10 min"},
		{"setup_osd", "on", "on", "off"},
		{"video_standard", "NTSC", "NTSC", "PAL"},
		{"language", "English", "English", "Chinese"},
		{"camera_clock", ""},
	};
	static final List<String> READ_ONLY = Arrays.asList("app_status", "video_time", "get_dv_info", "get_dv_fs", "get_dv_bat");
	static final List<String> STATUS_OPTIONS = Arrays.asList("idle", "vf", "record", "capture");

	private final Map<String, String> values = new LinkedHashMap<>();
	private final Map<String, List<String>> options = new LinkedHashMap<>();

	Settings() {
		for (String[] row : TABLE) {
			options.put(row[0], Arrays.asList(row).subList(2, row.length));
		}
		restoreDefaults();
	}

	synchronized void restoreDefaults() {
		for (String[] row : TABLE) {
			values.put(row[0], row[1]);
		}
	}

	List<String> names() {
		List<String> names = new ArrayList<>(options.keySet());
		names.addAll(READ_ONLY);
		return names;
	}

	boolean knows(String name) {
		return name != null && (options.containsKey(name) || READ_ONLY.contains(name));
	}

	boolean settable(String name) {
		return name != null && options.containsKey(name);
	}

	List<String> options(String name) {
		return "app_status".equals(name) ? STATUS_OPTIONS : options.getOrDefault(name, new ArrayList<>());
	}

	synchronized String get(String name) {
		return values.get(name);
	}

	/** Stores value if the setting is settable and value is among its options (when it has some). */
	synchronized boolean set(String name, String value) {
		List<String> allowed = options.get(name);
		if (value == null || allowed == null || (!allowed.isEmpty() && !allowed.contains(value))) {
			return false;
		}
		values.put(name, value);
		return true;
	}
}
