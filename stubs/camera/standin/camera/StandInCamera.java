/*
 * Stand-in for the drone's Wi-Fi camera, a device that cannot be had here. Tests start it on
 * loopback in the camera's place, and so does the README's start command. After
 * `mvn -B test-compile` it runs on its own (fastjson on the class path, as README shows):
 *
 *   java -cp target/test-classes:<test class path> standin.camera.StandInCamera [mediaDir] [model] [bindHost]
 *
 * It serves JSON commands and notifications on 7878, file data on 8787, binary telemetry on 7877
 * and the card's files over HTTP on 80.
 */
package standin.camera;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInCamera {
	public static final int CONTROL_PORT = 7878, DATA_PORT = 8787, TELEMETRY_PORT = 7877, HTTP_PORT = 80;
	public static final String DEFAULT_MODEL = "JD60";
	/** Models whose card the app reaches as /tmp/SD0/; the others use /tmp/fuse_d/. */
	public static final List<String> SD_MODELS = Arrays.asList("S77", "S90", "S90B");
	/** Least gap between writes on one control connection, so each app read gets one object. */
	private static final int WRITE_GAP_MS = 50;
	private static final int STRICT = JSON.DEFAULT_PARSER_FEATURE & ~Feature.AllowUnQuotedFieldNames.mask & ~Feature.AllowSingleQuotes.mask;

	private final String host;
	private final MediaCard card;
	private final Telemetry telemetry = new Telemetry();
	private final Commands commands;
	private final List<Channel> channels = new ArrayList<>();
	private final List<Link> links = new CopyOnWriteArrayList<>();
	private final AtomicReference<Channel.Handler> transfer = new AtomicReference<>();
	private volatile boolean running;

	public StandInCamera(File mediaRoot) {
		this(mediaRoot, DEFAULT_MODEL, "127.0.0.1");
	}

	public StandInCamera(File mediaRoot, String model) {
		this(mediaRoot, model, "127.0.0.1");
	}

	/**
	 * Sets up (or reuses) the card in mediaRoot, a new temp folder when null. get_dv_info reads
	 * "standin MODEL v1.0.0".
	 */
	public StandInCamera(File mediaRoot, String model, String host) {
		this.host = host;
		try {
			File root = mediaRoot != null ? mediaRoot : Files.createTempDirectory("standin-camera").toFile();
			card = new MediaCard(root, SD_MODELS.contains(model) ? MediaCard.SD_ROOT : MediaCard.FUSE_ROOT);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		commands = new Commands(this, card, telemetry, "standin " + model + " v1.0.0");
	}

	/** Binds all four ports and returns once they listen; if one fails, all are released. */
	public synchronized void start() throws IOException {
		if (running) {
			return;
		}
		running = true;
		try {
			channels.add(new Channel(host, CONTROL_PORT, this::serveControl));
			channels.add(new Channel(host, DATA_PORT, socket -> {
				Channel.Handler armed = transfer.getAndSet(null);
				if (armed != null) {
					armed.serve(socket);
				}
			}));
			channels.add(new Channel(host, TELEMETRY_PORT, telemetry::serve));
			channels.add(new Channel(host, HTTP_PORT, socket -> HttpMedia.serve(socket, card.root)));
		} catch (IOException e) {
			stop();
			throw e;
		}
	}

	/** Closes every port and client connection and ends a running burst. */
	public synchronized void stop() {
		running = false;
		channels.forEach(Channel::close);
		channels.clear();
		transfer.set(null);
		commands.halt();
	}

	public boolean isRunning() {
		return running;
	}

	public File getMediaRoot() {
		return card.root;
	}

	/** DCIM/100MEDIA, where photos and videos land. */
	public File getMediaFolder() {
		return card.file(MediaCard.MEDIA);
	}

	/** MISC/wifi.conf, camera path /tmp/fuse_d/MISC/wifi.conf. */
	public File getWifiConf() {
		return card.file(MediaCard.WIFI_CONF);
	}

	/** A setting's value as the camera reports it now; null for an unknown name. */
	public String getSetting(String name) {
		return commands.value(name);
	}

	public boolean isRecording() {
		return commands.isRecording();
	}

	public boolean isCapturing() {
		return commands.isCapturing();
	}

	/** The session token, 0 while no session is open. */
	public int getToken() {
		synchronized (commands) {
			return commands.token;
		}
	}

	public int getZoom() {
		synchronized (commands) {
			return commands.zoom;
		}
	}

	/** The ls/cd folder as a camera path. */
	public String getCurrentFolder() {
		synchronized (commands) {
			return card.prefix + card.folder;
		}
	}

	/** Whether the app's last binary session frame started (not stopped) the session. */
	public boolean isTelemetrySession() {
		return telemetry.session;
	}

	/** The status frame the telemetry port would send now. */
	public byte[] getTelemetryFrame() {
		return telemetry.frame();
	}

	/** Sends a notification to every connected control client. */
	void push(Map<String, Object> message) {
		links.forEach(link -> link.send(message));
	}

	void pushLater(long ms, Map<String, Object> message) {
		daemon(() -> {
			pause(ms);
			if (running) {
				push(message);
			}
		});
	}

	/** Hands the next data-port client to handler, replacing one armed earlier. */
	void arm(Channel.Handler handler) {
		transfer.set(handler);
	}

	static Thread daemon(Runnable task) {
		Thread thread = new Thread(task, "standin-camera");
		thread.setDaemon(true);
		thread.start();
		return thread;
	}

	static void pause(long ms) {
		try {
			Thread.sleep(Math.max(0, ms));
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Reads raw JSON objects (no delimiter, several may share a read) and answers each. Junk
	 * outside objects, or an object left unfinished for 500 ms, is answered as malformed.
	 */
	private void serveControl(Socket socket) throws IOException {
		Link link = new Link(socket.getOutputStream());
		links.add(link);
		try {
			socket.setSoTimeout(500);
			InputStream in = socket.getInputStream();
			byte[] b = new byte[8192];
			for (int len = 0, n; ; ) {
				try {
					if ((n = in.read(b, len, b.length - len)) < 0) {
						return;
					}
				} catch (SocketTimeoutException e) {
					if (len > 0) {
						link.send(malformed(new String(b, 0, len, StandardCharsets.UTF_8)));
					}
					len = 0;
					continue;
				}
				int k = 0;
				for (len += n; k < len; ) {
					int start = k;
					if (b[k] == '{') {
						if ((k = objectEnd(b, start, len)) < 0) {
							k = start;
							break;
						}
						link.send(answer(new String(b, start, k - start, StandardCharsets.UTF_8)));
					} else {
						while (k < len && b[k] != '{') {
							k++;
						}
						String junk = new String(b, start, k - start, StandardCharsets.UTF_8);
						if (!junk.trim().isEmpty()) {
							link.send(malformed(junk));
						}
					}
				}
				System.arraycopy(b, k, b, 0, len -= k);
				b = len == b.length ? Arrays.copyOf(b, len * 2) : b;
			}
		} finally {
			links.remove(link);
		}
	}

	/** Index after the '}' closing the object at from, or -1 while it is unfinished. */
	private static int objectEnd(byte[] b, int from, int len) {
		boolean quoted = false;
		for (int k = from, depth = 0; k < len; k++) {
			if (quoted && b[k] == '\\') {
				k++;
			} else if (b[k] == '"') {
				quoted = !quoted;
			} else if (!quoted && (b[k] == '{' || b[k] == '[')) {
				depth++;
			} else if (!quoted && (b[k] == '}' || b[k] == ']') && --depth == 0) {
				return k + 1;
			}
		}
		return -1;
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> answer(String text) {
		Object request;
		try {
			request = JSON.parse(text, STRICT);
		} catch (RuntimeException e) {
			request = null;
		}
		return request instanceof Map ? commands.handle((Map<String, Object>) request) : malformed(text);
	}

	/** rval -9, echoing msg_id when the broken text still shows one. */
	private static Map<String, Object> malformed(String text) {
		Matcher m = Pattern.compile("\"msg_id\"\\s*:\\s*(\\d{1,9})").matcher(text);
		return m.find() ? Commands.obj("rval", Commands.MALFORMED, "msg_id", Integer.parseInt(m.group(1)))
				: Commands.obj("rval", Commands.MALFORMED);
	}

	/** One control connection's output: one JSON object per write, WRITE_GAP_MS apart. */
	private static final class Link {
		private final OutputStream out;
		private long lastWrite;

		Link(OutputStream out) {
			this.out = out;
		}

		synchronized void send(Map<String, Object> message) {
			String json = JSON.toJSONString(message);
			// a 155-byte message would be taken by the app for its old parameter frame
			byte[] bytes = (json.getBytes(StandardCharsets.UTF_8).length == 155 ? json + " " : json).getBytes(StandardCharsets.UTF_8);
			pause(lastWrite + WRITE_GAP_MS - System.currentTimeMillis());
			try {
				out.write(bytes);
				out.flush();
			} catch (IOException e) {
				// the reading side sees the broken connection
			}
			lastWrite = System.currentTimeMillis();
		}
	}

	/** Runs until killed. Arguments: [mediaRoot] [model] [bindHost]. */
	public static void main(String[] args) throws Exception {
		StandInCamera camera = new StandInCamera(args.length > 0 ? new File(args[0]) : null,
				args.length > 1 ? args[1] : DEFAULT_MODEL, args.length > 2 ? args[2] : "127.0.0.1");
		camera.start();
		System.out.println("stand-in camera on " + camera.host + ": 7878 json, 8787 data, 7877 telemetry, 80 http; card "
				+ camera.getMediaRoot());
		Thread.sleep(Long.MAX_VALUE);
	}
}
