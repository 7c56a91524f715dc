/*
 * Process-wide state holder for the app. onCreate applies a stored language preference to the
 * app's resources, publishes the static instance and reads the version tag. It then touches the
 * camera control singleton, creates local directories and records whether a reset marker directory
 * exists. Activities reach the many public fields through getInstance and register themselves in
 * the activities list so they can later be finished together. A shared image loader is built
 * lazily on first request.
 */
package com.norveto.aerialphotography;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;

import com.norveto.aerialphotography.control.CameraControl;
import com.norveto.aerialphotography.ui.Constants;
import com.lidroid.xutils.BitmapUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AeeApplication extends Application
{
    /**
     * Created on the first addActivity call; BaseActivity adds each activity in onCreate and
     * removes it in onDestroy.
     */
    public List activities;
    /**
     * Assigned partway through onCreate, after the locale step; until then getContext and
     * getInstance return null.
     */
    private static AeeApplication instance;
    private static BitmapUtils bitmapUtils;
    public boolean connected=false;
    public String fileName, cameraName, dualStreams, streamOutType;
    public String statusText="", statusExtra="", cameraModel="", remotePath="", videoResolution="",
            remoteTitle="", remoteSubtitle="", remoteExtra="", url="";
    /**
     * versionType starts at 1, but onCreate overwrites it through setVersionType, which can yield
     * 0, 1 or 2.
     */
    public int versionType=1, connectionState=-1000, sessionFailures=0, photoMode=0, videoMode=0, recordTime=0,
            batteryLevel=0, freeSpace=0, totalSpace=0, fileCount=0, flightBattery=106, selectedIndex=0,
            downloadProgress=0, downloadTotal=0, retryCount=0, photoCount=0, videoCount=0, currentPage=0,
            timeLapseInterval=0, screenWidth, screenHeight, previewWidth, previewHeight, photoWidth,
            photoHeight, videoWidth, videoHeight;
    public boolean enableSound=true, cameraRestarted=false, sessionStarted, recording, takingPhoto,
            burstShooting, sdCardReady, sdCardFull, downloading, uploading, previewWhileRecording=true,
            socketStarted, dataSocketStarted, timerRunning=false, previewing, streamPlaying,
            settingsLoaded, firmwareChecked, updateAvailable, updating, formatting, autoSave=true,
            deleting, lowBattery, overheated, cameraBusy, wifiReconnecting, timeLapseActive,
            loopRecording, fileListLoaded, thumbnailsLoading, playbackActive, fullScreen, landscape,
            enableNotify=true, syncingClock, clockSynced, versionChecked, menuOpen, dialogShowing,
            firstLaunch=true, exiting, backgrounded, reconnecting, cancelled, errorShown;
    public Map settingsMap, optionsMap;
    public List dataList, fileList, entryList;
    public long startTime=0, endTime=0 , lastTime=0, startSeenTime=0, lastSeenTime=0;
    public String remoteMediaPath="/tmp/fuse_d/DCIM/100MEDIA/";
    public String remoteMediaUrl=Constants.http100Url;
    /** Where the files of the folder that the camera grid opened load from (while remoteFolderOpen is set). */
    public String remoteFolderUrl;
    public Map currentSettings;
    public Object pendingRequest;
    public String localeName;
    public long lastUpdateTime;
    public int appStatus, appCaptureMode, longitudeHigh, longitudeLow, latitudeHigh, latitudeLow,
            distanceHigh, distanceLow, heightHigh, heightLow, satelliteCount, remainderCount, picsCount,
            delaySeconds, captureStopStage, indexJ, indexK, galleryType, optionIndex,
            photoModeIndex, photoTimer, picCount, remainingPhotos, resetRequest, resolutionType,
            spiButtonCommand, flightSpeed, timelapseIndex, warningMode;
    public boolean alertPending, alternateProtocol, buttonPressed, cameraOperable, cameraReady,
            captureRequested, cardFull, cardMissing, connectionTimedOut, delayAfterWrite, fastShotMode,
            fileListLoading, fixedFovCamera, continuousShooting, flagAM, remoteFolderOpen,
            previewStopAnswered, captureBusy, flagAv, storageFull, storageMissing, flagK, flagL, flagP,
            mainScreenResumed, cameraOnline, previewStopped, flagX, flagZ, forceFullSizePhoto, forceStatusRefresh,
            fovHidden, isNetworkConnected, isS60Plus, keepAliveSuspended, needsReset, newCameraModel,
            noSdCard, paramsUpdated, photoPending, photoSizeLocked, photoSizeResetActive,
            photoSizeResetRequired, photoTaken, previewRunning, previewSuspended, recordStartPending,
            recordStopPending, sessionProbing, settingChanged, settingsReady, settingsSynced,
            socketConnected, statusRefreshNeeded, supportedModel, videoCompleted, videoStarted,
            wifiMatched;

    public static Context getContext() {
        return instance;
    }

    public static Resources getAppResources() {
        return instance == null ? null : instance.getResources();
    }

    /**
     * When instance is still null, throws and catches an exception only to log a stack trace, then
     * returns null anyway, so callers must cope with null.
     */
    public static AeeApplication getInstance() {
        if(instance==null){
            try {
                throw new Exception("Application is null!");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return instance;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }


    @Override
    public void onCreate() {
        super.onCreate();
        //读取设置的语言
        String locale = PreferenceManager.getDefaultSharedPreferences(this).getString("set_locale", "");

        if(locale != null && !locale.equals("")){
            Locale user_locale= null;
            // zh-TW must be tested before the general "zh" prefix, or it would map to mainland
            // Chinese. Codes that match no rule keep only the language part: "fr-CA" becomes new
            // Locale("fr"), and "de" stays "de".
            if(locale.equals("zh-TW")) {
                user_locale = Locale.TRADITIONAL_CHINESE;
            }else if(locale.startsWith("zh")){
                user_locale = Locale.CHINA;
            }else if(locale.equals("pt-BR")){
                user_locale = new Locale("pt", "BR");

            }else if(locale.equals("bn-IN") || locale.startsWith("bn")){
                user_locale = new Locale("bn", "IN");
            }else{
                String langCode;
                if(locale.contains("-")){
                    //只取前面的语言作为代码
                    langCode=locale.substring(0, locale.indexOf('-'));
                }else{
                    langCode=locale;
                }
                user_locale = new Locale(langCode);
            }

            // Changing both the JVM default and the base context's resource configuration makes
            // strings loaded after this point, including str_File_Name below, resolve in the
            // chosen language.
            Locale.setDefault(user_locale);
            //更改配置
            Configuration config = new Configuration();
            config.locale = user_locale;
            getBaseContext().getResources().updateConfiguration(config,
                    getBaseContext().getResources().getDisplayMetrics());
        }

        // Set before the calls below so that anything reached from them through getInstance or
        // getContext sees this object.
        instance=this;
        //文件名取自字符串资源
        fileName=getString(R.string.str_File_Name);
        setVersionType(this);
        //初始化控制单例
        CameraControl.getInstance();
        //创建本地目录
        createStorageDirs();
        //判断目录是否存在
        cameraRestarted=resetMarkerExists();
    }

    /**
     * Creates each of the three local directories if it is missing; the results of mkdirs are not
     * checked.
     */
    private void createStorageDirs(){
        File rootDir = new File(Constants.aeeCameraDirPath);
        if(!rootDir.exists()){
            rootDir.mkdirs();
        }

        File tempDir=new File(Constants.aeeTempDirPath);
        if(!tempDir.exists()){
            tempDir.mkdirs();
        }

        File updateDir=new File(Constants.updateApkPath);
        if(!updateDir.exists()){
            updateDir.mkdirs();
        }
    }

    public void addActivity(Activity activity){
        if(activities==null){
            activities = new ArrayList();
        }

        activities.add(activity);
    }

    public void setVersionType(Context context){
        this.versionType = getVersionType(context);
    }

    /**
     * Reads the second space-separated token and drops its last character when the token contains
     * "P" or "p". For example, "1920x1080 30P" gives 30, which is at most 60, so the result is
     * true; "1280x720 120p" gives false. A single token or no P gives an empty interval and false.
     * An unparseable number is logged, leaves intervalInt at 0 and so returns true.
     */
    public boolean isFrameRateAtMost60(String resolution){
        String[] arrays = resolution.split(" ");
        String interval="";

        if(arrays.length>1 && (arrays[1].contains("P") || arrays[1].contains("p"))){
            interval = arrays[1].substring(0, arrays[1].length()-1);
        }

        int intervalInt = 0;
        boolean valid=false;
        if(interval.length()>0){
            try{
                intervalInt = Integer.parseInt(interval);

            }catch(Exception ex){
                ex.printStackTrace();
            }
            //间隔最大值为60s
            if(intervalInt<=60){
                valid=true;
            }
        }

        return valid;
    }

    /**
     * Checks only that the path exists, not that it is a directory.
     */
    public boolean resetMarkerExists(){
        boolean exists=false;
        File dir = new File(Constants.aeeResetDirPath);

        if(dir.exists()){
            exists=true;
        }
        return exists;
    }

    /**
     * The static instance is built once and then shared. Its sizes are 50 × 1024 × 1024 and 300 ×
     * 1024 × 1024 bytes, it uses five loader threads, and it decodes to RGB_565, which takes two
     * bytes per pixel instead of four for ARGB_8888.
     */
    public BitmapUtils getBitmapUtils(){
        if(null==bitmapUtils){
            bitmapUtils = new BitmapUtils(this, Constants.imageLoaderCachePath, 1024*1024*50, 1024*1024*300);
            bitmapUtils.configDiskCacheEnabled(true);
            bitmapUtils.configMemoryCacheEnabled(true);
            //二次取样，显示大图优化
            bitmapUtils.configDefaultShowOriginal(false);
            bitmapUtils.configThreadPoolSize(5);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_aee);
            bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
        }

        return bitmapUtils;
    }

    /**
     * Matches on a substring of the class name, so any tracked activity whose name contains
     * "MainActivity" survives and every other one is finished; the list holds raw Objects, hence
     * the casts.
     */
    public void finishOtherActivities(){
        for(Object activity : activities){
            if(activity!=null && !((Activity)activity).getClass().getName().contains("MainActivity")){
                ((Activity) activity).finish();
            }
        }
    }

    /**
     * Maps the version_tag string resource to "A" → 1 and "B" → 2; any other value, or a null
     * context, gives 0.
     */
    public static byte getVersionType(Context context){
        byte type=0;
        if(context!=null) {
            String version = context.getString(R.string.version_tag);
            if(version!=null){
                if(version.equals("A")){
                    type = 1;
                }else if(version.equals("B")){
                    type=2;
                }
            }
        }
        return type;
    }
}
