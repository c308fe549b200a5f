/*
 * Drives an update row and a checking overlay inside a supplied view. The row's tip text shows the
 * current update state. Tapping the row either reopens the install prompt for a package that is
 * already downloaded, or starts a version check through the shared AppUpdateEvent singleton.
 * Results arrive in CheckUpdateListener, which either shows a changelog dialog or leaves a "latest
 * version" panel visible. Dialog buttons then hand the update back to AppUpdateEvent to download
 * or install. State lives in ConfigApp static flags and SharePreferences, which are re-read on
 * each call rather than cached.
 */
package com.cylatra.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.AppUpdateInfoForInstall;
import com.cylatra.app.ConfigApp;
import com.cylatra.app.SharePreferences;
import com.cylatra.holder.AppUpdateEvent;
import com.cylatra.utils.GenseeUtils;
import com.cylatra.utils.NotificationUtils;
import com.jaldavex.R;

@SuppressWarnings("deprecation")
public class UpdateView implements View.OnClickListener {
    private static final String TAG = "UploadView";
    /**
     * Container that every findViewById lookup goes through, so it must hold all the update and
     * checking ids.
     */
    private View mView;
    private Context mContext;
    private RelativeLayout mLayout;
    private TextView mUpdateTips;
    private TextView mUpdateTv;
    /**
     * Assigned only in checkUpdate, so the dialog buttons that call it assume a check has already
     * run.
     */
    private AppUpdateEvent mUpdateEvent;
    private RelativeLayout mCheckingLayout;
    private RelativeLayout mCheckProgressLayout;
    private RelativeLayout mVersionLayout;
    private TextView mCheckingTips;
    private TextView mVersionTips;

    public UpdateView(Context context, View view) {
        mContext = context;
        mView = view;
        initUpdateView();
        initCheckingView();
        // Clears the message notification with id 1 each time this view is built.
        NotificationUtils.cancelMessageNotification(1);
    }

    /**
     * The lookups run only once, guarded by mLayout being null, but visibility and tip text are
     * recomputed on every call, so calling it again refreshes the row.
     */
    public void initUpdateView() {
        if (null == mLayout) {
            mLayout = (RelativeLayout) mView.findViewById(R.id.update_layout);
            mUpdateTv = (TextView) mView.findViewById(R.id.update);
            mUpdateTips = (TextView) mView.findViewById(R.id.update_tips);
        }

        if (ConfigApp.UPDATE_APP) {
            mLayout.setVisibility(View.VISIBLE);
        } else {
            mLayout.setVisibility(View.GONE);
        }

        // Precedence: a running download wins, then the downloaded-but-not-installed flag, then
        // the new-version flag. For example, if both preference flags are true, the install tip is
        // shown.
        if (ConfigApp.isUpdateLoadingApp) {
            // Appends the singleton's current percent to the downloading label.
            mUpdateTips.setText(mContext.getString(R.string.update_down_loading_app) + AppUpdateEvent.getInstance().getmPercent());
        } else if (SharePreferences.getIns().getNewAppFlag()) {
            mUpdateTips.setText(mContext.getString(R.string.update_has_download_install_tips));
        } else if (SharePreferences.getIns().getNewUpdateInfo()) {
            mUpdateTips.setText(mContext.getResources().getString(R.string.update_has_new_app_tips));
        } else {
            mUpdateTips.setText(mContext.getResources().getString(R.string.update_no_app_tips));
        }

        mLayout.setOnClickListener(this);
    }

    private void initCheckingView() {
        mCheckingLayout = (RelativeLayout) mView.findViewById(R.id.update_checking);
        mCheckProgressLayout = (RelativeLayout) mView.findViewById(R.id.check_progress_layout);
        mVersionLayout = (RelativeLayout) mView.findViewById(R.id.update_is_new_version_layout);
        mCheckingTips = (TextView) mView.findViewById(R.id.checking_tips);
        mVersionTips = (TextView) mView.findViewById(R.id.update_new_version_tips);
        // One listener serves both the row and this overlay; onClick tells them apart by id.
        mCheckingLayout.setOnClickListener(this);
    }

    /**
     * Sets all three panel visibilities and both texts in one call; all false with empty strings
     * hides everything and is used as a reset.
     */
    private void showTips(boolean showChecking, boolean showProgress, boolean showVersion, String checkTips, String versionTips) {
        mCheckingLayout.setVisibility(showChecking ? View.VISIBLE : View.GONE);
        mCheckProgressLayout.setVisibility(showProgress ? View.VISIBLE : View.GONE);
        mVersionLayout.setVisibility(showVersion ? View.VISIBLE : View.GONE);

        mCheckingTips.setText(checkTips);
        mVersionTips.setText(versionTips);
    }

