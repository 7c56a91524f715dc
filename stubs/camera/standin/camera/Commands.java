/*
 * Part of the stand-in for the drone's Wi-Fi camera, a device that cannot be had here; tests and the
 * README's start command run it on loopback in the camera's place.
 *
 * The camera's command handling and state: session token, viewfinder, recording, photo capture,
 * zoom, clock, and the file transfers armed for the data port. Replies carry rval and echo msg_id;
 * notifications (msg_id 7) go out through StandInCamera.push.
 */
package standin.camera;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.Socket;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Commands {
	static final int OK = 0, FAILED = -1, INVALID_TOKEN = -4, MALFORMED = -9, BAD_VALUE = -14, UNKNOWN = -23, NO_SUCH_FILE = -26;
	private static final List<Integer> KNOWN = Arrays.asList(1, 2, 3, 4, 9, 11, 13, 257, 258, 259, 260, 513, 514, 769, 770,
			1281, 1282, 1283, 1285, 1286, 2000, 2014, 2049, 2330, 2331);

	private final StandInCamera camera;
	private final MediaCard card;
	private final Telemetry telemetry;
	final Settings settings = new Settings();
	final String dvInfo;
	private int lastToken;
	int token;
	int zoom;
	private String viewfinder = "idle";
	private File recording;
	private long recordStart;
	private long clockOffset;
	private boolean capturing;
	private boolean burst;
	private int captures;

	Commands(StandInCamera camera, MediaCard card, Telemetry telemetry, String dvInfo) {
		this.camera = camera;
		this.card = card;
		this.telemetry = telemetry;
		this.dvInfo = dvInfo;
	}

	/** Answers one request. Only start session (257) may come without the current token. */
	synchronized Map<String, Object> handle(Map<String, Object> req) {
		if (!(req.get("msg_id") instanceof Number)) {
			return obj("rval", MALFORMED);
		}
		int id = ((Number) req.get("msg_id")).intValue();
		String param = text(req.get("param")), type = text(req.get("type"));
		if (!KNOWN.contains(id)) {
			return reply(id, UNKNOWN);
		} else if (id != 257 && (token == 0 || !String.valueOf(token).equals(text(req.get("token"))))) {
			return reply(id, INVALID_TOKEN);
		}
		try {
			return dispatch(id, param, type, req);
		} catch (IOException e) {
			return reply(id, FAILED);
		}
	}

	private Map<String, Object> dispatch(int id, String param, String type, Map<String, Object> req) throws IOException {
		switch (id) {
		case 1:
			return reply(id, settings.knows(type) ? OK : BAD_VALUE, "type", type, "param", value(type));
		case 2:
			return reply(id, set(type, param) ? OK : BAD_VALUE, "type", type, "param", value(type));
		case 3:
			List<Map<String, Object>> all = new ArrayList<>();
			for (String name : settings.names()) {
				all.add(obj(name, value(name)));
			}
			return reply(id, OK, "param", all);
		case 4:
			if (recording == null && !capturing) {
				card.format();
			}
			return reply(id, recording == null && !capturing ? OK : FAILED);
		case 9:
			return reply(id, settings.knows(param) ? OK : BAD_VALUE, "param", param, "options", settings.options(param),
					"permission", settings.settable(param) ? "settable" : "readonly");
		case 11:
			return reply(id, OK, "param", dvInfo);
		case 257:
			token = ++lastToken;
			card.folder = MediaCard.MEDIA;
			return reply(id, OK, "param", token);
		case 258:
			token = 0;
			return reply(id, OK);
		case 259:
		case 260:
			viewfinder = id == 259 ? "vf" : "idle";
			return reply(id, OK);
		case 513:
			return startRecord();
		case 514:
			return stopRecord();
		case 769:
			return takePhoto();
		case 770:
			if (!burst) {
				return reply(id, FAILED);
			}
			burst = capturing = false;
			return reply(id, OK);
		case 1281:
			File doomed = card.resolve(param);
			return reply(id, doomed == null || !doomed.isFile() ? NO_SUCH_FILE : doomed.delete() ? OK : FAILED);
		case 1282:
			File dir = param == null || param.isEmpty() ? card.file(card.folder) : card.resolve(param);
			return dir == null || !dir.isDirectory() ? reply(id, NO_SUCH_FILE) : reply(id, OK, "listing", card.list(dir));
		case 1283:
			return param != null && card.changeFolder(param) ? reply(id, OK, "param", card.prefix + card.folder) : reply(id, NO_SUCH_FILE);
		case 1285:
			return getFile(card.resolve(param), number(req.get("offset")));
		case 1286:
			return putFile(card.resolve(param), number(req.get("offset")), req.containsKey("size") ? number(req.get("size")) : -1);
		case 2049:
			int split = param == null ? -1 : param.indexOf('$');
			if (split < 1 || param.length() - split - 1 < 8) {
				return reply(id, BAD_VALUE);
			}
			card.setWifi(param.substring(0, split), param.substring(split + 1));
			return reply(id, OK);
		case 2330:
		case 2331:
			zoom = Math.max(0, Math.min(10, zoom + (id == 2331 ? 1 : -1)));
			return reply(id, OK, "param", zoom);
		default:
			// 13 ping, 2000, and 2014 (restart Wi-Fi) change nothing here
			return reply(id, OK);
		}
	}

	/** A setting's current value; the status values are worked out from the camera's state. */
	synchronized String value(String name) {
		if (name == null) {
			return null;
		}
		switch (name) {
		case "app_status":
			return recording != null ? "record" : capturing ? "capture" : viewfinder;
		case "video_time":
			long secs = recording == null ? 0 : (System.currentTimeMillis() - recordStart) / 1000;
			return String.format("%02d:%02d:%02d", secs / 3600, secs / 60 % 60, secs % 60);
		case "get_dv_info":
			return dvInfo;
		case "get_dv_fs":
			long free = Math.max(0, MediaCard.CAPACITY - card.used(card.root));
			return "sd " + free / 1572864 + " " + free / 3670016 + " " + card.count(".mp4") + " " + card.count(".jpg");
		case "get_dv_bat":
			return String.valueOf(telemetry.batteryPercent());
		case "camera_clock":
			return clock().format(new Date(System.currentTimeMillis() + clockOffset));
		default:
			return settings.get(name);
		}
	}

	synchronized boolean isRecording() {
		return recording != null;
	}

	synchronized boolean isCapturing() {
		return capturing;
	}

	synchronized void halt() {
		burst = capturing = false;
		captures++;
	}

	private boolean set(String name, String value) {
		if ("set_default".equals(name) && ("set_default_yes".equals(value) || "on".equals(value))) {
			settings.restoreDefaults();
			clockOffset = 0;
			return true;
		} else if ("camera_clock".equals(name)) {
			try {
				clockOffset = clock().parse(String.valueOf(value)).getTime() - System.currentTimeMillis();
				return true;
			} catch (ParseException e) {
				return false;
			}
		}
		return settings.set(name, value);
	}

	private Map<String, Object> startRecord() {
		if (recording != null || capturing) {
			return reply(513, FAILED);
		}
		recording = card.nextVideo();
		recordStart = System.currentTimeMillis();
		camera.pushLater(200, note("start_video_record", card.cameraPath(recording)));
		return reply(513, OK);
	}

	private Map<String, Object> stopRecord() throws IOException {
		if (recording == null) {
			return reply(514, FAILED);
		}
		File video = card.writeVideo(recording, (System.currentTimeMillis() - recordStart) / 1000);
		recording = null;
		camera.pushLater(200, note("video_record_complete", card.cameraPath(video)));
		return reply(514, OK);
	}

	/**
	 * A single shot lands 300 ms after the reply. In a continuous photo_mode the camera shoots once
	 * a second until 770 arrives, then reports continue_burst_complete.
	 */
	private Map<String, Object> takePhoto() {
		if (capturing) {
			return reply(769, FAILED);
		}
		capturing = true;
		burst = settings.get("photo_mode").contains("continuous");
		boolean continuous = burst;
		int shot = ++captures;
		StandInCamera.daemon(() -> {
			File last = null;
			for (File photo; (last == null || continuous) && (photo = shoot(last == null, shot)) != null; last = photo) {
				camera.push(note("photo_taken", card.cameraPath(photo)));
			}
			if (continuous) {
				StandInCamera.pause(300);
				camera.push(note("continue_burst_complete", card.cameraPath(last != null ? last : card.file(MediaCard.MEDIA))));
			}
		});
		return reply(769, OK);
	}

	/** Shoots after 300 ms (first) or 1 s (burst), unless this capture was ended meanwhile. */
	private File shoot(boolean first, int shot) {
		StandInCamera.pause(first ? 300 : 1000);
		synchronized (this) {
			if (shot != captures || !(first || burst) || !camera.isRunning()) {
				return null;
			}
			try {
				return card.newPhoto();
			} catch (IOException e) {
				burst = false;
				return null;
			} finally {
				capturing = burst;
			}
		}
	}

	/**
	 * Arms the data port: the next client gets the file (from offset) in one write, and once it
	 * has closed, get_file_complete carries the MD5 of what was sent.
	 */
	private Map<String, Object> getFile(File file, long offset) throws IOException {
		if (file == null || !file.isFile()) {
			return reply(1285, NO_SUCH_FILE);
		}
		byte[] all = Files.readAllBytes(file.toPath());
		byte[] data = Arrays.copyOfRange(all, (int) Math.min(Math.max(0, offset), all.length), all.length);
		camera.arm(socket -> {
			socket.getOutputStream().write(data);
			socket.shutdownOutput();
			awaitClose(socket);
			camera.push(obj("msg_id", 7, "type", "get_file_complete", "param", Collections.singletonList(obj("md5sum", MediaCard.md5(data)))));
		});
		return reply(1285, OK, "param", card.cameraPath(file), "size", data.length);
	}

	/**
	 * Arms the data port: the next client's bytes (until it closes, or size bytes) are stored at
	 * offset, and put_file_complete carries their MD5.
	 */
	private Map<String, Object> putFile(File file, long offset, long size) {
		if (file == null || file.isDirectory()) {
			return reply(1286, BAD_VALUE);
		}
		camera.arm(socket -> {
			socket.setSoTimeout(10000);
			ByteArrayOutputStream got = new ByteArrayOutputStream();
			InputStream in = socket.getInputStream();
			byte[] buf = new byte[8192];
			for (int n; (size < 0 || got.size() < size) && (n = in.read(buf)) >= 0; ) {
				got.write(buf, 0, n);
			}
			file.getParentFile().mkdirs();
			try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
				raf.setLength(Math.max(0, offset));
				raf.seek(Math.max(0, offset));
				raf.write(got.toByteArray());
			}
			awaitClose(socket);
			camera.push(obj("msg_id", 7, "type", "put_file_complete", "md5sum", MediaCard.md5(got.toByteArray())));
		});
		return reply(1286, OK, "param", card.cameraPath(file));
	}

	/**
	 * Waits (up to 3 s) for the app to close its end, then 200 ms more: the app stops its own
	 * notification reader only after closing, and the completion must reach its transfer code.
	 */
	private static void awaitClose(Socket socket) {
		try {
			socket.setSoTimeout(3000);
			while (socket.getInputStream().read() >= 0) {
				// drain
			}
		} catch (IOException e) {
			// closed or timed out
		}
		StandInCamera.pause(200);
	}

	private static Map<String, Object> note(String type, String path) {
		return obj("msg_id", 7, "type", type, "param", path);
	}

	private static Map<String, Object> reply(int id, int rval, Object... more) {
		Map<String, Object> reply = obj("rval", rval, "msg_id", id);
		reply.putAll(obj(more));
		return reply;
	}

	/** An ordered JSON object from key, value pairs. */
	static Map<String, Object> obj(Object... keyValues) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (int k = 0; k + 1 < keyValues.length; k += 2) {
			map.put((String) keyValues[k], keyValues[k + 1]);
		}
		return map;
	}

	private static SimpleDateFormat clock() {
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		fmt.setLenient(false);
		return fmt;
	}

	private static String text(Object value) {
		return value == null ? null : String.valueOf(value);
	}

	private static long number(Object value) {
		try {
			return value == null ? 0 : Long.parseLong(String.valueOf(value));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
