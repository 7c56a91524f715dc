/*
 * Holds the integer command codes passed to the camera control layer, the camera's host and the
 * HTTP and RTSP addresses built from it, and directory paths under the device's storage root. All
 * values are computed once, when the class first loads: the URLs copy cameraHost at that moment
 * and the storage paths call ImageUtils.getStoragePath() at that moment, so later changes to
 * either do not reach them. Every field except imageLoaderCachePath is public, static and not
 * final, so any code can reassign it at run time.
 */
package com.norveto.aerialphotography.ui;

public class Constants {
	public static int CMD_GET_SETTING = 1;
	public static int CMD_SET_SETTING = 2;
	public static int CMD_GET_ALL_SETTINGS = 3;
	public static int CMD_FORMAT = 4;
	public static int code5 = 5;
	public static int code6 = 6;
	public static int code7 = 7;
	public static int code8 = 8;
	public static int CMD_GET_OPTIONS = 9;
	public static int code10 = 10;
	public static int code11 = 11;
	/**
	 * Holds 13, not 12; from here up to code15 each codeN holds N + 1. CMD_PING also holds 13, so
	 * code12 and CMD_PING cannot be told apart by value.
	 */
	public static int code12 = 13;
	public static int code13 = 14;
	public static int code14 = 15;
	public static int code15 = 16;
	/**
	 * From here the codes come in contiguous runs with gaps between them: 257 to 260, 513 to 516,
	 * 769 to 770, 1025 to 1027 and 1281 to 1287. After those come the single values 1537 and 1806,
	 * the pair 1824 and 1825, and the runs 2049 to 2073 and 2330 to 2378.
	 */
	public static int CMD_START_SESSION = 257;
	public static int CMD_STOP_SESSION = 258;
	public static int CMD_RESET_PREVIEW = 259;
	public static int CMD_STOP_PREVIEW = 260;
	public static int CMD_START_RECORD = 513;
	public static int CMD_STOP_RECORD = 514;
	public static int code22 = 515;
	public static int code23 = 516;
	public static int CMD_CAPTURE = 769;
	public static int CMD_STOP_CAPTURE = 770;
	public static int code26 = 1025;
	public static int code27 = 1026;
	public static int code28 = 1027;
	public static int CMD_DELETE_FILE = 1281;
	public static int CMD_LIST_FILES = 1282;
	public static int CMD_CHANGE_DIR = 1283;
	public static int code32 = 1284;
	public static int CMD_GET_FILE = 1285;
	public static int CMD_PUT_FILE = 1286;
	public static int code35 = 1287;
	public static int code36 = 1537;
	public static int code37 = 1806;
	public static int code38 = 1824;
	public static int code39 = 1825;
	public static int code40 = 2049;
	public static int code41 = 2050;
	public static int code42 = 2051;
	public static int code43 = 2052;
	public static int code44 = 2053;
	public static int code45 = 2054;
	public static int code46 = 2055;
	public static int code47 = 2056;
	public static int code48 = 2057;
	public static int code49 = 2058;
	public static int code50 = 2059;
	public static int code51 = 2060;
	public static int code52 = 2061;
	public static int code53 = 2062;
	public static int code54 = 2063;
	public static int code55 = 2064;
	public static int code56 = 2065;
	public static int code57 = 2066;
	public static int code58 = 2067;
	public static int code59 = 2068;
	public static int code60 = 2069;
	public static int code61 = 2070;
	public static int code62 = 2071;
	public static int code63 = 2072;
	public static int code64 = 2073;
	/**
	 * FlightPanel sends CMD_ZOOM_OUT for reduce and CMD_ZOOM_IN for magnify.
	 */
	public static int CMD_ZOOM_OUT = 2330;
	public static int CMD_ZOOM_IN = 2331;
	public static int code67 = 2332;
	public static int code68 = 2333;
	public static int code69 = 2334;
	public static int code70 = 2335;
	public static int code71 = 2336;
	public static int code72 = 2337;
	public static int code73 = 2338;
	public static int code74 = 2339;
	public static int code75 = 2340;
	/**
	 * Placed between code75 and code76 so that every value from 2330 to 2378 appears exactly once
	 * in this run.
	 */
	public static int code75a = 2341;
	public static int code76 = 2342;
	public static int code77 = 2343;
	public static int code78 = 2344;
	public static int code79 = 2345;
	public static int code80 = 2346;
	public static int code81 = 2347;
	public static int code82 = 2348;
	public static int code83 = 2349;
	public static int code84 = 2350;
	public static int code85 = 2351;
	public static int code86 = 2352;
	public static int code87 = 2353;
	public static int code88 = 2354;
	public static int code89 = 2355;
	public static int code90 = 2356;
	public static int code91 = 2357;
	public static int code92 = 2358;
	public static int code93 = 2359;
	public static int code94 = 2360;
	public static int code95 = 2361;
	public static int code96 = 2362;
	public static int code97 = 2363;
	public static int code98 = 2364;
	public static int code99 = 2365;
	public static int code100 = 2366;
	public static int code101 = 2367;
	public static int code102 = 2368;
	public static int code103 = 2369;
	public static int code104 = 2370;
	public static int code105 = 2371;
	public static int code106 = 2372;
	public static int code107 = 2373;
	public static int code108 = 2374;
	public static int code109 = 2375;
	public static int code110 = 2376;
	public static int code111 = 2377;
	public static int code112 = 2378;
	