    /**
     * 设置更新进度条
     */
    public void setPercentTips(String tips) {
        // Writes the same tip that initUpdateView writes, so a later initUpdateView call replaces
        // this text.
        mUpdateTips.setText(tips);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.update_layout) {
            // A package that is already downloaded skips the new check and goes straight to the
            // install dialog.
            if (SharePreferences.getIns().getNewAppFlag()) {
                AppUpdateEvent.getInstance().startUpdateActivityDialog();
            } else {
                checkUpdate();
            }
        } else if (id == R.id.update_checking) {
            // While a download is running, tapping the overlay does not dismiss it.
            if (!ConfigApp.isUpdateLoadingApp) {
                showTips(false, false, false, "", "");
            }
        }
    }

    private void checkUpdate() {
        // No new check starts during a download, so the overlay is not reopened mid-download.
        if (ConfigApp.isUpdateLoadingApp) {
            return;
        }
        // Shows the checking text with the progress spinner and hides the version panel until a
        // result arrives.
        showTips(true, true, false, mContext.getResources().getString(R.string.update_check_new_version), "");

        mUpdateEvent = AppUpdateEvent.getInstance();
        // A new listener is set on the singleton for each check, replacing the one from any
        // earlier check.
        mUpdateEvent.setCheckUpdateListener(new CheckUpdateListener());
        mUpdateEvent.checkUpdateApp();
    }

    private class CheckUpdateListener implements AppUpdateEvent.CheckListener {

        @Override
        public void checkInfo(boolean hasNewVersion, AppUpdateInfo updateResponse, AppUpdateInfoForInstall appUpdateInfo) {
            // With a new version, the overlay is hidden and the dialog takes over. Otherwise the
            // overlay stays visible with the spinner hidden and the latest-version panel shown,
            // until the user taps it away.
            if (hasNewVersion) {
                mUpdateTips.setText(mContext.getResources().getString(R.string.update_has_new_app_tips));

                showTips(false, false, false, "", "");
                showCheckUpdateDialogMsg(updateResponse);
            } else {
                mUpdateTips.setText(mContext.getResources().getString(R.string.update_no_app_tips));

                showTips(true, false, true, "", mContext.getResources().getString(R.string.update_is_new_version));
            }
        }
    }

    private void showCheckUpdateDialogMsg(final AppUpdateInfo updateResponse) {
        String title = mContext.getResources().getString(R.string.update_dialog_title);
        String msg;
        if (null != updateResponse) {
            msg = updateResponse.getAppChangeLog();
            // The changelog separates lines with <br>; they become CRLF for the plain-text dialog,
            // e.g. "a<br>b" becomes "a\r\nb".
            msg = msg.replace("<br>", "\r\n");
        } else {
            msg = mContext.getResources().getString(R.string.update_has_new_app_tips);
        }

        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setDialogBackground(R.drawable.corners_check_update_dialog_bg);
        // The positive button carries the cancel label and only closes the dialog; the negative
        // button carries ok.
        builder.setPositiveButton(mContext.getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        builder.setNegativeButton(mContext.getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // updateApp runs only when there is update info; with a null response, ok
                        // just closes.
                        if (null != updateResponse) {
                            mUpdateEvent.updateApp(updateResponse);
                        }
                        dialog.cancel();
                    }
                });

        builder.create().show();
    }

    private void showDownloadDialogMsg(final String path, final AppUpdateInfo updateResponse) {
        showTips(false, false, false, "", "");
        DialogView dialogView = new DialogView();

        String title = mContext.getResources().getString(R.string.update_dialog_title);
        // Stays 0 when there is no update info. The format string then receives the new and
        // current version codes, e.g. 12 and 10.
        int newVersion = 0;
        if (null != updateResponse) {
            newVersion = updateResponse.getAppVersionCode();
        }
        int currVersion = GenseeUtils.getVersionCode(mContext);
        String msg = String.format(mContext.getResources().getString(R.string.update_has_download_install_tips), newVersion, currVersion);

        // The callback keeps the path so that ok can install that file.
        DialogView.DialogCallback callback = new DownloadDialogCallback(path);
        dialogView.showDialog(mContext, title, msg, callback);
    }

    private void showErrorDialogMsg(String state, final int what) {
        showTips(false, false, false, "", "");
        DialogView dialogView = new DialogView();

        String title = mContext.getResources().getString(R.string.update_dialog_title);
        String ok = mContext.getResources().getString(R.string.ok);
        String cancle = mContext.getResources().getString(R.string.cancel);
        // a stopped download offers no cancel button
        if (DOWN_LOAD_STOP == what) {
            cancle = "";
        }
        DialogView.DialogCallback callback = new ErrorDialogCallback(what);
        dialogView.showDialog(mContext, title, state, ok, cancle, callback);
    }

    /**
     * Codes passed as what to ErrorDialogCallback.
     */
    private static final int DOWN_LOAD_ERROR = 1;
    private static final int DOWN_LOAD_STOP = 2;

    private class ErrorDialogCallback implements DialogView.DialogCallback {
        private int what = DOWN_LOAD_ERROR;

        public ErrorDialogCallback(int what) {
            this.what = what;
        }

        @Override
        public void dialogOk() {
            // On an error, ok retries the check; on a stop, ok only closes the dialog.
            if (DOWN_LOAD_ERROR == what) {
                checkUpdate();
            }
        }

        @Override
        public void dialogCancel() {
        }

    }

    private class DownloadDialogCallback implements DialogView.DialogCallback {
        private String path;

        public DownloadDialogCallback(String path) {
            this.path = path;
        }

        @Override
        public void dialogOk() {
            // Installs the package at the stored path through mUpdateEvent.
            mUpdateEvent.installApk(path);
        }

        @Override
        public void dialogCancel() {
        }

    }
}
