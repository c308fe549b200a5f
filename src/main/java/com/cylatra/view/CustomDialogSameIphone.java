/*
 * Builds a bottom-anchored action-sheet dialog from a column of text rows, an optional title and a
 * cancel button, and reports taps through OnItemClickCallback. The setters only store values.
 * buildView reads them once, when createDialog first creates the Dialog, so every setter must be
 * called before that first createDialog. createDialog must also run before show, which does
 * nothing while no Dialog exists.
 */
package com.cylatra.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylatra.utils.DisplayMetricsUtil;
import com.jaldavex.R;

public class CustomDialogSameIphone {

    protected static final String TAG = CustomDialogSameIphone.class.getSimpleName();

    private Context mContext;

    private Dialog mDialog;

    private LinearLayout mLayout;

    private String[] mList;

    private int[] mColorArray;

    /**
     * Optional row tags. When non-empty, this array is indexed by row position, so it needs at
     * least as many entries as mList or building throws ArrayIndexOutOfBoundsException;
     * mColorArray, when set, needs the same length.
     */
    private Integer[] mTagArray;

    private OnItemClickCallback mItemClick;

    private String mTitle, mCancelStr;

    public void setItemList(String[] list) {
        mList = list;
    }

    public CustomDialogSameIphone(Context context) {
        mContext = context;
    }

    public void setItemTextColor(int[] colorArray) {
        mColorArray = colorArray;
    }

    public void setItemTag(Integer[] tagArray) {
        mTagArray = tagArray;
    }

    public void setOnItemListener(OnItemClickCallback onItemListener) {
        mItemClick = onItemListener;
    }

    public void setTitleAndCancel(String title, String cancel) {
        mTitle = title;
        mCancelStr = cancel;
    }

    /**
     * Window attributes are reapplied on every call, so the width is measured again against the
     * current display even when the cached Dialog is reused.
     */
    public Dialog createDialog() {
        if (mDialog == null) {
            mDialog = new Dialog(mContext, R.style.DialogNoTitle);
            View contentView = buildView();
            mDialog.setContentView(contentView);
        }

        WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        params.width = measureDialogWidth();
        params.alpha = 1f;
        params.dimAmount = 0.5f;
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        mDialog.getWindow().setAttributes(params);
        mDialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        return mDialog;
    }

    public void show() {
        if (mDialog != null) {
            mDialog.show();
        }
    }

    public void dismissDialog() {
        if (mDialog != null) {
            mDialog.cancel();
        }
    }

    public boolean isShowing() {
        boolean isShowing = false;
        if (mDialog != null) {
            isShowing = mDialog.isShowing();
        }
        return isShowing;
    }

    @SuppressLint("InflateParams")
    private View buildView() {
        View contentView = View.inflate(mContext, R.layout.custom_dialog_same_iphone, null);
        mLayout = (LinearLayout) contentView.findViewById(R.id.dialog_container);
        // Each row's tag is how the callback tells rows apart: with no tag array the third row
        // gets tag 2, and with tags {7, 9, 4} it gets 4. A null list leaves only the title and the
        // cancel button.
        if (mList != null) {
            for (int i = 0; i < mList.length; i++) {
                String item = mList[i];
                View view = View.inflate(mContext, R.layout.custom_dialog_item, null);
                if (mTagArray != null && mTagArray.length > 0) {
                    view.setTag(mTagArray[i]);
                } else {
                    view.setTag(i);
                }
                TextView tv = (TextView) view.findViewById(R.id.content);
                if (mColorArray != null) {
                    tv.setTextColor(mColorArray[i]);
                }
                tv.setText(item);
                mLayout.addView(view);
                // The listener is called without a null check, so setOnItemListener must be called
                // before any row or the cancel button is tapped.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mItemClick.onItemClick(v);
                    }
                });
                if (i == mList.length - 1) {
                    // 修改最后一个元素背景颜色
                    onItemBackgroundChanged(view);
                }
            }
        }

        TextView title = (TextView) contentView.findViewById(R.id.dialog_title);
        // An empty or null title or cancel text keeps whatever text the layout already supplies.
        if (!TextUtils.isEmpty(mTitle)) {
            title.setText(mTitle);
        }

        TextView cancel = (TextView) contentView.findViewById(R.id.dialog_cancel);
        if (!TextUtils.isEmpty(mCancelStr)) {
            cancel.setText(mCancelStr);
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemClick.onItemCancel(v);
            }
        });
        return contentView;
    }

    /**
     * Gives the last row a pressed background by hand. DOWN records the raw Y and sets the rounded
     * drawable, and UP clears it. MOVE clears it once the finger has drifted farther than the row
     * is tall, so a 120px row clears after a 121px drag. Returning false lets the row's own touch
     * handling run, so its click listener still fires.
     */
    private void onItemBackgroundChanged(final View view){
        view.setOnTouchListener(new View.OnTouchListener() {
            private float mRawY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int top = view.getTop();
                int bottom = view.getBottom();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        view.setBackgroundResource(R.color.transparent);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int abs = (int) Math.abs(mRawY - event.getRawY());
                        int height = Math.abs(bottom - top);
                        if (abs > height) {
                            view.setBackgroundResource(R.color.transparent);
                        }
                        break;
                    case MotionEvent.ACTION_DOWN:
                        mRawY = event.getRawY();
                        view.setBackgroundResource(R.drawable.corners_dialog_iphone_half_item);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Dialog width is the display width less 18dp in pixels: if 18dp converts to 54px, a
     * 1080px-wide display gives 1026.
     */
    private int measureDialogWidth(){
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int padding = DisplayMetricsUtil.dip2px(mContext, 18);
        return display.getWidth() - padding;
    }

    public interface OnItemClickCallback {
        void onItemClick(View v);

        void onItemCancel(View v);
    }

}
