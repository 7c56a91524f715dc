/*
 * Builds the JSON text of a file-receive request. toJson writes msg_id, the application's current
 * connectionState as token, the optional param and type, the stored offset, and a fetch_size of 0.
 * getParamJson separately builds a bytessent/md5sum string that a caller can pass in as param.
 */
package com.norveto.aerialphotography.bean;

import com.norveto.aerialphotography.AeeApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class FileReceiveMsg extends SendMsg {
    private int offset;

    public FileReceiveMsg(int msg_id, String param, String type, int offset) {
        super(msg_id, param, type);
        this.offset = offset;
    }

    /**
     * On a JSONException the trace is printed and an empty string is returned instead of throwing.
     */
    public static String getParamJson(int bytessent, String md5sum) {
        JSONObject object = new JSONObject();
        String paramJson = "";
        try {
            object.put("bytessent", bytessent);
            object.put("md5sum", md5sum);
            paramJson = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return paramJson;
    }

    @Override
    public String toJson() {
        JSONObject object = new JSONObject();
        String msgJson = "";
        try {
            object.put("msg_id", msg_id);
            // The token is read when toJson runs, so it reflects the connection state at
            // serialization, not at construction.
            object.put("token", AeeApplication.getInstance().connectionState);

            // A null param or type leaves its key out of the JSON.
            if (param != null) {
                object.put("param", param);
            }

            if (type != null) {
                object.put("type", type);
            }

            object.put("offset", offset);
            object.put("fetch_size", 0);

            msgJson = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return msgJson;
    }

}
