/*
 * Stand-in for the vendor's app-update server, which cannot be had here. It serves, on loopback,
 * the version file UpdateManager and the playback screens' share check read
 * (<update><version/><name/><url/><info/></update>, see UpdateInfoParser) and the APK it names.
 * Tests start it in-process; after `mvn -B test-compile` it runs on its own:
 *
 *   java -cp target/test-classes standin.update.StandInUpdateServer [port] [version]
 *
 * The app reads http://127.0.0.1:8088/version_android.xml when run with -Dupdate.url set so
 * (the pom does this for tests).
 */
package standin.update;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public class StandInUpdateServer {
	public static final int PORT = 8088;
	public static final String VERSION_PATH = "/version_android.xml";
	public static final String APK_NAME = "AerialPhotography.apk";

	private final int port;
	private final byte[] apk = new byte[150 * 1024];
	private final AtomicInteger versionRequests = new AtomicInteger();
	private volatile int version;
	private volatile String info = "Faster photo downloads.";
	private volatile boolean sendLength = true;
	private HttpServer server;

	/** Offers an APK of random bytes as versionCode `version`. */
	public StandInUpdateServer(int port, int version) {
		this.port = port;
		this.version = version;
		new Random(version).nextBytes(apk);
	}

	public synchronized void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext(VERSION_PATH, this::version);
		server.createContext("/" + APK_NAME, ex -> send(ex, "application/vnd.android.package-archive", apk));
		server.start();
	}

	public synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	/** false: answers without a Content-Length (chunked), as some servers do. */
	public void setSendLength(boolean sendLength) {
		this.sendLength = sendLength;
	}

	public byte[] getApk() {
		return apk.clone();
	}

	public int getVersionRequests() {
		return versionRequests.get();
	}

	private void version(HttpExchange ex) throws IOException {
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<update>\n"
				+ "  <version>" + version + "</version>\n"
				+ "  <name>" + APK_NAME + "</name>\n"
				+ "  <url>http://127.0.0.1:" + port + "/" + APK_NAME + "</url>\n"
				+ "  <info>" + info + "</info>\n</update>\n";
		versionRequests.incrementAndGet();
		send(ex, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
	}

	private void send(HttpExchange ex, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, sendLength ? body.length : 0);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
		StandInUpdateServer server = new StandInUpdateServer(port, args.length > 1 ? Integer.parseInt(args[1]) : 2);
		server.start();
		System.out.println("stand-in update server on http://127.0.0.1:" + port + VERSION_PATH);
		Thread.sleep(Long.MAX_VALUE);
	}
}
