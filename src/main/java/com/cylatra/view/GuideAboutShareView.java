/*
 * Shows a two-step, full-screen guide overlay that points first at a share view and then at a
 * settings view. show stores the two anchor views, builds the Dialog on first use and places the
 * first guide image. The first tap on the overlay's content view moves to the second image, and
 * the next tap closes the overlay and records the guide switch in SharePreferences. isShowAll
 * carries that step across calls and is never reset, so on a later show() the first tap already
 * closes the overlay.
 */
package com.cylatra.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cylatra.app.SharePreferences;
import com.cylatra.utils.DisplayMetricsUtil;
import com.jaldavex.R;

public class GuideAboutShareView implements View.OnClickListener{

    private Context mContext;
    private Dialog mDialog;

    private FrameLayout mGuideLayout;
    private FrameLayout shareView;
    private FrameLayout settingView;
    private ImageView mGuideIcon;
    private boolean isShowAll;

    public GuideAboutShareView(Context context) {
        this.mContext = context;
    }

    private Dialog createDialog() {
        if (mDialog == null) {
            mDialog = new Dialog(mContext, R.style.DialogNoTitle);
            View view = buildView();
            mDialog.setContentView(view);
            // Not cancelable, so the back key does not skip the guide; only taps on the content
            // view close it.
            mDialog.setCancelable(false);
        }

        WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
        params.height = LinearLayout.LayoutParams.MATCH_PARENT;
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        params.alpha = 1f;
        params.dimAmount = 0.5f;
        mDialog.getWindow().setGravity(Gravity.TOP);
        mDialog.getWindow().setAttributes(params);
        return mDialog;
    }

    @SuppressLint("InflateParams")
    private View buildView() {
        View view = View.inflate(mContext, R.layout.guide_share_dialog_view, null);
        mGuideLayout = (FrameLayout) view.findViewById(R.id.guide_content);
        mGuideIcon = (ImageView) view.findViewById(R.id.guide_icon);
        view.setOnClickListener(this);
        return view;
    }

    private void showFirst() {
        // Anchor positions come from getLeft and getTop. These are relative to the anchor's parent
        // and are 0 before layout, so show should run after the anchors have been laid out.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mGuideLayout.getLayoutParams();
        params.width = FrameLayout.LayoutParams.MATCH_PARENT;
        params.height = FrameLayout.LayoutParams.MATCH_PARENT;
        params.leftMargin = shareView.getLeft();
        params.topMargin = shareView.getTop() + DisplayMetricsUtil.dip2px(mContext, 15);
        params.gravity = Gravity.LEFT;
        mGuideIcon.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.guide_share_first));
        mGuideLayout.setLayoutParams(params);
    }

    private void showSecond() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mGuideLayout.getLayoutParams();
        params.width = FrameLayout.LayoutParams.MATCH_PARENT;
        params.height = FrameLayout.LayoutParams.MATCH_PARENT;
        params.leftMargin = getSecondViewMarginLeft();
        params.topMargin = settingView.getTop() + DisplayMetricsUtil.dip2px(mContext, 23);
        params.gravity = Gravity.RIGHT;
        mGuideIcon.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.guide_share_second));
        mGuideLayout.setLayoutParams(params);
        isShowAll = true;
    }

    /**
     * Places the second image's right edge 21dp plus one pixel from the right of the display. For
     * a 1080px display, a 600px bitmap and 21dp = 63px, the margin is 1080 - 600 - 64 = 416.
     */
    private int getSecondViewMarginLeft() {
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.guide_share_second);
        int width = bitmap.getWidth();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int widthPixels = wm.getDefaultDisplay().getWidth();
        int padding = DisplayMetricsUtil.dip2px(mContext, 21) + 1;
        return (widthPixels - width - padding);
    }

    /**
     * 显示第一步引导（位于shareView处），点击后显示第二步引导（位于settingView处）。
     */
    public void show(FrameLayout shareView, FrameLayout settingView) {
        this.shareView = shareView;
        this.settingView = settingView;
        createDialog();
        showFirst();
        // createDialog always leaves mDialog set, so this guard only matters when show is called
        // again while the dialog is already up.
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        if (!isShowAll) {
            showSecond();
        } else {
            mDialog.cancel();
            SharePreferences.getIns().putGuideShareSwitch(true);
        }
    }
}
