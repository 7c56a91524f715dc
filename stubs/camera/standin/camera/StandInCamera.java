/*
 * Stand-in for the drone's Wi-Fi camera, a device that cannot be had here. Tests start it on
 * loopback in the camera's place, and so does the README's start command:
 *
 *   javac -d /tmp/standin $(find stubs/camera -name '*.java')
 *   java -cp /tmp/standin standin.camera.StandInCamera [mediaRoot] [model] [bindHost]
 *
 * It serves the camera's four channels: JSON commands and notifications on 7878, file data on
 * 8787, binary telemetry on 7877 and the card's files over HTTP on 80.
 */
package standin.camera;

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
	/**
	 * Models whose card the app reaches as /tmp/SD0/; all others use /tmp/fuse_d/.
	 */
	public static final List<String> SD_MODELS = Arrays.asList("S77", "S90", "S90B");
	/**
	 * Least gap between two writes on one control connection, so that the app, which reads
	 * whatever is available, gets one JSON object per read.
	 */
	private static final int WRITE_GAP_MS = 50;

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
	 * Creates (or reuses) the card in mediaRoot, a new temp folder when null. get_dv_info reads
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

	/**
	 * Binds all four ports and returns once they listen. If one cannot be bound, the others are
	 * released again and the error is thrown.
	 */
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

	/**
	 * Closes every port and client connection and ends a running burst.
	 */
	public synchronized void stop() {
		running = false;
		for (Channel channel : channels) {
			channel.close();
		}
		channels.clear();
		links.clear();
		transfer.set(null);
		commands.halt();
	}

	public boolean isRunning() {
		return running;
	}

	public File getMediaRoot() {
		return card.root;
	}

	/**
	 * DCIM/100MEDIA, where photos and videos land.
	 */
	public File getMediaFolder() {
		return card.file(MediaCard.MEDIA);
	}

	/**
	 * The card's MISC/wifi.conf (camera path /tmp/fuse_d/MISC/wifi.conf).
	 */
	public File getWifiConf() {
		return card.file(MediaCard.WIFI_CONF);
	}

	/**
	 * A setting's current value as the camera would report it, or null for an unknown name.
	 */
	public String getSetting(String name) {
		return commands.value(name);
	}

	public boolean isRecording() {
		return commands.isRecording();
	}

	public boolean isCapturing() {
		return commands.isCapturing();
	}

	/**
	 * The current session token, 0 when no session is open.
	 */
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

	/**
	 * The current folder of ls/cd as a camera path.
	 */
	public String getCurrentFolder() {
		synchronized (commands) {
			return card.prefix + card.folder;
		}
	}

	/**
	 * Whether the app's last binary session frame started (rather than stopped) the session.
	 */
	public boolean isTelemetrySession() {
		return telemetry.session;
	}

	public int getTelemetryInits() {
		return telemetry.initCount;
	}

	/**
	 * The status frame the telemetry port would send now.
	 */
	public byte[] getTelemetryFrame() {
		return telemetry.frame();
	}

	/**
	 * Sends a notification to every connected control client.
	 */
	void push(Map<String, Object> message) {
		for (Link link : links) {
			link.send(message);
		}
	}

	/**
	 * Hands the next data-port client to handler (replacing any earlier one).
	 */
	void arm(Channel.Handler handler) {
		transfer.set(handler);
	}

	/**
	 * Runs task on a daemon thread after ms, unless the camera stopped meanwhile.
	 */
	void later(long ms, Runnable task) {
		daemon("later", () -> {
			pause(ms);
			if (running) {
				task.run();
			}
		});
	}

	static void daemon(String name, Runnable task) {
		Thread thread = new Thread(task, "standin-" + name);
		thread.setDaemon(true);
		thread.start();
	}

	static void pause(long ms) {
		if (ms <= 0) {
			return;
		}
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Reads raw JSON objects (no delimiter, several may share a read) and answers each. Junk
	 * between objects, or an object left incomplete for 500 ms, gets a malformed (-9) reply.
	 */
	private void serveControl(Socket socket) throws IOException {
		Link link = new Link(socket.getOutputStream());
		links.add(link);
		try {
			socket.setSoTimeout(500);
			InputStream in = socket.getInputStream();
			byte[] buf = new byte[8192];
			int len = 0;
			while (true) {
				int n;
				try {
					n = in.read(buf, len, buf.length - len);
				} catch (SocketTimeoutException e) {
					if (len > 0) {
						link.send(malformed(new String(buf, 0, len, StandardCharsets.UTF_8)));
						len = 0;
					}
					continue;
				}
				if (n < 0) {
					return;
				}
				len = answerAll(link, buf, len + n);
				if (len == buf.length) {
					buf = Arrays.copyOf(buf, len * 2);
				}
			}
		} finally {
			links.remove(link);
		}
	}

	/**
	 * Answers every whole object in b[0..len) and returns the length of the unfinished rest, which
	 * is moved to the front.
	 */
	private int answerAll(Link link, byte[] b, int len) throws IOException {
		int k = 0;
		while (k < len) {
			if (Character.isWhitespace(b[k])) {
				k++;
			} else if (b[k] != '{') {
				int junk = k;
				while (k < len && b[k] != '{') {
					k++;
				}
				link.send(malformed(new String(b, junk, k - junk, StandardCharsets.UTF_8)));
			} else {
				int end = Json.valueEnd(b, k, len);
				if (end < 0) {
					break;
				}
				link.send(answer(new String(b, k, end - k, StandardCharsets.UTF_8)));
				k = end;
			}
		}
		System.arraycopy(b, k, b, 0, len - k);
		return len - k;
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> answer(String text) throws IOException {
		try {
			Object request = Json.parse(text);
			if (request instanceof Map) {
				return commands.handle((Map<String, Object>) request);
			}
		} catch (IllegalArgumentException e) {
			// answered as malformed below
		}
		return malformed(text);
	}

	/**
	 * rval -9, echoing msg_id when the broken text still shows one.
	 */
	private static Map<String, Object> malformed(String text) {
		Matcher m = Pattern.compile("\"msg_id\"\\s*:\\s*(\\d{1,9})").matcher(text);
		return m.find() ? Json.obj("rval", Commands.MALFORMED, "msg_id", Integer.parseInt(m.group(1)))
				: Json.obj("rval", Commands.MALFORMED);
	}

	/**
	 * One control connection's output: one JSON object per write, spaced WRITE_GAP_MS apart.
	 */
	private static final class Link {
		private final OutputStream out;
		private long lastWrite;

		Link(OutputStream out) {
			this.out = out;
		}

		synchronized void send(Map<String, Object> message) {
			byte[] bytes = Json.write(message).getBytes(StandardCharsets.UTF_8);
			if (bytes.length == 155) {
				// the app takes a 155-byte notification for its old parameter frame
				bytes = Arrays.copyOf(bytes, 156);
				bytes[155] = ' ';
			}
			pause(lastWrite + WRITE_GAP_MS - System.currentTimeMillis());
			try {
				out.write(bytes);
				out.flush();
			} catch (IOException e) {
				// the reading side notices the broken connection
			}
			lastWrite = System.currentTimeMillis();
		}
	}

	/**
	 * Runs until killed. Arguments: [mediaRoot] [model] [bindHost].
	 */
	public static void main(String[] args) throws Exception {
		File root = args.length > 0 ? new File(args[0]) : null;
		StandInCamera camera = new StandInCamera(root, args.length > 1 ? args[1] : DEFAULT_MODEL,
				args.length > 2 ? args[2] : "127.0.0.1");
		camera.start();
		System.out.println("stand-in camera on " + camera.host + " (7878 json, 8787 data, 7877 telemetry, 80 http), card "
				+ camera.getMediaRoot());
		Thread.sleep(Long.MAX_VALUE);
	}
}
