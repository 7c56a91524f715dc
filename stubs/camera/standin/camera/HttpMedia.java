/*
 * Part of the stand-in for the drone's Wi-Fi camera, a device that cannot be had here; tests and the
 * README's start command run it on loopback in the camera's place.
 *
 * The camera's web server (80): GET of a file on the card, e.g. /DCIM/100MEDIA/IMG_0001.JPG, with
 * "Range: bytes=N-" or "bytes=N-M" for resumed downloads. One request per connection.
 */
package standin.camera;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class HttpMedia {
	private static final Pattern RANGE = Pattern.compile("(?im)^range:\\s*bytes=(\\d+)-(\\d*)\\s*$");

	static void serve(Socket socket, File root) throws IOException {
		socket.setSoTimeout(10000);
		String head = readHead(socket.getInputStream());
		OutputStream out = socket.getOutputStream();
		String[] request = head.split("\r\n")[0].split(" ");
		File file;
		try {
			file = new File(root, new URI(request[1]).getPath()).getCanonicalFile();
		} catch (Exception e) {
			file = root;
		}
		if (request.length != 3 || !request[0].equals("GET")) {
			respond(out, "405 Method Not Allowed", "");
			return;
		} else if (!file.toPath().startsWith(root.toPath()) || !file.isFile()) {
			respond(out, "404 Not Found", "");
			return;
		}
		long length = file.length(), from = 0, to = length - 1;
		Matcher range = RANGE.matcher(head);
		String status = "200 OK", extra = "";
		if (range.find()) {
			from = Long.parseLong(range.group(1));
			to = range.group(2).isEmpty() ? to : Math.min(to, Long.parseLong(range.group(2)));
			if (from > to) {
				respond(out, "416 Range Not Satisfiable", "Content-Range: bytes */" + length + "\r\n");
				return;
			}
			status = "206 Partial Content";
			extra = "Content-Range: bytes " + from + "-" + to + "/" + length + "\r\n";
		}
		String name = file.getName().toLowerCase();
		String type = name.endsWith(".jpg") ? "image/jpeg" : name.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
		out.write(("HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nAccept-Ranges: bytes\r\nContent-Length: " + (to - from + 1)
				+ "\r\n" + extra + "Connection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
		try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
			raf.seek(from);
			byte[] buf = new byte[16384];
			for (long left = to - from + 1; left > 0; left -= buf.length) {
				raf.readFully(buf, 0, (int) Math.min(buf.length, left));
				out.write(buf, 0, (int) Math.min(buf.length, left));
			}
		}
		out.flush();
	}

	private static void respond(OutputStream out, String status, String extra) throws IOException {
		out.write(("HTTP/1.1 " + status + "\r\n" + extra + "Content-Length: 0\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
		out.flush();
	}

	/** Reads up to the blank line that ends the request head, at most 8 KiB. */
	private static String readHead(InputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (int c; sb.length() < 8192 && sb.indexOf("\r\n\r\n", Math.max(0, sb.length() - 4)) < 0 && (c = in.read()) >= 0; ) {
			sb.append((char) c);
		}
		return sb.toString();
	}
}
