/*
 * Holds one message parsed from the camera's JSON: a result code, a message id and optional
 * fields, each behind a plain getter and setter pair for the JSON library.
 */
package com.norveto.aerialphotography.bean;

import com.alibaba.fastjson.JSON;

/**
 * A camera reply or notification, filled by fastjson. param and listing keep whatever JSON value
 * came; options holds the JSON text of the option array.
 */
public class ReceiveMsg {
    private int rval;
    private int msg_id;
    /**
     * Declared as Object so a number, string, list or map stays as the parser built it; callers
     * must check its type before use.
     */
    private Object param;
    private String type;
    private String md5sum;
    private String options;
    private String permission;
    /**
     * FileAttr.getFileAttr takes this shape: a list of maps yields entries, and any other value
     * yields an empty list.
     */
    private Object listing;

    public int getRval() { return rval; }
    public void setRval(int rval) { this.rval = rval; }
    public int getMsg_id() { return msg_id; }
    public void setMsg_id(int msg_id) { this.msg_id = msg_id; }
    public Object getParam() { return param; }
    public void setParam(Object param) { this.param = param; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getMd5sum() { return md5sum; }
    public void setMd5sum(String md5sum) { this.md5sum = md5sum; }
    public String getOptions() { return options; }
    public void setOptions(String options) { this.options = options; }
    public String getPermission() { return permission; }
    public void setPermission(String permission) { this.permission = permission; }
    public Object getListing() { return listing; }
    public void setListing(Object listing) { this.listing = listing; }

    @Override
    public String toString() {
        // Serializes through the getters, so the result is JSON text; by fastjson's default, null
        // fields are left out.
        return JSON.toJSONString(this);
    }
}
