/*
 * Part of the stand-in for the drone's Wi-Fi camera, a device that cannot be had here; tests and the
 * README's start command run it on loopback in the camera's place.
 *
 * The camera's SD card: a folder holding DCIM/100MEDIA (photos, videos) and MISC/wifi.conf. Camera
 * paths under /tmp/fuse_d/ and /tmp/SD0/ both map onto it.
 */
package standin.camera;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

final class MediaCard {
	static final String FUSE_ROOT = "/tmp/fuse_d/", SD_ROOT = "/tmp/SD0/";
	static final String MEDIA = "DCIM/100MEDIA/", WIFI_CONF = "MISC/wifi.conf";
	static final long CAPACITY = 8L << 30;
	private static final Pattern NUMBER = Pattern.compile("_(\\d{1,6})\\.");

	final File root;
	/** Camera path prefix used in replies and notifications. */
	final String prefix;
	/** Current folder of ls/cd/delete, relative to root: "" or ending in '/'. */
	String folder = MEDIA;
	private int lastNumber;

	MediaCard(File root, String prefix) throws IOException {
		this.root = root.getCanonicalFile();
		this.prefix = prefix;
		file("DCIM/101MEDIA").mkdirs();
		file("MISC").mkdirs();
		file(MEDIA).mkdirs();
		for (File f : children(file(MEDIA))) {
			Matcher m = NUMBER.matcher(f.getName());
			lastNumber = Math.max(lastNumber, m.find() ? Integer.parseInt(m.group(1)) : 0);
		}
		if (children(file(MEDIA)).length == 0) {
			newPhoto();
			newPhoto();
			newPhoto();
			writeVideo(nextVideo(), 2);
			writeVideo(nextVideo(), 3);
		}
		if (!file(WIFI_CONF).exists()) {
			setWifi("StandIn_Camera", "12345678");
		}
	}

	File file(String relative) {
		return new File(root, relative);
	}

	/** Maps a camera path, or a name in the current folder, onto the card; null when outside it. */
	File resolve(String path) {
		if (path == null || path.isEmpty()) {
			return null;
		}
		String relative = path.equals("/") ? "" : path.startsWith("/") ? null : folder + path;
		for (String known : new String[] {FUSE_ROOT, SD_ROOT}) {
			if ((path + "/").startsWith(known)) {
				relative = (path + "/").substring(known.length());
			}
		}
		if (relative == null) {
			return null;
		}
		try {
			File f = new File(root, relative).getCanonicalFile();
			return f.toPath().startsWith(root.toPath()) ? f : null;
		} catch (IOException e) {
			return null;
		}
	}

	/** The camera path of f; folders end in '/'. */
	String cameraPath(File f) {
		String relative = root.toPath().relativize(f.toPath()).toString().replace(File.separatorChar, '/');
		return prefix + relative + (f.isDirectory() && !relative.isEmpty() ? "/" : "");
	}

	/** cd: "../" stops at the card root; false when the target is no folder on the card. */
	boolean changeFolder(String path) {
		File target = path.matches("\\.\\./?") ? (folder.isEmpty() ? root : file(folder).getParentFile()) : resolve(path);
		if (target == null || !target.isDirectory()) {
			return false;
		}
		folder = cameraPath(target).substring(prefix.length());
		return true;
	}

	/** One {name: "size bytes|YYYY-MM-DD hh:mm:ss"} per entry, folders ending in '/'. */
	List<Map<String, Object>> list(File dir) {
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		List<Map<String, Object>> listing = new ArrayList<>();
		for (File f : children(dir)) {
			String when = fmt.format(new Date(f.lastModified()));
			listing.add(Commands.obj(f.getName() + (f.isDirectory() ? "/" : ""), (f.isFile() ? f.length() : 0) + " bytes|" + when));
		}
		return listing;
	}

	/** Empties the DCIM media folders, keeping the folders. */
	void format() {
		for (File dir : children(file("DCIM"))) {
			for (File f : children(dir)) {
				f.delete();
			}
		}
	}

	/** Writes a 64x48 solid-colour JPEG whose colour changes from shot to shot. */
	File newPhoto() throws IOException {
		File f = file(MEDIA + String.format("IMG_%04d.JPG", ++lastNumber));
		BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		int[] pixels = new int[64 * 48];
		Arrays.fill(pixels, Color.HSBtoRGB(lastNumber * 0.13f % 1f, 0.8f, 0.9f));
		img.setRGB(0, 0, 64, 48, pixels, 0, 64);
		ImageIO.write(img, "jpg", f);
		return f;
	}

	/** Reserves the next video name without writing the file. */
	File nextVideo() {
		return file(MEDIA + String.format("VID_%04d.mp4", ++lastNumber));
	}

	/** A stand-in video: an ftyp box and 1 KiB per recorded second (1 to 100). */
	File writeVideo(File f, long seconds) throws IOException {
		byte[] data = new byte[24 + 1024 * (int) Math.max(1, Math.min(100, seconds))];
		byte[] head = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
		System.arraycopy(head, 0, data, 0, head.length);
		Files.write(f.toPath(), data);
		return f;
	}

	long used(File f) {
		long total = f.isFile() ? f.length() : 0;
		for (File c : children(f)) {
			total += used(c);
		}
		return total;
	}

	/** Files under DCIM whose name ends with ext, in any case. */
	int count(String ext) {
		int n = 0;
		for (File dir : children(file("DCIM"))) {
			for (File f : children(dir)) {
				n += f.getName().toLowerCase().endsWith(ext) ? 1 : 0;
			}
		}
		return n;
	}

	/** Rewrites the AP_SSID and AP_PASSWD lines of wifi.conf, keeping the other lines. */
	void setWifi(String ssid, String password) throws IOException {
		File conf = file(WIFI_CONF);
		List<String> lines = conf.exists() ? Files.readAllLines(conf.toPath()) : new ArrayList<>();
		lines.removeIf(l -> l.startsWith("AP_SSID=") || l.startsWith("AP_PASSWD="));
		lines.add("AP_SSID=" + ssid);
		lines.add("AP_PASSWD=" + password);
		Files.write(conf.toPath(), lines);
	}

	static String md5(byte[] data) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static File[] children(File dir) {
		File[] files = dir.listFiles();
		files = files == null ? new File[0] : files;
		Arrays.sort(files);
		return files;
	}
}
