/*
 * Collects a nickname and password, keeps the join button enabled only while both are filled, and
 * on join saves them and starts LoginLoadingActivityEx. onCreate wires the views, registers this
 * activity as text watcher and click listener for each control, and builds the clickable privacy
 * notice; onStart then refills both fields from SharePreferences and chooses where focus goes. The
 * join state lives in the button's clickable flag, which onTextChanged, the clear icons and
 * initInputData write and which the keyboard GO action reads. join() requires a network and writes
 * the trimmed values back before leaving.
 */
package com.cylatra.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gensee.common.RTSharedPref;
import com.cylatra.app.SharePreferences;
import com.cylatra.utils.GenseeUtils;
import com.cylatra.utils.LogUtils;
import com.cylatra.utils.ToastUtils;
import com.cylatra.utils.WebViewJumpUtils;
import com.jaldavex.R;

public class JoinWatchWordActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    /**
     * Its clickable flag doubles as the enabled state: the keyboard action checks it, and the text
     * colour is switched alongside it wherever it changes.
     */
    private Button join;
    private EditText mInputName, mInputPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater lf = LayoutInflater.from(JoinWatchWordActivity.this);
        View contentView = lf.inflate(R.layout.join_watchword_layout, null);
        setContentView(contentView);

        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.quick);

        TextView back = (TextView) findViewById(R.id.btnback);
        back.setOnClickListener(this);
        back.setText(R.string.cancel);

        join = (Button) findViewById(R.id.join_btn);
        join.setOnClickListener(this);

        mInputName = (EditText) findViewById(R.id.join_input_name_edt);
        // Both fields share this activity as watcher, so an edit in either one re-evaluates the
        // join button through onTextChanged.
        mInputName.addTextChangedListener(this);
        mInputPwd = (EditText) findViewById(R.id.join_input_pwd_edt);
        mInputPwd.addTextChangedListener(this);

        findViewById(R.id.join_input_name_clear_iv).setOnClickListener(this);
        findViewById(R.id.join_input_pass_clear_iv).setOnClickListener(this);
        String appVersionName = GenseeUtils.getVersionName(this);
        // Stores the current app version name under the key app.version in RTSharedPref each time
        // the screen is created.
        RTSharedPref.getIns().putString("app.version", appVersionName);

        initInputPwdListener();
        initClickSpanText();
    }

    // 初始化点击区域
    private void initClickSpanText() {

        TextView tvPrivacy = (TextView) findViewById(R.id.tvPrivacyContent);
        // Opens the privacy policy page when the privacy link text is tapped.
        ClickableSpan clickPrivacySpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                WebViewJumpUtils.jumpPrivacyPolicy(JoinWatchWordActivity.this);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Overriding without calling super drops the default link colour and underline;
                // the colour instead comes from the blue ForegroundColorSpan added below.
                ds.setUnderlineText(false);

            }
        };

        ClickableSpan clickServiceSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // 服务协议
                WebViewJumpUtils.jumpServiceAgreement(JoinWatchWordActivity.this);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };

        String privacyFormat = getResources().getString(R.string.access_accept_text);
        String privacyText = getResources().getString(R.string.privacy_click_span1);
        String serviceText = getResources().getString(R.string.privacy_click_span2);
        // The notice format takes the privacy and service link texts as its two arguments; the
        // span offsets below are found with indexOf, so both texts must appear in the formatted
        // string.
        String privacyFat = String.format(privacyFormat, privacyText, serviceText);

        SpannableString noticeSpannableString = new SpannableString(privacyFat);
        // Everything before the privacy link is black and bold: if privacyText starts at offset 10
        // and is 6 characters long, offsets 0 to 10 get black bold and 10 to 16 get the click and
        // blue spans.
        noticeSpannableString.setSpan(new ForegroundColorSpan(
                        getResources().getColor(
                                android.R.color.black)), 0,
                privacyFat.indexOf(privacyText),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        noticeSpannableString.setSpan(new StyleSpan(Typeface.BOLD), 0,
                privacyFat.indexOf(privacyText),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        noticeSpannableString.setSpan(
                clickPrivacySpan,
                privacyFat.indexOf(privacyText),
                (privacyFat.indexOf(privacyText) + privacyText.length()),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        noticeSpannableString.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color
                        .privacy_text_blue)), privacyFat.indexOf(privacyText),
                (privacyFat.indexOf(privacyText) + privacyText.length()),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The service range starts at the last occurrence of serviceText and ends after the first;
        // when it occurs once, both give the same range.
        noticeSpannableString.setSpan(
                clickServiceSpan,
                privacyFat.lastIndexOf(serviceText),
                (privacyFat.indexOf(serviceText) + serviceText.length()),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        noticeSpannableString.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color
                        .privacy_text_blue)), privacyFat.lastIndexOf(serviceText),
                (privacyFat.indexOf(serviceText) + serviceText.length()),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        tvPrivacy.setText(noticeSpannableString);
        // A transparent highlight keeps a tapped link from flashing a background colour;
        // LinkMovementMethod is what routes taps to the ClickableSpans.
        tvPrivacy.setHighlightColor(getResources().getColor(
                android.R.color.transparent));
        // 设置该行可点击
        tvPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
    }

    // 初始化数据
    private void initData() {
        Intent fromIntent = getIntent();
        // Runs after initInputData in onStart, so for a short-URL launch it overrides the focus
        // chosen there and puts the cursor at the end of the name.
        if (fromIntent.hasExtra("fromShortUrl")) {
            boolean fromShortUrl = fromIntent.getBooleanExtra("fromShortUrl", false);
            if (fromShortUrl) {
                mInputName.setSelection(mInputName.length());
                mInputName.requestFocus();
            }
        }
    }

    private void initInputData() {
        String name = SharePreferences.getIns().getLoginNick();
        String pwd = SharePreferences.getIns().getLoginPass();

        // setText fires onTextChanged on the watcher attached in onCreate, which already
        // recomputes the button; the check below also enables it when both restored values are
        // non-empty.
        mInputName.setText(name);
        mInputPwd.setText(pwd);
        // A restored name sends focus to the password field, otherwise to the name field, with the
        // cursor at the end in both cases.
        if (!TextUtils.isEmpty(name)) {
            mInputPwd.requestFocus();
            mInputPwd.setSelection(mInputPwd.length());
        } else {
            mInputName.requestFocus();
            mInputName.setSelection(mInputName.length());
        }
        if (!TextUtils.isEmpty(mInputName.getText().toString()) && !TextUtils.isEmpty(mInputPwd.getText().toString())) {
            join.setClickable(true);
            join.setTextColor(getResources().getColor(R.color.info_join_enable));
        }
    }

    @Override
    protected void onStart() {
        // Runs on every start, not only after creation, so text edited but not joined is replaced
        // by the saved values when the screen comes back.
        initInputData();
        initData();
        super.onStart();
    }

    private void initInputPwdListener() {
        mInputPwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled = false;
                // Only the GO action triggers a join, and only while the button is enabled;
                // returning false otherwise lets the keyboard handle the action normally.
                if (actionId == EditorInfo.IME_ACTION_GO && join.isClickable()) {
                    join();
                    handled = true;
                }
                return handled;
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnback) {
            // Hides the keyboard before finishing so it is not left open as the activity closes.
            GenseeUtils.hideSoftInputmethod(this);
            finish();
        } else if (id == R.id.join_btn) {
            join();
        } else if (id == R.id.join_input_name_clear_iv) {
            // Clearing the text also fires onTextChanged; the button is disabled here as well
            // since one field is now empty.
            mInputName.setText("");
            mInputName.requestFocus();
            join.setClickable(false);
            join.setTextColor(getResources().getColor(R.color.info_join_unable));
        } else if (id == R.id.join_input_pass_clear_iv) {
            mInputPwd.setText("");
            mInputPwd.requestFocus();
            join.setClickable(false);
            join.setTextColor(getResources().getColor(R.color.info_join_unable));
        }
    }

    //点击登录时
    private void join() {
        // Without a network nothing is saved and the screen stays as it is.
        if (!GenseeUtils.isNetEnable(this)) {
            ToastUtils.showCommonToast(getString(R.string.login_no_net_tips));
            return;
        }

        // Both values are stored trimmed, so a name entered as "  abc " is saved as "abc".
        SharePreferences.getIns().putLoginNick(mInputName.getText().toString().trim());
        SharePreferences.getIns().putLoginPass(mInputPwd.getText().toString().trim());

        release();
        Log(TAG, "name : " + mInputName.getText().toString());

        // Resets the saved all-mute flag before every join, then opens the loading screen with the
        // login transition; this activity is not finished and stays on the back stack.
        SharePreferences.getIns().putAllMuteData(false);
        startActivity(new Intent(this, LoginLoadingActivityEx.class));
        overridePendingTransition(R.anim.login_enter, R.anim.login_out);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // The name must be non-blank after trimming, the password only non-empty: a name of two
        // spaces keeps the button disabled, while a password of one space enables it.
        if (!TextUtils.isEmpty(mInputName.getText().toString().trim()) && !TextUtils.isEmpty(mInputPwd.getText().toString())) {
            join.setClickable(true);
            join.setTextColor(getResources().getColor(R.color.info_join_enable));
        } else {
            join.setClickable(false);
            join.setTextColor(getResources().getColor(R.color.info_join_unable));
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Info-level logging through LogUtils under the given tag.
     */
    private void Log(String tag, String msg) {
        LogUtils.i(tag, msg);
    }

    private void release() {
    }
}
