/*
 * Packs the app's .log files from the external-storage log folder into one password-protected zip,
 * and remembers which logs went in and what the zip is called. zipFile collects the logs and names
 * the zip from the stored site, session and user ids plus a timestamp, then records the included
 * files. saveJsonStr writes a .txt file next to the zip under the same base name.
 * deleteZipedListFiles later removes the recorded logs. One shared instance holds this state, and
 * while isZiping is set, deleteZipedListFiles and a second zipFile call return at once.
 */
package com.cylatra.utils.upload;

import android.os.Environment;

import com.cylatra.app.SharePreferences;
import com.cylatra.utils.DeviceTool;
import com.cylatra.utils.LogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 文件作压缩 或者 删除
 */
public class LocalLogProcessingEvent {
    private static final String ZIP_PASSWORD = "ZIP_PASSWORD_PLACEHOLDER"; //压缩密码
    private static LocalLogProcessingEvent instance;
    private static final String TAG = "LocalLogProcessingEvent";
    /**
     * Holds the logs put into the latest zip. It is cleared at the start of each zip run that
     * finds logs and is read by deleteZipedListFiles.
     */
    private List<File> listFiles = null;
    private boolean isZiping = false;
    /**
     * Name of the latest zip without its folder. It is empty until zipFile finds logs and is reset
     * to empty when a run finds none.
     */
    private String currentZipName = "";

    private static final String LOG_STACK = "stack-";
    private static final String LOG_APP = "app-";
    private static final String LOG_END_WITH = ".log";
    private static final String LOG_ZIP_END_WITH = ".zip";
    private static final String LOG_JSON_END_WITH = ".txt";

    private LocalLogProcessingEvent() {
    }

    /**
     * The instance is created lazily, and the second check inside the lock stops two racing
     * threads from each creating one.
     */
    public static LocalLogProcessingEvent getInstance() {
        if (null == instance) {
            synchronized (LocalLogProcessingEvent.class) {
                if (null == instance) {
                    instance = new LocalLogProcessingEvent();
                }
            }
        }
        return instance;
    }

    public void zipFile() {
        // The flag is reset in finally, so an exception during zipping does not leave it set.
        if (isZiping) {
            return;
        }
        isZiping = true;
        try {
            List<File> listFile = getFilesEndingWith(LOG_END_WITH);
            if (listFile != null && listFile.size() > 0) {
                // The list is cleared first so it holds only this zip's logs. zip prints its own
                // I/O errors instead of throwing, so the files below are recorded even if writing
                // the archive failed.
                clearZipedListFiles();
                // getZipedFileName also stores the new name in currentZipName, in the form
                // siteId_sessionId_userId_yyyyMMddHHmmss.zip.
                DecryptionZipUtil.zip(listFile, getLogPath() + getZipedFileName(), ZIP_PASSWORD);
                for (File file : listFile) {
                    saveZipedListFiles(file);
                }
            } else {
                clearCurrentZipName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            isZiping = false;
        }
    }

    public void saveJsonStr(String jsonStr) {
        // The file name is derived from currentZipName, so zipFile must have produced a zip first.
        // FileWriter replaces any earlier content.
        try (FileWriter fw = new FileWriter(getSaveJsonFilePath())) {
            fw.write(jsonStr);
            fw.flush();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    public JSONObject getJsonFromLocalFile(File file) {
        StringBuilder sb = new StringBuilder();
        JSONObject jsonObject = null;
        try (FileReader fr = new FileReader(file);
             BufferedReader bufReader = new BufferedReader(fr)) {
            // Only the first line is read, so the JSON must be on a single line. On a read or
            // parse error, null is returned and whatever text was read is still logged.
            String line = bufReader.readLine();
            if (line != null) {
                sb.append(line);
            }
            jsonObject = new JSONObject(sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        logInfo("getJsonStr : " + sb.toString());
        return jsonObject;
    }

    public void deleteZipedListFiles() {
        if (isZiping) { //在压缩时,暂不操作
            return;
        }
        // Only the logs recorded by the last zip run are deleted. The list is not cleared here, so
        // calling again retries the same files.
        if (listFiles != null && listFiles.size() > 0) {
            for (File file : listFiles) {
                file.delete();
            }
        }
    }

    public void deleteAfterUploadFile(File one, File other) {
        one.delete();
        other.delete();
    }

    public void clearCurrentZipName() {
        currentZipName = "";
    }

    public String getZipedFileAbsolutePath() {
        // With an empty currentZipName, this returns just the log folder path.
        return getLogPath() + currentZipName;
    }

    public String getCurrentZipedFileName() {
        return currentZipName;
    }

    public List<File> getZipedBeforCurrent() {
        // Returns every .zip file in the log folder, including the current one.
        return getFilesEndingWith(LOG_ZIP_END_WITH);
    }

    public List<File> getJsonTextBeforCurrent() {
        return getFilesEndingWith(LOG_JSON_END_WITH);
    }

    private String getCommonFileName() {
        SharePreferences sp = SharePreferences.getIns();
        return (sp.getSiteId() + "_" + sp.getSessionId() + "_" + (sp.getUserId()) + "_");
    }

    private String getLogPath() {
        return Environment.getExternalStorageDirectory().getPath() + "/meetingapp/log/";
    }

    private File getSaveJsonFilePath() {
        // The name is cut at its first dot, so "1_s_2_T.zip" gives the file "1_s_2_T.txt". With no
        // dot, indexOf returns -1 and substring throws, so a zip name must already be set.
        String baseName = currentZipName.substring(0, currentZipName.indexOf("."));
        return new File(getLogPath() + baseName + LOG_JSON_END_WITH);
    }

    private String getZipedFileName() {
        // The timestamp has one-second resolution, so two runs within the same second produce the
        // same name.
        currentZipName = getCommonFileName() + DeviceTool.getDate(System.currentTimeMillis(), "yyyyMMddHHmmss") + LOG_ZIP_END_WITH;
        return currentZipName;
    }

    private List<File> getFilesEndingWith(String suffix) {
        // listFiles returns null when the folder is missing or cannot be read; in that case the
        // result is an empty list.
        File[] listFiles = getListFiles();
        List<File> listFile = new ArrayList<File>();
        if (listFiles != null && listFiles.length > 0) {
            for (int i = 0; i < listFiles.length; i++) {
                File f1 = listFiles[i];
                if (null != f1 && f1.getName().endsWith(suffix)) {
                    listFile.add(f1);
                }
            }
        }
        return listFile;
    }

    private File[] getListFiles() {
        String path = getLogPath();
        File file = new File(path);
        return file.listFiles();
    }

    private void saveZipedListFiles(File file) {
        if (listFiles == null) {
            listFiles = new ArrayList<File>();
        }
        listFiles.add(file);
    }

    private void clearZipedListFiles() {
        if (listFiles != null)
            listFiles.clear();
    }

    private void logInfo(String str) {
        LogUtils.i(TAG, str);
    }
}
