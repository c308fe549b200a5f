/*
 * Downloads a customized logo package for a given file id, saves it to the zip path from
 * UnZipUtils and extracts it into the UnZipUtils output directory. run builds the URL and posts
 * the user sign and fid through RequestHttpsClient; the inner stream callback then saves and
 * extracts the package. Each outcome is reported through LogoZipInterface, with success reported
 * only after extraction completes, so the interface must be set before run.
 */
package com.cylatra.request;

import com.cylatra.app.ConfigUrl;
import com.cylatra.app.SharePreferences;
import com.cylatra.net.RequestHttpsClient;
import com.cylatra.net.ServiceStreamResponse;
import com.cylatra.utils.LogUtils;
import com.cylatra.utils.UnZipUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logo zip 定制化文件流请求
 */
public class LogoFileCustomizedRequest implements Runnable {

    private static final String TAG = "LogoFileCustomizedRequest";

    private String mUrl;
    private LogoZipInterface mLogoZipInterface;
    private String mFid;

    /**
     * The fid is stored for prepareJson, which sends it together with the user sign.
     */
    public LogoFileCustomizedRequest(String fid) {
        mFid = fid;
    }


    public interface LogoZipInterface {
        void onUnZipSuccess();

        void onUnZipFail();
    }

    public void setLogoZipInterface(LogoZipInterface logoZipInterface) {
        this.mLogoZipInterface = logoZipInterface;
    }

    @Override
    public void run() {
        getLogoFileRequestUrl();
        RequestHttpsClient client = new RequestHttpsClient();
        client.request(mUrl, prepareJson(), new MServiceStreamResponse());
    }

    //准备请求数据
    private JSONObject prepareJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userSign", SharePreferences.getIns().getUserSign());
            jsonObject.put("fid", mFid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log("prepareJson : " + jsonObject.toString());
        return jsonObject;
    }

    private void getLogoFileRequestUrl() {
        mUrl = ConfigUrl.getRequestUrl() + "/rest/file/customLogo";
        Log("getLogoFileRequestUrl  url : " + mUrl);
    }

    class MServiceStreamResponse implements ServiceStreamResponse {

        @Override
        public void onResponse(int responseCode, InputStream inputStream) {

            if (responseCode == ServiceStreamResponse.SERVICE_SUCCESS) {

                try {
                    // getFilePath and the unzip source both resolve to
                    // UnZipUtils.getZipFileString(), so the file written here is the one that gets
                    // extracted.
                    String filePath = getFilePath();
                    FileOutputStream fos = new FileOutputStream(filePath);
                    Log("start logo write data to file....");
                    // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    while ((len = inputStream.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                    fos.close();
                    inputStream.close();

                    //先删除解压目录
                    File outDir = new File(UnZipUtils.getOutPathString());
                    // Passing the previous output directory to deleteDir before extraction keeps
                    // files from an older package out of the new one.
                    if (outDir.exists()) {
                        UnZipUtils.deleteDir(outDir);
                    }

                    //解压到输出目录
                    UnZipUtils.UnZipFolder(UnZipUtils.getZipFileString(), UnZipUtils.getOutPathString());
                    Log("UnZipFolder success...");
                    //解压后zip删除
                    File srcFile = new File(filePath);
                    // The zip is removed only after extraction succeeds. On failure the catch
                    // block skips this step, so the zip stays on disk.
                    if (srcFile.exists()) {
                        srcFile.delete();
                    }
                    mLogoZipInterface.onUnZipSuccess();
                } catch (Exception e) {
                    // Any failure while writing, clearing or extracting lands here.
                    e.printStackTrace();
                    mLogoZipInterface.onUnZipFail();
                }
            } else if (responseCode == ServiceStreamResponse.SERVICE_TIMEOUT) {
                // Timeout and error codes are not told apart; both report onUnZipFail.
                mLogoZipInterface.onUnZipFail();
            } else {
                mLogoZipInterface.onUnZipFail();
            }
        }
    }


    //获取Zip路径
    private String getFilePath() {
        return UnZipUtils.getZipFileString();
    }

    private void Log(String msg) {
        LogUtils.i(TAG, msg);
    }

}
