/*
 * Part of the stand-in for the drone's Wi-Fi camera, a device that cannot be had here; tests and the
 * README's start command run it on loopback in the camera's place.
 *
 * The binary channel (7877): a simulated flight sent as one status frame a second, and the app's
 * 16-byte frames FF FF FF F1 08 00 00 00 TT 00 00 00 VV 00 00 00 read back: TT 5 starts (VV 1) or
 * stops (VV 2) the session; others, like the init frame TT 1, change nothing.
 */
package standin.camera;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;

final class Telemetry {
	/** The flight circles home at 3 m/s on a 60 m radius after flying out to it, climbing to 30 m. */
	static final double HOME_LON = 113.9360, HOME_LAT = 22.5430, SPEED = 3, RADIUS = 60, CEILING = 30;

	private final long startMillis = System.currentTimeMillis();
	volatile boolean session;

	double seconds() {
		return (System.currentTimeMillis() - startMillis) / 1000.0;
	}

	/** Battery percent, one point less every 30 s from 95 down to 5. */
	int batteryPercent() {
		return (int) Math.max(5, 95 - seconds() / 30);
	}

	/**
	 * F0 FF FF FF, payload length 3A 00 00 00, type 10, then little-endian u16 fields at byte
	 * offsets 18 battery level (100 + percent/4, the app's icon scale), 22 speed x100, 24/26
	 * distance in cm (high/low word), 28/30 height in cm, 32/34 longitude x1e7, 36/38 latitude x1e7,
	 * 54 satellites. 66 bytes in all.
	 */
	byte[] frame() {
		double t = seconds();
		double radius = Math.min(RADIUS, SPEED * t);
		double angle = Math.max(0, t - RADIUS / SPEED) * SPEED / RADIUS;
		double lat = HOME_LAT + radius * Math.sin(angle) / 110540;
		double lon = HOME_LON + radius * Math.cos(angle) / (111320 * Math.cos(Math.toRadians(HOME_LAT)));
		byte[] f = new byte[8 + 0x3A];
		f[0] = (byte) 0xF0;
		f[1] = f[2] = f[3] = (byte) 0xFF;
		f[4] = 0x3A;
		f[8] = 0x10;
		put(f, 18, 100 + batteryPercent() / 4, false);
		put(f, 22, (int) (SPEED * 100), false);
		put(f, 24, (int) Math.round(radius * 100), true);
		put(f, 28, (int) Math.round(Math.min(CEILING, 2 * t) * 100), true);
		put(f, 32, (int) Math.round(lon * 1e7), true);
		put(f, 36, (int) Math.round(lat * 1e7), true);
		put(f, 54, 9 + (int) (t / 20) % 3, false);
		return f;
	}

	/** Sends a frame at once and then every second, reading command frames in between. */
	void serve(Socket socket) throws IOException {
		socket.setSoTimeout(100);
		InputStream in = socket.getInputStream();
		byte[] b = new byte[64];
		int len = 0;
		for (long next = 0; ; ) {
			if (System.currentTimeMillis() >= next) {
				socket.getOutputStream().write(frame());
				next = System.currentTimeMillis() + 1000;
			}
			try {
				int n = in.read(b, len, b.length - len);
				if (n < 0) {
					return;
				}
				len += n;
			} catch (SocketTimeoutException e) {
				continue;
			}
			int k = 0;
			for (; len - k >= 16 || (len - k >= 4 && !isHeader(b, k)); k += isHeader(b, k) ? 16 : 1) {
				if (isHeader(b, k) && b[k + 8] == 5) {
					session = b[k + 12] == 1;
				}
			}
			System.arraycopy(b, k, b, 0, len -= k);
		}
	}

	private static boolean isHeader(byte[] b, int k) {
		return b[k] == (byte) 0xFF && b[k + 1] == (byte) 0xFF && b[k + 2] == (byte) 0xFF && b[k + 3] == (byte) 0xF1;
	}

	/** A little-endian u16, or a 32-bit value as its high then its low u16. */
	private static void put(byte[] f, int offset, int v, boolean wide) {
		if (wide) {
			put(f, offset, v >>> 16, false);
			put(f, offset + 2, v & 0xFFFF, false);
		} else {
			f[offset] = (byte) v;
			f[offset + 1] = (byte) (v >> 8);
		}
	}
}
