/*
 * Builds the JSON text of a file-send request from msg_id, the current connectionState as token,
 * an optional param and the stored offset. The size and md5sum of the file at sendFilePath are
 * added when that file exists.
 */
package com.norveto.aerialphotography.bean;

import com.norveto.aerialphotography.AeeApplication;
import com.norveto.aerialphotography.ui.FileUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class FileSendMsg extends SendMsg {
    private int offset;
    private String sendFilePath;

    public FileSendMsg(int msg_id, String param, String type, int offset, String sendFilePath) {
        super(msg_id, param, type);
        this.offset = offset;
        this.sendFilePath = sendFilePath;
    }

    @Override
    public String toJson(){
        JSONObject object=new JSONObject();
        String msgJson="";
        try {
            object.put("msg_id", msg_id);
            object.put("token", AeeApplication.getInstance().connectionState);

            if(param!=null){
                object.put("param", param);
            }
            // The type passed to the constructor is not written by this method.
            object.put("offset",offset);

            // The file is checked on every call, so a missing file gives JSON without size and
            // md5sum rather than an error.
            File sendFile=new File(sendFilePath);

            if(sendFile.exists()){
                object.put("size",sendFile.length());
                object.put("md5sum", FileUtils.getFileMd5(sendFile));
            }

            // If a JSONException occurs, an empty string is returned.
            msgJson=object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return msgJson;
    }


}