	/**
	 * These repeat the values of code5 and CMD_GET_ALL_SETTINGS, so a switch or map keyed on values
	 * cannot tell those pairs apart.
	 */
	public static int code113 = 5;
	public static int landscapeColumns = 3;
	public static int portraitColumns = 2;

	public static int CMD_PING = 13;
	/**
	 * Equal to code11, just as CMD_PING above equals code12, so each of these pairs shares a
	 * single value.
	 */
	public static int dvInfoCode = 11;
	public static int code_2000 = 2000;
	public static int CMD_RESTART_WIFI = 2014;
	/**
	 * The value 0 appears nowhere else in this class, and K_SOCKET_EXCEPTION holds the only
	 * negative value.
	 */
	public static int DEFAULT_COMMAND = 0;
	public static int K_SOCKET_EXCEPTION = -1;

	/**
	 * The camera's address; the system property camera.host points the app at another machine.
	 */
	public static String cameraHost = System.getProperty("camera.host", "192.168.42.1");
	
	
	
	/**
	 * This is the same path that rtsp100Url appends to the camera host.
	 */
	public static String dcim100LocalPath = "/tmp/fuse_d/DCIM/100MEDIA/";
	public static String dcim101LocalPath = "/tmp/fuse_d/DCIM/101MEDIA/";
	
	/**
	 * Must stay below cameraHost, because static initializers run in textual order and this
	 * concatenation reads cameraHost's value at that point.
	 */
	public static String http100Url = "http://" + cameraHost + "/DCIM/100MEDIA/";
	public static String http101Url = "http://" + cameraHost + "/DCIM/101MEDIA/";
	
	public static String rtsp100Url = "rtsp://" + cameraHost + "/tmp/fuse_d/DCIM/100MEDIA/";
	
	/**
	 * getStoragePath returns the external storage root when it is mounted and the download cache
	 * directory otherwise. The choice is made at class load and fixed for every path built this
	 * way.
	 */
	public static String cameraDirPath = new StringBuilder(ImageUtils.getStoragePath()).append("/DCIM/Camera").toString();
	public static String aeeCameraDirPath = new StringBuilder(ImageUtils.getStoragePath()).append("/AEE/Camera").toString();
	public static String aeeTempDirPath = new StringBuilder(ImageUtils.getStoragePath()).append("/AEE/temp").toString();
	public static String aeeResetDirPath = new StringBuilder(ImageUtils.getStoragePath()).append("/AEE/RESET").toString();
	
	/**
	 * The update.url system property is read only once, at class load, so setting it afterwards
	 * has no effect on this value.
	 */
	public static String versionXmlUrl = System.getProperty("update.url", "http://www.vendor.example/app/android/dv/version_android.xml");
	public static String updateApkPath = new StringBuilder(ImageUtils.getStoragePath()).append("/AEE/updateApk").toString();
	
	public static String wifiConfPath = new StringBuilder(ImageUtils.getStoragePath()).append("/AEE/MISC/wifi.conf").toString();
	
	/**
	 * Both RTSP addresses are built from cameraHost as well; sampleVideoRtspUrl names one fixed
	 * file under /tmp/fuse_d on that host.
	 */
	public static String liveRtspUrl = "rtsp://" + cameraHost + "/live";
	public static String sampleVideoRtspUrl = "rtsp://" + cameraHost + "/tmp/fuse_d/FILE1650.mp4";
	
	public static final String imageLoaderCachePath = new StringBuilder(ImageUtils.getStoragePath()).append("/AEE/ImageLoaderCache").toString();
}
