/*
 * Collects a feedback text and a consent checkbox, shows a live count of the trimmed text length,
 * and on commit hands the text to UploadServices as the "feedback_message" extra before closing.
 * The checkbox starts from the agreement stored in SharePreferences, its state is written back on
 * commit, and tapping the description text toggles it.
 */
package com.cylatra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.cylatra.app.SharePreferences;
import com.cylatra.service.UploadServices;
import com.cylatra.utils.GenseeUtils;
import com.cylatra.utils.LogUtils;
import com.jaldavex.R;

/**
 * 用户反馈页面
 */
public class FeedbackProblemActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    private TextView mCommitTv, mCountNum;
    private EditText mContentEt;
    private CheckBox mCheckBox;
    private TextView mBoxDesc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feed_back_problem_activity);
        initView();
    }

    private void initView() {
        TextView backButton = (TextView) findViewById(R.id.btnback);
        mCommitTv = (TextView) findViewById(R.id.feed_back_commit);
        backButton.setOnClickListener(this);
        mCommitTv.setOnClickListener(this);

        mContentEt = (EditText) findViewById(R.id.content_insert);
        mContentEt.addTextChangedListener(this);

        mCountNum = (TextView) findViewById(R.id.feed_count);

        mCheckBox = (CheckBox) findViewById(R.id.check_box);
        mBoxDesc = (TextView) findViewById(R.id.check_box_desc);
        mBoxDesc.setOnClickListener(this);

        // Restores the last saved agreement; only commit writes it back.
        boolean isAgreed = SharePreferences.getIns().getFeedBackAgreed();
        mCheckBox.setChecked(isAgreed);

        // Shows a count of 0 before anything is typed.
        setCountNum(0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnback) {
            hideSoftWareAndFinish();
        } else if (id == R.id.feed_back_commit) {
            commit();
        } else if (id == R.id.check_box_desc) {
            mCheckBox.setChecked(!mCheckBox.isChecked());
        }
    }

    private void commit() {
        // Without network it returns with the button still enabled and nothing saved.
        if (!GenseeUtils.isNetEnableTips(this)) {
            return;
        }
        // Disabled before starting the service so a second tap cannot start a second upload while
        // the page closes.
        mCommitTv.setEnabled(false);
        // There is no emptiness check, so an empty trimmed text is still passed on.
        String desc = mContentEt.getText().toString().trim();
        GenseeUtils.hideSoftInputmethod(this);
        SharePreferences.getIns().putFeedBackAgreed(mCheckBox.isChecked());

        Intent intent = new Intent(this, UploadServices.class);
        intent.putExtra("feedback_message", desc);
        // The upload runs in the service; the page finishes at once without waiting for it.
        startService(intent);
        hideSoftWareAndFinish();

        Log(TAG, "Feed back problem commit.. start services UploadServices..");

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The count uses the trimmed text, so "  ab " shows 2.
        String content = s.toString().trim();
        setCountNum(content.length());
    }

    /**
     * 隐藏软键盘并关闭当前页面
     */
    private void hideSoftWareAndFinish() {
        GenseeUtils.hideSoftInputmethod(this);
        finish();
    }

    /**
     * 更新输入字数显示
     * @param count
     */
    private void setCountNum(int count) {
        // feedback_count_num is a format string whose placeholder receives the count.
        String countStr = String.format(getString(R.string.feedback_count_num), count);
        mCountNum.setText(countStr);
    }

    /**
     * Forwards to LogUtils.i at info level; TAG comes from BaseActivity.
     */
    private void Log(String tag, String msg) {
        LogUtils.i(tag, msg);
    }
}
