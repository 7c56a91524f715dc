/*
 * Turns one camera command into JSON in toJson. msg_id is always written. token comes from the
 * explicit value or, when none was given, from AeeApplication's connectionState at send time.
 * param and type are written only when non-null.
 */
package com.norveto.aerialphotography.bean;

import com.norveto.aerialphotography.AeeApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A command for the camera. Without an explicit token, the current session token is read when
 * toJson runs. The label names list entries on the command test screen; the list index that some
 * callers pass is not used.
 */
public class SendMsg {
    protected int msg_id;
    protected String param;
    protected String type;
    /**
     * Integer, not int, so that null can mean no explicit token was given.
     */
    private Integer token;
    private String label;

    public SendMsg(int msg_id, String param, String type) {
        this.msg_id = msg_id;
        this.param = param;
        this.type = type;
    }

    public SendMsg(int msg_id, int token, String param, String type) {
        this(msg_id, param, type);
        // Any explicit value, 0 included, is sent as given and never replaced by connectionState.
        this.token = token;
    }

    public SendMsg(String label, int msg_id, String param, String type, int index) {
        this(msg_id, param, type);
        this.label = label;
    }

    public SendMsg(String label, int index) {
        // Sets no command: msg_id stays 0 and param and type stay null, so toJson gives only
        // msg_id 0 and a token.
        this.label = label;
    }

    public int getMsg_id() {
        return msg_id;
    }

    public String getLabel() {
        return label;
    }

    public String toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("msg_id", msg_id);
            object.put("token", token != null ? token : AeeApplication.getInstance().connectionState);
            if (param != null) {
                // param is written as a JSON string, even when its text is a number.
                object.put("param", param);
            }
            if (type != null) {
                object.put("type", type);
            }
        } catch (JSONException e) {
            // A JSONException only skips the remaining keys; the keys already put are still
            // returned.
            e.printStackTrace();
        }
        return object.toString();
    }
}
