/*
 * Uploads feedback logs. Each handled intent zips the current log and saves a JSON description of
 * the session and zip. Then, on a separate thread, it pairs every listed JSON file with a zip by
 * name prefix. For each pair, uploadFile sends the zip to the URL stored in the JSON's "file"
 * field. Only a successful upload calls uploadMsg, which posts the JSON to the message server, and
 * only errorCode 0 there deletes both local files.
 */
package com.cylatra.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.cylatra.app.SharePreferences;
import com.cylatra.net.ServerInteractive;
import com.cylatra.net.ServiceResponse;
import com.cylatra.utils.LogUtils;
import com.cylatra.utils.StringUtil;
import com.cylatra.utils.upload.LocalLogProcessingEvent;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadServices extends IntentService {

    private static final String TAG = "UploadServices";
    private static final String PORT_LOG_UPLOAD = ":8080";
    private static final String PORT_MSG_UPLOAD = ":8888";
    private static final String STR_WITH_END_UPLOAD_MESSAGE = "&suffix=zip";
    private static final String STR_WITH_END_UPLOAD_FILE = "&range=0";

    public static final String UPLOAD_MESSAGE = "feedback_message";

    /**
     * Feedback text from the intent's UPLOAD_MESSAGE extra; it is read when the session JSON is
     * built, so initData must run before zipCurrentLog.
     */
    private String mMessage;

    public UploadServices() {
        super("UploadServices");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        initData(intent);
        zipedAndUpload();
    }

    private void initData(Intent intent) {
        mMessage = intent.getStringExtra(UPLOAD_MESSAGE);
    }

    private void zipedAndUpload() {
        new Thread() {
            @Override
            public void run() {
                // The current log is zipped and described before the lists are read, and the whole
                // sequence runs on this thread rather than the IntentService worker.
                zipCurrentLog();
                List<File> zipedList = LocalLogProcessingEvent.getInstance().getZipedBeforCurrent();
                List<File> jsonList = LocalLogProcessingEvent.getInstance().getJsonTextBeforCurrent();
                HashMap<File, File> map = matchJsonToZipedContent(zipedList, jsonList);
                Iterator<Map.Entry<File, File>> itr = map.entrySet().iterator();
                while (itr.hasNext()) {
                    Map.Entry<File, File> entry = itr.next();
                    uploadFile(entry.getKey(), entry.getValue());
                }
            }
        }.start();
    }

    private void uploadFile(final File jsonFile, final File zipedFile) {
        ServerInteractive interactive = new ServerInteractive();
        JSONObject json = LocalLogProcessingEvent.getInstance().getJsonFromLocalFile(jsonFile);
        String url = "";

        // The upload URL is the "file" value built by getLoadFileUrlStr with "&range=0" appended.
        if (null != json && json.has("file")) {
            try {
                url = json.get("file") + STR_WITH_END_UPLOAD_FILE;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        File[] file = {zipedFile};

        Log(TAG, "uploadFile url : " + url);
        interactive.uploadFile(url, file, new ServiceResponse() {

            @Override
            public void onResponse(int responCode, String respon) {
                Log(TAG, "uploadFile responCode : " + responCode + " respon : " + respon);
                // Any other response leaves both files untouched; the message is sent only after
                // the zip upload succeeds.
                if (responCode == ServiceResponse.SERVICE_SUCCESS) {
                    uploadMsg(jsonFile, zipedFile);
                }
            }
        });
    }

    private void uploadMsg(final File jsonFile, final File zipedFile) {
        ServerInteractive interactive = new ServerInteractive();
        JSONObject json = LocalLogProcessingEvent.getInstance().getJsonFromLocalFile(jsonFile);
        String url = SharePreferences.getIns().getUploadMsgUrl() + PORT_MSG_UPLOAD;
        if (null != json && json.has("file")) {
            try {
                // The message body carries the stored "file" URL with "&suffix=zip" appended, in
                // place of the "&range=0" used for the zip upload.
                String value = json.get("file") + STR_WITH_END_UPLOAD_MESSAGE;
                json.remove("file");
                json.put("file", value);

                Log("uploadMsg url : " + url + "  json : " + json.toString());
                interactive.uploadMultiEntity(url, json, null, new ServiceResponse() {
                    @Override
                    public void onResponse(int responCode, String respon) {

                        if (responCode == ServiceResponse.SERVICE_SUCCESS) {
                            try {
                                JSONObject json = new JSONObject(respon);
                                if (json.has("errorCode") && "0".equals(json.get("errorCode").toString())) { // 上传错误信息成功
                                    // The pair is deleted only once the message server answers
                                    // errorCode 0; any other reply or unparsable body keeps the
                                    // files.
                                    LocalLogProcessingEvent.getInstance().deleteAfterUploadFile(jsonFile, zipedFile);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Log("uploadMsg responCode : " + responCode + "  respon : " + respon);
                        }

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Returns a map from JSON file to zip. A zip's key is its name up to the first dot, so every
     * zip name must contain a dot, and each JSON file whose name starts with that key is mapped to
     * that zip. With zips a.zip and ab.zip in that order, ab.json matches both and keeps ab.zip,
     * the last match. Because JSON files are the keys, one zip can pair with several of them.
     */
    private HashMap<File, File> matchJsonToZipedContent(List<File> zipedList, List<File> jsonList) {
        Log("zipedList : " + zipedList.toString() + "  jsonList : " + jsonList.toString());
        HashMap<File, File> map = new HashMap<File, File>();
        for (int i = 0; i < zipedList.size(); i++) {
            File z = zipedList.get(i);
            String fn = z.getName();
            String zipedname = fn.substring(0, fn.indexOf("."));

            Log("zipedName : " + zipedname);
            for (int j = 0; j < jsonList.size(); j++) {
                File f = jsonList.get(j);
                String nameTemp = f.getName();
                // Skips a zip whose name starts with a dot, since its empty key would match every
                // JSON file.
                if (TextUtils.isEmpty(zipedname) || TextUtils.isEmpty(nameTemp)) {
                    continue;
                }
                if (nameTemp.startsWith(zipedname)) {
                    map.put(f, z);
                }
            }
        }
        Log("map : " + map);
        return map;
    }

    private void zipCurrentLog() {
        // zipFile comes first because getLoadFileUrlStr reads the current zip's name and path
        // while the session JSON is built.
        LocalLogProcessingEvent.getInstance().zipFile();
        LocalLogProcessingEvent.getInstance().getZipedFileAbsolutePath();
        JSONObject jsonTemp = getJsonByCurrentSession();
        LocalLogProcessingEvent.getInstance().saveJsonStr(jsonTemp.toString());
        LocalLogProcessingEvent.getInstance().deleteZipedListFiles();
        LogUtils.initLog(this);
    }

    private JSONObject getJsonByCurrentSession() {
        JSONObject json = new JSONObject();
        SharePreferences sharePreferences = SharePreferences.getIns();
        try {
            // siteId and userId must be numeric strings: a NumberFormatException from parsing is
            // not caught here or in the upload thread.
            json.put("siteid", Integer.parseInt(sharePreferences.getSiteId()));
            json.put("confid", sharePreferences.getSessionId());
            json.put("userid", Long.parseLong(sharePreferences.getUserId()));
            json.put("username", sharePreferences.getLoginNick());
            json.put("message", mMessage);
            json.put("terminal", "Android");
            json.put("product", "1");
            json.put("service", "1");
            json.put("file", getLoadFileUrlStr());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }


    private String getLoadFileUrlStr() {
        String url = SharePreferences.getIns().getUploadLogUrl() + PORT_LOG_UPLOAD;
        String fileName = LocalLogProcessingEvent.getInstance().getCurrentZipedFileName();
        // The fid is the current zip's name before its last ".zip", so log1.zip gives log1; a name
        // without ".zip" makes substring throw.
        String fid = fileName.substring(0, fileName.lastIndexOf(".zip"));
        String filePath = LocalLogProcessingEvent.getInstance().getZipedFileAbsolutePath();
        Log("filePath : " + filePath);
        File file = new File(filePath);
        long fileSize = file.length();
        // The size is raised to at least 1000 and then doubled by the shift, so a 400-byte zip
        // sends fsize=2000 and a 5000-byte zip sends fsize=10000.
        if (fileSize < 1000) {
            fileSize = 1000;
        }
        /**
         * 校验值为上传的文件名末尾拼接固定后缀后的MD5
         */
        url = url + "/?ver=1&check=" + StringUtil.getMD5Str(fid + "CHECK_SALT_PLACEHOLDER") + "&fid=" + fid + "&fsize=" + (fileSize << 1);
        Log(TAG, "load url file : " + url);
        return url;
    }

    private void Log(String tag, String msg) {
        LogUtils.i(tag, msg);
    }

    private void Log(String msg) {
        LogUtils.i(TAG, msg);
    }


}
