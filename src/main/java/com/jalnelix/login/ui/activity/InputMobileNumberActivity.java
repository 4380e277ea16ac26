/*
 * Collects a country code and a mobile number, submits them as a verification request, and routes
 * the server's status to the next step: a registration or reset screen, a picture captcha dialog,
 * a risk dialog or a toast. onCreate sets things up in a fixed order (layout, intent extras,
 * views, broadcast receiver, listeners, theme) because each step reads state that an earlier one
 * set. The captcha token returned by the server is kept in a field, so a later retry can send it
 * together with the typed answer. After each response the next button is disabled and re-enabled
 * by a delayed runnable. Results from the country picker and the registration screen come back
 * through onActivityResult.
 */
package com.jalnelix.login.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.CompoundButtonCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.login.LoginManager;
import com.jalnelix.login.request.BaseRequest2;
import com.jalnelix.login.action.BroadcastActions;
import com.jalnelix.login.util.AppIdProvider;
import com.jalnelix.login.util.LoginStorage;
import com.jalnelix.login.model.response.UserContract;
import com.jalnelix.login.net.request.ExtendedRequest;
import com.jalnelix.login.net.request.TokenRequest;
import com.jalnelix.login.request.RequestExecutor;
import com.jalnelix.login.theme.ThemeConfig;
import com.jalnelix.login.ui.R;
import com.jalnelix.login.ui.callback.ImageCallback;
import com.jalnelix.login.ui.util.ViewUtils;
import com.jalnelix.login.ui.view.LoadingDialog;
import com.jalnelix.vap.android.Status;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class InputMobileNumberActivity extends WdLoginBaseActivity implements View.OnClickListener {
    Button nextButton;
    private AppCompatCheckBox serviceCheckBox;
    private TextView serviceText;
    private TextView countryText;
    private TextView codeText;
    private EditText mobileEdit;
    private RelativeLayout countryRegionContainer;
    private RelativeLayout toolBarTitleContainer;
    private TextView toolBarTitle;
    private ImageView toolBarBack;
    /**
     * Read from the "jump_type" extra with default 1; it picks the toolbar title, which
     * next-button analytics event is sent and the request type, and it is forwarded to the next
     * screen.
     */
    int jumpType;
    int requestCode;
    /**
     * Request code for the registration screen, from the "req_code" extra (default -1);
     * onActivityResult forwards an OK result for this code and finishes, and the value is also
     * passed on to the next screen.
     */
    private int reqCode;
    private FinishReceiver finishReceiver;
    private LocalBroadcastManager localBroadcastManager;
    private LinearLayout serviceContainer;
    private LinearLayout parentContainer;

    private UserContract contract;
    // token for the picture captcha
    private String token;
    private String appName;

    /**
     * Maps a country code without its plus sign, e.g. "86", to a country name; it is created empty
     * in readIntentExtras and filled lazily by loadCountryCodes.
     */
    private Map<String, String> countryCodeMap;
    /**
     * Set when showLoadingDialog opens a dialog and cleared by dismissLoadingDialog; while it is
     * set, no second dialog is opened.
     */
    private LoadingDialog loadingDialog;

    /**
     * When true, bindViews prefills the stored phone code and number and enables the next button
     * at once, and the flag is forwarded to the next screen.
     */
    private boolean forceReset = false;  // 强制重置密码
    private LoginManager config = LoginManager.getInstance();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initLayout must run before bindViews so that findViewById has a content view;
        // readIntentExtras must also come before bindViews, which reads jumpType, forceReset and
        // contract and may call getCountryName, which needs countryCodeMap to exist.
        initLayout();
        readIntentExtras();
        bindViews();
        // The receiver, listeners and theme all touch views, so they follow bindViews;
        // setListeners runs before applyTheme, so the checkbox listener is already attached when
        // setCheckBoxTint checks the box.
        registerFinishReceiver();
        setListeners();
        applyTheme();

        // Status bar adjustments are applied only when the login manager reports that it is ready.
        if (LoginManager.getInstance().isReady()) {
            applyStatusBarLayout();
            fixStatusBarPadding( this.findViewById(R.id.tool_bar) );
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerFinishReceiver in onCreate, so the local receiver does not outlive
        // the activity.
        localBroadcastManager.unregisterReceiver(finishReceiver);
    }

    private void registerFinishReceiver() {
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        // Both actions are delivered to the receiver, but FinishReceiver acts only on the
        // finish-all-pages action.
        intentFilter.addAction(BroadcastActions.WE_CHAT_LOGIN_ACTION);
        intentFilter.addAction("action_finish_all_pages");
        finishReceiver = new FinishReceiver();

        localBroadcastManager.registerReceiver(finishReceiver, intentFilter);
    }

    private void initLayout() {
        // A verifyType other than -1 is used directly as the layout resource id, and that layout
        // must contain the same view ids that bindViews looks up.
        if (config.verifyType != -1) {
            setContentView(config.verifyType);
        } else {
            setContentView(R.layout.vd_login_activity_input_mobile);
        }
    }

    private void applyTheme() {
        List<HashMap<String, Integer>> login = ThemeConfig.themes.get("login");
        List<HashMap<String, Integer>> toolbar = ThemeConfig.themes.get("toolbar");
        List<HashMap<String, Integer>> service = ThemeConfig.themes.get("service");
        List<HashMap<String, Integer>> app = ThemeConfig.themes.get("app");

        int loginSize = ThemeConfig.themes.get("login").size();
        int toolbarSize = ThemeConfig.themes.get("toolbar").size();
        int serviceSize = ThemeConfig.themes.get("service").size();
        int appSize = ThemeConfig.themes.get("app").size();

        // Stays opaque white unless a login or toolbar backgroundColor entry is found;
        // setCheckBoxTint treats white as having no theme color and falls back to colorPrimary.
        // Toolbar entries are applied after login ones, so a toolbar color wins.
        int mainColor = 0xffffffff;
        if (loginSize > 0) {
            for (int i = 0; i < loginSize; i++) {
                // Each map entry applies at most one setting, checked in the order
                // backgroundColor, textColor, background, so an entry that holds several keys uses
                // only the first match. The values are resource ids resolved through getResources.
                if (login.get(i).containsKey("backgroundColor")) {
                    mainColor = getResources().getColor(login.get(i).get("backgroundColor"));
                    nextButton.setBackgroundColor(getResources().getColor(login.get(i).get("backgroundColor")));
                } else if (login.get(i).containsKey("textColor")) {
                    nextButton.setTextColor(getResources().getColor(login.get(i).get("textColor")));
                } else if (login.get(i).containsKey("background")) {
                    nextButton.setBackgroundDrawable(getResources().getDrawable(login.get(i).get("background")));
                }
            }
        }

        if (toolbarSize > 0) {
            for (int i = 0; i < toolbarSize; i++) {
                if (toolbar.get(i).containsKey("backgroundColor")) {
                    mainColor = getResources().getColor(toolbar.get(i).get("backgroundColor"));
                    findViewById(R.id.tool_bar).setBackgroundColor(getResources().getColor(toolbar.get(i).get("backgroundColor")));
                    toolBarBack.setBackgroundColor(getResources().getColor(toolbar.get(i).get("backgroundColor")));
                } else if (toolbar.get(i).containsKey("textColor")) {
                    toolBarTitle.setTextColor(getResources().getColor(toolbar.get(i).get("textColor")));
                } else if (toolbar.get(i).containsKey("background")) {
                    findViewById(R.id.tool_bar).setBackgroundDrawable(getResources().getDrawable(toolbar.get(i).get("background")));
                } else if (toolbar.get(i).containsKey("textSize")) {
                    // The textSize value is an Integer cast to float for setTextSize.
                    toolBarTitle.setTextSize((float) toolbar.get(i).get("textSize"));
                }
            }
        }

        if (serviceSize > 0) {
            for (int i = 0; i < serviceSize; i++) {
                if (service.get(i).containsKey("backgroundColor")) {
                    serviceText.setBackgroundColor(getResources().getColor(service.get(i).get("backgroundColor")));
                } else if (service.get(i).containsKey("textColor")) {
                    serviceText.setTextColor(getResources().getColor(service.get(i).get("textColor")));
                } else if (service.get(i).containsKey("background")) {
                    serviceText.setBackgroundDrawable(getResources().getDrawable(service.get(i).get("background")));
                }
            }
        }

        if (appSize > 0) {
            for (int i = 0; i < appSize; i++) {
                if (app.get(i).containsKey("backgroundColor")) {
                    parentContainer.setBackgroundColor(getResources().getColor(app.get(i).get("backgroundColor")));
                }
            }
        }
        // Runs last so that it sees the final mainColor; it also checks the agreement box.
        setCheckBoxTint(mainColor);

    }

    private void setListeners() {
        nextButton.setOnClickListener(this);
        serviceText.setOnClickListener(this);
        toolBarBack.setOnClickListener(this);
        countryRegionContainer.setOnClickListener(this);

        serviceCheckBox.setOnCheckedChangeListener(new MobileCheckListener(this));
        mobileEdit.addTextChangedListener(new CoverUploadThread(this));
        mobileEdit.setOnTouchListener(new InputTouchListener(this));
    }

    final void updateNextButton() {
        // Example: a checked box with one digit typed gives true, while an empty field or an
        // unchecked box gives false. The 11-digit rule for +86 is checked later, in
        // goToRegisterOrReset.
        nextButton.setEnabled(serviceCheckBox.isChecked() && mobileEdit.getText().length() > 0);
    }

    private void readIntentExtras() {
        // Defaults are jump_type 1, req_code -1 and force_to_reset false; appName falls back to
        // the login manager's name below when the extra is missing or empty.
        jumpType = getIntent().getIntExtra("jump_type", 1);
        appName = getIntent().getStringExtra("app_name");
        reqCode = getIntent().getIntExtra("req_code", -1);
        forceReset = getIntent().getBooleanExtra("force_to_reset", false);

        // Created here, before bindViews, because the forced-reset prefill there calls
        // getCountryName.
        countryCodeMap = new HashMap<>();
        contract = LoginManager.getInstance().userContract;

        if (TextUtils.isEmpty(appName)) {
            appName = LoginManager.getInstance().getAppName();
        }
    }

    private void bindViews() {
        nextButton              = (Button)      findViewById(R.id.next);
        serviceCheckBox         = (AppCompatCheckBox) findViewById(R.id.service_checker);
        serviceText             = (TextView)    findViewById(R.id.service);
        countryRegionContainer  = (RelativeLayout) findViewById(R.id.country_and_region);
        countryText             = (TextView)    findViewById(R.id.country);
        codeText                = (TextView)    findViewById(R.id.code);
        mobileEdit              = (EditText)    findViewById(R.id.mobile);
        toolBarTitleContainer   = (RelativeLayout) findViewById(R.id.tool_bar_title_container);
        toolBarTitle            = (TextView)    findViewById(R.id.tool_bar_title);
        toolBarBack             = (ImageView)   findViewById(R.id.tool_bar_back);
        serviceContainer        = (LinearLayout) findViewById(R.id.service_container);
        parentContainer         = (LinearLayout) findViewById(R.id.parent_container);

        // jumpType 1 and 3 keep the layout's own visibility for the service container; any other
        // value hides it, except 4, which shows it.
        if (jumpType == 1) {
            toolBarTitle.setText("注册");
        } else if (jumpType == 3) {
            toolBarTitle.setText("绑定手机号");
        } else {
            toolBarTitle.setText("输入手机号");
            serviceContainer.setVisibility(jumpType == 4 ? View.VISIBLE : View.GONE);
        }

        // Starts disabled; updateNextButton or the forced-reset branch below enables it.
        nextButton.setEnabled(false);

        if (forceReset) {
            // The stored code has no plus sign, so it serves as the key into countryCodeMap, and
            // "+" is prepended for display; a code that is not in the map gives a null country
            // name.
            String code = LoginStorage.getString(this, "user_phone_code");
            String number = LoginStorage.getString(this, "user_phone_number");
            String countryName = getCountryName(code);
            countryText.setText(countryName);
            codeText.setText("+" + code);
            mobileEdit.setText(number);
            countryText.setClickable(false);
            codeText.setClickable(false);
            mobileEdit.setClickable(false);
            nextButton.setEnabled(true);
        }

        // Enlarges the tap area of the agreement text by 30 on each side through ViewUtils.
        ViewUtils.expandTouchArea(serviceText, 30, 30, 30, 30 );

        if (contract != null && !TextUtils.isEmpty(contract.contractName)) {
            serviceText.setText(contract.contractName);
        }
    }

    private void setCheckBoxTint(int color) {
        // Two states: unchecked is a fixed grey, and checked uses the theme color, or colorPrimary
        // when the color is still the 0xffffffff default.
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_checked},
                        new int[]{android.R.attr.state_checked}
                },
                new int[]{
                        0xff888888,//unchecked
                        color == 0xffffffff ? getResources().getColor(R.color.colorPrimary) : color
                }
        );

        CompoundButtonCompat.setButtonTintList(serviceCheckBox, colorStateList);
        // The box starts checked, so the user only has to type a number to satisfy
        // updateNextButton.
        serviceCheckBox.setChecked(true);
    }

    private String getCountryName(String code) {
        // An empty map triggers loading; if loading finds no entries, the load is tried again on
        // the next call. Returns null for an unknown code.
        if (countryCodeMap.isEmpty()) {
            loadCountryCodes();
        }

        return countryCodeMap.get(code);
    }

    private void loadCountryCodes() {
        InputStream inputStream = null;

        try {
            // A copy in the app's files directory takes precedence over the bundled asset of the
            // same name.
            File f = new File(getFilesDir(), "zh_zero_code.txt");
            if (f.exists()) {
                inputStream = new FileInputStream(f);
            } else {
                inputStream = getAssets().open("zh_zero_code.txt");
            }

            String jsonString = new String(LoginStorage.readStream(inputStream));
            if (!TextUtils.isEmpty(jsonString)) {
                JSONArray arr = new JSONArray(jsonString);
                String indexLetter = "";
                // Each element is an object with keys "i", "c" and "n". Both branches store
                // Integer.toString of "c" mapped to "n", so c = 86 gives the key "86", and a later
                // element with the same code overwrites an earlier one. indexLetter only tracks
                // the current group.
                for (int i = 0; i < arr.length(); i++) {
                    try {
                        String index = arr.getJSONObject(i).getString("i");
                        if (indexLetter.equalsIgnoreCase(index)) {
                            SelectCountryActivity.CountryInfo countryInfo = new SelectCountryActivity.CountryInfo();
                            countryInfo.indexLetter = indexLetter;
                            countryInfo.code = arr.getJSONObject(i).getInt("c");
                            countryInfo.countryName = arr.getJSONObject(i).getString("n");
                            countryCodeMap.put(Integer.toString(countryInfo.code), countryInfo.countryName);
                        } else {
                            indexLetter = index;
                            SelectCountryActivity.CountryInfo countryInfo = new SelectCountryActivity.CountryInfo();
                            countryInfo.indexLetter = indexLetter;
                            countryInfo.code = arr.getJSONObject(i).getInt("c");
                            countryInfo.countryName = arr.getJSONObject(i).getString("n");
                            countryCodeMap.put(Integer.toString(countryInfo.code), countryInfo.countryName);
                        }
                    } catch (Exception e) {
                        // A malformed element is skipped so that the rest of the array still
                        // loads.
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception  e) {
            // Any read or parse failure leaves countryCodeMap with whatever entries were added
            // before it.
            Log.e("load category error", e.toString());
        } finally {
            try {
                // Closes whichever stream was opened; a failure to close is ignored.
                if (inputStream != null) {inputStream.close();}
            } catch (Exception e) {
                // ignore close failure
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.next) {
            // Only jumpType 1 and 2 send a next-button event. Every type then submits with an
            // empty answer, so this first request never uses the captcha.
            if (jumpType == 1) {
                trackClick("signin_next", "点击下一步按钮");
            } else if (jumpType == 2) {
                trackClick("forgetpsw", "点击下一步按钮");
            }

            requestVerifyCode("");
        } else if (id == R.id.service) {
            trackClick("signin_usa", "点击用户服务协议按钮");

            openAgreement();
        } else if (id == R.id.tool_bar_back) {
            finish();
        } else if (id == R.id.country_and_region) {
            trackClick("signin_area", "点击国家或区域选择按钮");

            Intent intent = new Intent(this, SelectCountryActivity.class);
            // Request code 100 is matched in onActivityResult to copy back the chosen country and
            // code.
            startActivityForResult(intent, 100);
        }
    }

    void trackClick(String code, String description) {
        // Analytics failures are caught here, so a click still proceeds to its action.
        try {
            Map<String, String> map = new HashMap<>();
            map.put("description", description);
            WDUT.commitClickEvent(code, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class FinishReceiver extends  BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The WeChat login action registered in registerFinishReceiver also reaches this
            // receiver but causes no action here.
            if (intent.getAction().equals("action_finish_all_pages")) {
                finish();
            }
        }
    }

    void goToRegisterOrReset(boolean isFrequently, String msg) {
        // Checks run in order, the agreement box first and then the number format, and each
        // failure shows its own toast.
        if (!serviceCheckBox.isChecked()) {
            AppIdProvider.showToast(this, "请勾选用户服务协议!");
        } else {
            if (isPhoneNumberValid()) {
                Intent intent = new Intent(this, RegisterOrResetActivity.class);
                intent.putExtra("jump_type", jumpType);
                intent.putExtra("app_name", appName);
                // Drops the first character of the code text, so "+86" becomes "86"; the code text
                // is therefore assumed to start with a plus sign.
                intent.putExtra("code", codeText.getText().toString().trim().substring(1, codeText.getText().toString().trim().length()));
                intent.putExtra("number", mobileEdit.getText().toString().trim());
                intent.putExtra("isFrequently", isFrequently);
                intent.putExtra("msg", msg);
                intent.putExtra("req_code", reqCode);
                intent.putExtra("force_to_reset", forceReset);

                // The session extra is carried over only for jumpType 3.
                if (jumpType == 3) {
                    intent.putExtra("session", getIntent().getStringExtra("session"));
                }

                // The opaque param is forwarded with its type: "serializable" stays serializable,
                // and any other non-empty value is read and forwarded as parcelable.
                if (!TextUtils.isEmpty(getIntent().getStringExtra("param_type"))) {
                    if (getIntent().getStringExtra("param_type").equals("serializable")) {
                        intent.putExtra("param_type", "serializable");
                        intent.putExtra("param", getIntent().getSerializableExtra("param"));
                    } else {
                        intent.putExtra("param_type", "parcelable");
                        intent.putExtra("param", (Parcelable) getIntent().getParcelableExtra("param"));
                    }
                }

                // Started with reqCode so that onActivityResult can forward that screen's OK
                // result.
                startActivityForResult(intent, reqCode);
            } else {
                AppIdProvider.showToast(this, "请输入11位手机号!");
            }
        }
    }

    private boolean isPhoneNumberValid() {
        // Only +86 numbers are length-checked: "+86" with 11 digits passes and with 10 digits
        // fails, while "+1" passes at any length.
        return !codeText.getText().toString().equals("+86") ||
                (codeText.getText().toString().equals("+86") &&
                mobileEdit.getText().toString().length() == 11);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismisses the loading dialog whenever the activity stops, so the dialog is not left
        // showing.
        dismissLoadingDialog();
    }

    private void showLoadingDialog() {
        // Skips once the activity is destroyed, and the null check prevents a second dialog while
        // one is already showing.
        if (isDestroyed()) return;
        if (loadingDialog != null) return;

        loadingDialog = new LoadingDialog(this);
        loadingDialog.showMessage("正在提交，请稍候");
    }

    final void dismissLoadingDialog() {
        if (isDestroyed()) return;
        if (loadingDialog == null) return;

        loadingDialog.dismiss();
        // Cleared so that the next showLoadingDialog call creates a fresh dialog.
        loadingDialog = null;
    }

    //提交手机号
    void requestVerifyCode(String verifyCode) {
        requestCode = 101;
        showLoadingDialog();
        // Strips the plus sign the same way goToRegisterOrReset does.
        String code = codeText.getText().toString().trim().substring(1, codeText.getText().toString().trim().length());
        String mobile = mobileEdit.getText().toString().trim();

        // The captcha flag is set only when both a server token and a typed answer exist;
        // otherwise the missing values are sent as empty strings. Example: the first tap passes ""
        // and sends no captcha, while a retry after a 30000 or 30001 status with an answer sends
        // both.
        BaseRequest2 request = ExtendedRequest.builder()
                .setType(jumpType)
                .setAction(code)
                .setAccount(mobile)
                .setContext(this)
                .setCaptchaAnswer(TextUtils.isEmpty(token) ? "" : token)
                .setGoal(TextUtils.isEmpty(verifyCode) ? "" : verifyCode)
                .setUseCaptcha(!TextUtils.isEmpty(token) &&
                            !TextUtils.isEmpty(verifyCode))
                .build();

        RequestExecutor.execute(request, new InputMobileCallback(this));
    }

    void handleResultStatus(Status status) {
        int code = status.getCode();
        // Branch order matters: 30000 to 30004 are handled before the broader range check. For
        // example, 30001 opens the picture captcha, 30005 opens the identity dialog, and 40000 or
        // 20011 only shows a toast.
        if (code == 20012) {
            goToRegisterOrReset(true, status.getDescription());
        } else if (code == 30000
                || code == 30001) {
            // 图片验证码
            token = status.getMessage();
            showImageVerifyDialog(status);
            AppIdProvider.showToast(this, getErrorMessage(status.getDescription()));
        } else if (code == 23) {
            AppIdProvider.showToast(this, "服务器开小差!");
        } else if (code == 30002) {
            showReceiveCodeDialog(status);
        } else if (code == 30003) {
            showChangePasswordDialog(status);
        } else if (code == 30004) {
            AppIdProvider.showToast(this, getErrorMessage(status.getDescription()));
        } else if (code > 30000 && code < 40000) {
            showIdentityDialog(status);
        } else {
            AppIdProvider.showToast(this, getErrorMessage(status.getDescription()));
        }

        // Whatever the outcome, the next button is disabled and a runnable is posted to run 2000
        // ms later, which limits repeated submissions.
        nextButton.setEnabled(false);
        nextButton.postDelayed(new EnableInputButtonRunnable(this), 2000);
    }

    private void showReceiveCodeDialog(final Status status) {
        RiskyLoginDialog dialog = new RiskyLoginDialog(this, R.style.risky_dialog).setMessage(getErrorMessage(status.getDescription()))
                .setResetText("接收验证码");
        dialog.setActionListener(new DismissClearCallback(this, dialog));
        dialog.show();
    }

    private void showChangePasswordDialog(final Status status) {
        RiskyLoginDialog dialog = new RiskyLoginDialog(this, R.style.risky_dialog).setMessage(getErrorMessage(status.getDescription()))
                .setResetText("修改密码");
        dialog.setActionListener(new DismissRetryCallback(this, dialog));
        dialog.show();
    }

    final void goToResetPassword() {
        // Forces jump type 2 and starts the screen without a request code, so its result never
        // reaches onActivityResult.
        Intent intent = new Intent(this, RegisterOrResetActivity.class);
        intent.putExtra("jump_type", 2);
        intent.putExtra("app_name", appName);
        intent.putExtra("code", codeText.getText().toString().trim().substring(1, codeText.getText().toString().trim().length()));
        intent.putExtra("number", mobileEdit.getText().toString().trim());
        intent.putExtra("req_code", reqCode);
        if (!TextUtils.isEmpty(getIntent().getStringExtra("param_type"))) {
            if (getIntent().getStringExtra("param_type").equals("serializable")) {
                intent.putExtra("param_type", "serializable");
                intent.putExtra("param", getIntent().getSerializableExtra("param"));
            } else {
                intent.putExtra("param_type", "parcelable");
                intent.putExtra("param", (Parcelable) getIntent().getParcelableExtra("param"));
            }
        }

        startActivity(intent);
    }

    private String getErrorMessage(String description) {
        // Falls back to a fixed message when the server gives no description, so toasts and
        // dialogs never show empty text.
        return TextUtils.isEmpty(description) ? "系统开小差，请稍后重试" : description;
    }

    private void showIdentityDialog(final Status status) {
        RiskyLoginDialog dialog = new RiskyLoginDialog(this, R.style.risky_dialog).setMessage(getErrorMessage(status.getDescription()))
                .setResetText("身份验证");
        dialog.setActionListener(new ErrorDialogCallback(this, status));
        dialog.show();
    }

    final void verifyWithUdid(Status status) {
        // Falls back to a built-in verify address when the login manager has no security URL; the
        // address is passed to the callback in a one-element array along with the status.
        String[] url = {TextUtils.isEmpty(LoginManager.getInstance().securityUrl) ? "https://sso.shop.example/login/verify.php" : LoginManager.getInstance().securityUrl};
        WDUT.getUDID(this, new RiskWebViewCallback(this, url, status));
    }

    void fetchCaptcha(final ImageCallback callback) {
        // Sends the current captcha token along with the request for the image.
        RequestExecutor.execute(TokenRequest.builder().setExtra(token).build(), new MobileCaptchaCallback(this, callback));
    }

    private void showImageVerifyDialog(final Status status) {
        // The loading-error image is encoded as PNG bytes and handed to both callbacks as a
        // fallback picture.
        Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.pic_loading_error);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, baos);
        final byte[] emptyArray = baos.toByteArray();

        PicCodeDialog picCodeDialog = new PicCodeDialog(this, R.style.risky_dialog);
        picCodeDialog.setListener(new MobileRiskCallback(this, picCodeDialog, emptyArray));
        // The dialog is shown first, and then the captcha image is fetched into it.
        picCodeDialog.show();
        fetchCaptcha(new RiskCaptchaCallback(this, picCodeDialog, emptyArray));
    }

    private void openAgreement() {
        String address = "https://vmspub.shop.example/gaia/5813/facd0114.html";

        // A contract URL from the login manager replaces the default address when present; the
        // appName switch below applies only if the address is blank after trimming.
        if (contract != null && !TextUtils.isEmpty(contract.contractUrl)) {
            address = contract.contractUrl;
        }

        if (TextUtils.isEmpty(address.trim())) {
            switch (appName) {
                case "fenvolin": address = "http://common.m.mall.example/login/reg.html"; break;
                case "buyer": address = "https://h5.shop.example/m/wb-agreement/index/index.html"; break;
                case "jinribanjia": address = "https://h5.shop.example/app-common-h5/reg-banjia/index.html"; break;
                case "quanqiugou": address = "https://static.mall.example/app/daigou/agreement/index.html"; break;
                default: address = "https://h5.shop.example/m/wb-agreement/index/index.html"; break;
            }
        }

        Intent intent = new Intent(this, WdLoginWebViewActivity.class);
        intent.putExtra("url", address);
        intent.putExtra("app_name", appName);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 100 is the country picker, and its returned code text replaces codeText, from which
        // later code strips the first character. This branch is checked before reqCode, so a
        // reqCode of 100 would land here.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                String country  = data.getStringExtra("country");
                String code     = data.getStringExtra("code");
                countryText.setText(country);
                codeText.setText(code);
            }
        } else if (requestCode == reqCode) {
            // An OK result from the registration screen is passed back to the caller and this
            // screen closes; other result codes leave it open.
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK, data);
                finish();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
