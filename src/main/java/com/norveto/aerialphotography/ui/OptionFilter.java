/*
 * Translates between a setting's raw values and the labels shown for them, keeping static maps per
 * key. formatOption and getLabels record the pairs that labelToValue reads back. getOptionIndex
 * falls back on the last list getLabels saw, so for other keys getLabels must have run first.
 * Methods touching the maps synchronize on the class.
 */
package com.norveto.aerialphotography.ui;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns the camera's raw option values (e.g. "video_fov_wid") into the labels the user sees, and
 * back. Labels handed out by getLabels or formatOption are remembered per key, so labelToValue
 * always gives back the raw value they came from.
 */
public class OptionFilter {

	/**
	 * Altitude limits in metres, in the order of the altitude spinner; the "altitude_restrictions"
	 * preference stores an index into this array.
	 */
	public static final String[] options = { "30", "50", "100", "120", "200", "500" };

	/**
	 * The camera's photo_mode values: 0 single photo, 1 fast shot, 2 time-lapse, 3 continuous,
	 * 4 burst, 5 self-timer.
	 */
	public static final String[] photoModeValues = { "photo_mode_single", "photo_mode_fast",
			"photo_mode_timelapse", "photo_mode_continuous", "photo_mode_burst", "photo_mode_selftimer" };

	/**
	 * The camera's record_mode values: 0 video, 1 loop, 2 slow motion, 3 photo, 4 time-lapse.
	 */
	public static final String[] recordModeValues = { "record_mode_video", "record_mode_loop",
			"record_mode_slow", "record_mode_photo", "record_mode_timelapse" };

	/** Fixed labels for raw values the app knows. */
	private static final Map<String, String> LABELS = new HashMap<String, String>();
	static {
		// Checked against the whole raw value and again after the key prefix is cut. For example,
		// "x_on" under key "x" becomes "On".
		LABELS.put("video_fov_wid", "Wide");
		LABELS.put("video_fov_zom", "Zoom");
		LABELS.put("on", "On");
		LABELS.put("off", "Off");
	}

	/** key -> (label -> raw value) for every label handed out. */
	private static final Map<String, Map<String, String>> labelValues = new HashMap<String, Map<String, String>>();
	/** key -> the last option list seen for it. */
	private static final Map<String, String[]> lastValues = new HashMap<String, String[]>();

	/**
	 * The label for one raw value: a fixed label if there is one, otherwise the value without its
	 * "key_" prefix, underscores as spaces, first letter upper case. Empty or null gives "".
	 */
	private static String makeLabel(String key, String raw) {
		if (raw == null || raw.length() == 0) {
			return "";
		}
		String label = LABELS.get(raw);
		if (label == null) {
			String s = raw;
			// The prefix is cut only when something follows it. Key "photo_tlm" turns
			// "photo_tlm_5s" into "5s", while "photo_tlm_" keeps it and ends as "Photo tlm".
			if (key != null && s.startsWith(key + "_") && s.length() > key.length() + 1) {
				s = s.substring(key.length() + 1);
			}
			// The length check keeps one character, so "_" stays "_", becomes blank after the
			// replace, and the raw value is returned.
			while (s.endsWith("_") && s.length() > 1) {
				s = s.substring(0, s.length() - 1);
			}
			s = s.replace('_', ' ').trim();
			if (s.length() == 0) {
				return raw;
			}
			// For example, key "record_mode" and raw "record_mode_loop" give "Loop"; "1080p_30fps"
			// gives "1080p 30fps" because upper-casing a digit changes nothing.
			label = LABELS.containsKey(s) ? LABELS.get(s) : s.substring(0, 1).toUpperCase() + s.substring(1);
		}
		return label;
	}

	private static synchronized Map<String, String> labelsOf(String key) {
		Map<String, String> m = labelValues.get(key);
		if (m == null) {
			m = new HashMap<String, String>();
			labelValues.put(key, m);
		}
		return m;
	}

