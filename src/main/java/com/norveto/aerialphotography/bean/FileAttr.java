/*
 * Models one entry of a media list, built either from a phone file path, which sets localFile, or
 * from one name and info pair of the camera's listing, which leaves it false. The static helpers
 * turn a parsed listing into entries, filter them into photo or video lists, order grid lists, and
 * find or remove entries by uri. A remote entry takes its uri prefix from AeeApplication when it
 * is built, so later changes to remoteFolderOpen or the URLs do not change existing entries.
 * selected, saveFileExists, downLoadStatus, handler and itemHolder carry state that callers set.
 */
package com.norveto.aerialphotography.bean;

import com.norveto.aerialphotography.AeeApplication;
import com.norveto.aerialphotography.adapter.DownLoadAdapter;
import com.lidroid.xutils.http.HttpHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One media entry: a phone file, or an entry of the camera's listing (an array of one-key objects
 * name -> "size bytes|date", folders ending in '/'). A remote uri is remoteMediaUrl + name, or the
 * opened folder's address + name while the camera is in a folder the grid opened (remoteFolderOpen).
 */
public class FileAttr {
    private String name;
    private String createTime;
    private boolean folder;
    private String uri;
    private boolean localFile;
    private boolean selected;
    private boolean saveFileExists;
    private int downLoadStatus;
    private HttpHandler handler;
    private DownLoadAdapter.ImageItemHolder itemHolder;

    public FileAttr(String path) {
        // Builds three File objects on the same path. For a missing path, lastModified gives 0 and
        // isDirectory false, so createTime becomes "0".
        this(new File(path).getName(), new File(path).lastModified() + "", new File(path).isDirectory(), path);
    }

    public FileAttr(String name, String createTime, boolean folder, String path) {
        this.name = name;
        this.createTime = createTime;
        this.folder = folder;
        this.uri = path;
        // Only the public constructors mark an entry local; the listing constructor leaves
        // localFile false.
        this.localFile = true;
    }

    private FileAttr(String name, String info) {
        this.name = name;
        this.folder = name.endsWith("/");
        // Keeps the text after the first '|': info "1024|abc" gives "abc", and info with no '|' is
        // kept whole.
        this.createTime = info.contains("|") ? info.substring(info.indexOf('|') + 1) : info;
        // The prefix is read from global state at construction time, so entries built before and
        // after a folder is opened get different prefixes.
        this.uri = (AeeApplication.getInstance().remoteFolderOpen ? AeeApplication.getInstance().remoteFolderUrl
                : AeeApplication.getInstance().remoteMediaUrl) + name;
    }

    /**
     * Reads a camera listing; anything that is not a list of objects gives an empty list.
     */
    public static List getFileAttr(Object listing) {
        List list = new ArrayList();
        if (listing instanceof List) {
            for (Object item : (List) listing) {
                if (item instanceof Map) {
                    // Each key of an object gives one entry, in the map's iteration order, so a
                    // one-key object gives exactly one entry; items that are not maps are skipped.
                    for (Object entry : ((Map) item).entrySet()) {
                        Map.Entry e = (Map.Entry) entry;
                        // String.valueOf turns a null value into "null", which then becomes
                        // createTime.
                        list.add(new FileAttr(e.getKey().toString(), String.valueOf(e.getValue())));
                    }
                }
            }
        }
        return list;
    }

    /**
     * Type 0 and 2 keep the photos, 1 and 3 the videos, and no folders: the viewers page through
     * these lists.
     */
    public static List getSpecifiedFileAttr(List list, int type) {
        List result = new ArrayList();
        for (Object o : list) {
            FileAttr fa = (FileAttr) o;
            // type % 2 == 1 selects videos: type 3 keeps .mp4, .mov and .avi files and type 2
            // keeps the rest. A negative odd type gives -1 here, so it selects photos.
            if (!fa.folder && fa.isVideo() == (type % 2 == 1)) {
                result.add(fa);
            }
        }
        return result;
    }

    /**
     * A grid's list: the files of the type, then the folders, which the grid opens. A file keeps its
     * position in the viewers' list.
     */
    public static List getGridFileAttr(List list, int type) {
        // Files come first, so an index below the file count points to the same entry as in
        // getSpecifiedFileAttr's list; folders follow in listing order.
        List result = getSpecifiedFileAttr(list, type);
        for (Object o : list) {
            if (((FileAttr) o).folder) {
                result.add(o);
            }
        }
        return result;
    }

    public static int getPosition(String uri, List list) {
        for (int i = 0; i < list.size(); i++) {
            // Exact string match, first hit wins. A null uri argument matches nothing and gives
            // -1.
            if (((FileAttr) list.get(i)).getUri().equals(uri)) {
                return i;
            }
        }
        return -1;
    }

    public static void removePositionFileAttr(String uri, List list) {
        int pos = getPosition(uri, list);
        if (pos >= 0) {
            // The int argument selects List.remove(int), so the entry at that index is removed,
            // not an equal object; only the first match goes.
            list.remove(pos);
        }
    }

    public boolean isVideo() {
        // The extension test ignores case: "CLIP.MP4" is a video, while a folder named "x.mp4/" is
        // not, because it ends in '/'.
        String lower = name.toLowerCase();
        return lower.endsWith(".mp4") || lower.endsWith(".mov") || lower.endsWith(".avi");
    }

    public String getName() { return name; }
    /**
     * Returns the entry name unchanged.
     */
    public String getSaveName() { return name; }
    public String getUri() { return uri; }
    public String getCreateTime() { return createTime; }
    public boolean isFolder() { return folder; }
    public boolean isLocalFile() { return localFile; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
    public boolean isSaveFileExists() { return saveFileExists; }
    public void setSaveFileExists(boolean saveFileExists) { this.saveFileExists = saveFileExists; }
    public int getDownLoadStatus() { return downLoadStatus; }
    public void setDownLoadStatus(int downLoadStatus) { this.downLoadStatus = downLoadStatus; }
    public HttpHandler getHandler() { return handler; }
    public void setHandler(HttpHandler handler) { this.handler = handler; }
    public DownLoadAdapter.ImageItemHolder getItemHolder() { return itemHolder; }
    public void setItemHolder(DownLoadAdapter.ImageItemHolder itemHolder) { this.itemHolder = itemHolder; }
}