	/**
	 * The label shown for the raw value of the setting key.
	 */
	public static synchronized String formatOption(String key, String raw) {
		String label = makeLabel(key, raw);
		if (label.length() > 0) {
			Map<String, String> m = labelsOf(key);
			// The first raw value to get a label keeps it, so a later value with the same label
			// cannot redirect labelToValue.
			if (!m.containsKey(label)) {
				m.put(label, raw);
			}
		}
		return label;
	}

	/**
	 * Labels index-aligned with the raw values. Should two values make the same label, the later
	 * one is shown raw, so every label maps back to one value.
	 */
	public static synchronized String[] getLabels(String key, String[] values) {
		String[] labels = new String[values.length];
		Map<String, String> m = labelsOf(key);
		Map<String, String> seen = new HashMap<String, String>();
		for (int i = 0; i < values.length; i++) {
			String label = makeLabel(key, values[i]);
			// Raw values "x_on" and "on" under key "x" both make "On", so the second is shown as
			// "on". Unlike formatOption, the put below overwrites, so the newest list decides what
			// a label maps to.
			if (seen.containsKey(label) && !values[i].equals(seen.get(label))) {
				label = values[i];
			}
			seen.put(label, values[i]);
			m.put(label, values[i]);
			labels[i] = label;
		}
		// The array itself is stored, and getOptionIndex searches it later.
		lastValues.put(key, values);
		return labels;
	}

	/**
	 * The raw value a label stands for; an unknown label is taken as the value itself.
	 */
	public static synchronized String labelToValue(String key, String label) {
		String raw = labelsOf(key).get(label);
		if (raw != null) {
			return raw;
		}
		// Fallback for labels never handed out under this key: a fixed label such as "Off" turns
		// back into "off".
		for (Map.Entry<String, String> e : LABELS.entrySet()) {
			if (e.getValue().equals(label)) {
				return e.getKey();
			}
		}
		return label;
	}

	/**
	 * The number of seconds in a value such as "photo_tlm_5s" (the first run of digits); 0 when
	 * it has none, e.g. "off".
	 */
	public static int parseValue(String value) {
		if (value == null) {
			return 0;
		}
		int i = 0;
		// Only the first run of digits counts: "10s_2" gives 10.
		while (i < value.length() && !Character.isDigit(value.charAt(i))) {
			i++;
		}
		int n = 0;
		while (i < value.length() && Character.isDigit(value.charAt(i))) {
			n = n * 10 + (value.charAt(i) - '0');
			i++;
		}
		return n;
	}

	/**
	 * The index of value among the options of key; labels true looks among their labels instead.
	 * photo_mode (or photo_cap_mode) and record_mode use the arrays above, any other key the last
	 * option list seen for it. -1 when it is not there.
	 */
	public static synchronized int getOptionIndex(boolean labels, String key, String value) {
		String[] values;
		// The mode keys use the fixed arrays, so their index is known before any list has been
		// seen.
		if (key.equals("photo_mode") || key.equals("photo_cap_mode")) {
			values = photoModeValues;
		} else if (key.equals("record_mode")) {
			values = recordModeValues;
		} else {
			values = lastValues.get(key);
		}
		if (values == null || value == null) {
			return -1;
		}
		if (labels) {
			// Recomputing the labels also re-records every label for the key as a side effect.
			values = getLabels(key, values);
		}
		for (int i = 0; i < values.length; i++) {
			if (value.equals(values[i])) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The index of a photo_tlm value among the time-lapse options last listed; 0 (the first
	 * option) when it is not among them or none were listed yet.
	 */
	public static int getTimelapseIndex(String value) {
		int i = getOptionIndex(false, "photo_tlm", value);
		// With options [off, 5s, 10s] last listed, "10s" gives 2 and "20s" gives 0.
		return i >= 0 ? i : 0;
	}
}
