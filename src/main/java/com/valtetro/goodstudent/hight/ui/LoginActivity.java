/*
 * Runs the phone-and-password login and then a chain of background tasks that bring the server's
 * textbook settings and the user's profile into step with this device. A tap on the login image
 * validates the input, builds a JSON body in initData and starts LoginAsyncTask. Each task's
 * onPostExecute, which runs on the main thread, starts the next task: GetUserConfigTask, then
 * UploadConfigsTask, then ModifyUserInfo, then GetUserInfoTask. The last one finishes the screen.
 * The tasks share the userLogin and username fields, the global Constant.userLogin and
 * Constant.userInfo, and the "default_grade_code" and "app_first_login" preferences.
 */
package com.valtetro.goodstudent.hight.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.valtetro.goodstudent.hight.R;
import com.valtetro.goodstudent.hight.bean.ConfigBean;
import com.valtetro.goodstudent.hight.bean.ResponseBean;
import com.valtetro.goodstudent.hight.bean.StageEntity;
import com.valtetro.goodstudent.hight.bean.UserBean;
import com.valtetro.goodstudent.hight.bean.UserLogin;
import com.valtetro.goodstudent.hight.db.Stage_Grade_Service;
import com.valtetro.goodstudent.hight.util.Constant;
import com.valtetro.goodstudent.hight.util.HttpUtils;
import com.valtetro.goodstudent.hight.util.JsonUtil;
import com.valtetro.goodstudent.hight.util.MyToast;
import com.valtetro.goodstudent.hight.util.PreferenceUtils;
import com.valtetro.goodstudent.hight.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    /**
     * Filled by initData from the two inputs; username is saved as "user_account" after a
     * successful login.
     */
    private EditText etAccount, etPsd;
    private String username;
    private String password;
    private ImageView imageView_login_user, imageView_login_pro;
    /**
     * Written by LoginAsyncTask on its background thread and read afterwards on the main thread,
     * by that task's onPostExecute and by ModifyUserInfo when it builds the user-info URL.
     */
    private UserLogin userLogin;
    private final String TAG = "LoginActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_login);
        initView();
    }

    private void initView() {
        setTitle(R.string.title_activity_login);
        hideBtnRight();
        etAccount = findViewById(R.id.editText_login_user);
        etPsd = findViewById(R.id.editText_login_pro);
        imageView_login_user = findViewById(R.id.imageView_login_user);
        imageView_login_pro = findViewById(R.id.imageView_login_pro);
        etPsd.addTextChangedListener(this);
        etAccount.addTextChangedListener(this);
        findViewById(R.id.imageView_login).setOnClickListener(this);
        findViewById(R.id.textView_login_sign).setOnClickListener(this);
        findViewById(R.id.textView_login_pro).setOnClickListener(this);
        getBtn_Left().setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        // Both inputs are refilled from preferences on every resume, and null becomes "". Each
        // setText also fires onTextChanged, so the field icons match the restored text.
        String account = PreferenceUtils.getPrefString(this, "user_account", null);
        String psd = PreferenceUtils.getPrefString(this, "user_psd", null);
        etAccount.setText(account == null ? "" : account);
        etPsd.setText(psd == null ? "" : psd);
        super.onResume();
    }

    /**
     * Builds the login body with the device IP, OS release, device model, password and userName.
     * It returns null if any put throws JSONException.
     */
    private String initData() {
        username = etAccount.getText().toString();
        password = etPsd.getText().toString();
        JSONObject jsonObject = new JSONObject();
        String s = null;
        try {
            jsonObject.put("ip", HttpUtils.getLocalIpAddress());
            jsonObject.put("loginSystem", Build.VERSION.RELEASE);
            jsonObject.put("loginDevice", Build.MODEL);
            jsonObject.put("password", password);
            jsonObject.put("userName", username);
            s = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return s;
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.imageView_login:
                String mobile = etAccount.getText().toString();
                // Checks run in a fixed order: empty account, then empty password, then phone
                // format. Only the first failing check shows a message.
                if (mobile.equals("")) {
                    MyToast.showShort(this, "手机号不能为空");
                    return;
                }

                if (etPsd.getText().toString().equals("")) {
                    MyToast.showShort(this, "密码不能为空");
                    return;
                }
                boolean flag = StringUtil.isMobile(mobile);
                if (!flag) {
                    MyToast.showShort(this, "您输入的手机号码格式不正确...");
                    return;
                }
                // The JSON is built only after validation passes. This case leaves intent null, so
                // nothing is started below.
                new LoginAsyncTask().execute(initData());
                break;
            case R.id.textView_login_sign:
                intent = new Intent();
                intent.setClass(this, SignActivity.class);
                break;
            case R.id.textView_login_pro:
                intent = new Intent();
                // The typed account goes to the password-recovery screen under the extra key
                // "moblie".
                intent.putExtra("moblie", etAccount.getText().toString());
                intent.setClass(this, FindPassWordActivity.class);
                break;
            // Back finishes the activity; as with login, intent stays null.
            case R.id.base_btn_back:
                finish();
                break;
        }

        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Both inputs share this one listener, so every edit re-checks both fields and swaps each icon
     * between its filled and default image.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        if (etAccount.getText().length() > 0) {
            imageView_login_user.setImageResource(R.drawable.login_tianxie);
        } else {
            imageView_login_user.setImageResource(R.drawable.login_moren);
        }

        if (etPsd.getText().length() > 0) {
            imageView_login_pro.setImageResource(R.drawable.login_pro_tianxie);
        } else {
            imageView_login_pro.setImageResource(R.drawable.login_pro_moren);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Posts the login body; on success it saves the account and starts the configuration sync.
     */
    class LoginAsyncTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPostExecute(Boolean b) {
            // doInBackground returns true whenever the request did not throw, even if parsing gave
            // null. Success therefore also needs a parsed userLogin with a non-empty log code.
            if (b && userLogin != null && !userLogin.getLogCode().equals("")) {
                MyToast.showShort(LoginActivity.this, "登录成功");
                // Publishes the login globally; later tasks and MainActivity.onResume read
                // Constant.userLogin.
                Constant.userLogin = userLogin;
                PreferenceUtils.setPrefString(LoginActivity.this, "user_account", username);
                // 密码不落地保存，并清除以前保存的明文密码
                PreferenceUtils.setPrefString(LoginActivity.this, "user_psd", null);
                // 登陆成功后同步教材配置信息
                new GetUserConfigTask().execute(userLogin.getUserInfo().getUserName());
            } else {
                MyToast.showShort(LoginActivity.this, "登录失败");
            }
            super.onPostExecute(b);
        }


        @Override
        protected Boolean doInBackground(String... params) {
            Log.i(TAG, "登陆");
            try {
                // Only IOException is caught here; any other exception from the request or parsing
                // is not handled in this method.
                String s = HttpUtils.doPost(Constant.POST_IP + "userinfo/login", params[0]);
                userLogin = JsonUtil.getEntityFromJson(s, UserLogin.class);
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    /**
     * Sends the merged configuration list to the server. Once the post succeeds, it pushes the
     * default grade to the user profile.
     */
    class UploadConfigsTask extends AsyncTask<String, Void, Boolean> {

        ResponseBean response;

        @Override
        protected Boolean doInBackground(String... params) {
            Log.i(TAG, "上传同步后的教材信息");
            try {
                String res = HttpUtils.doPost(Constant.POST_IP + "my/initinfo/muti/create.json", params[0]);
                response = JsonUtil.getEntityFromJson(res, ResponseBean.class);
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean b) {
            // The upload counts as done once the post returns without IOException; the parsed
            // response body is not checked.
            if (b) {
                String jsonStr = null;
                try {
                    JSONObject valuePairs = new JSONObject();
                    // Uses the grade chosen on first login in GetUserConfigTask, or "" if none was
                    // ever stored.
                    valuePairs.put("gradeCode", PreferenceUtils.getPrefString(LoginActivity.this, "default_grade_code", ""));
                    // Relies on Constant.userLogin, which LoginAsyncTask set before this chain
                    // began.
                    valuePairs.put("code", Constant.userLogin.getUserInfo().getCode());
                    jsonStr = valuePairs.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // If the JSON could not be built, jsonStr is still null when it is passed on.
                new ModifyUserInfo().execute(jsonStr);
            } else {
                MyToast.showShort(LoginActivity.this, "同步教材信息失败...");
            }
            super.onPostExecute(b);
        }
    }

    /**
     * Sends the default grade code to the user profile with a PUT request.
     */
    private class ModifyUserInfo extends AsyncTask<String, Void, Boolean> {

        String response;

        @Override
        protected Boolean doInBackground(String... param) {
            String url = Constant.POST_IP + "userinfo/complete/update";
            try {
                response = HttpUtils.doPut(url, param[0]);
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            if (aBoolean) {
                // The reply is treated as success only when its body contains the substring
                // "success". Both failure paths show the same message, and the chain stops there.
                if (response.contains("success")) {
                    // The profile URL ends with the user code taken from the login response.
                    new GetUserInfoTask().execute(Constant.POST_IP + "userinfo/get/" + userLogin.getUserInfo().getCode());
                } else {
                    MyToast.show(LoginActivity.this, "同步个人信息失败！", Toast.LENGTH_SHORT);
                }
            } else {
                MyToast.show(LoginActivity.this, "同步个人信息失败！", Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Final step: it fetches the profile, stores it in Constant.userInfo and closes the login
     * screen.
     */
    class GetUserInfoTask extends AsyncTask<String, Void, Boolean> {

        private String userInfo;


        @Override
        protected void onPostExecute(Boolean b) {
            if (b) {
                // The screen stays open if the fetch or parse failed; the login itself has already
                // been kept.
                finish();
            }

            super.onPostExecute(b);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            Log.i(TAG, "获取用户信息");
            try {
                userInfo = HttpUtils.get(params[0]);
                // MainActivity hides its login link only while this value and a logged-in
                // Constant.userLogin are both set.
                Constant.userInfo = JsonUtil.getEntityFromJson(userInfo, UserBean.class);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    /**
     * Fetches the user's textbook configs, merges them with the local database and starts the
     * upload.
     */
    class GetUserConfigTask extends AsyncTask<String, Void, Boolean> {
        List<ConfigBean> configBeans = new ArrayList<ConfigBean>();
        private String resultJson;

        @Override
        protected Boolean doInBackground(String... params) {
            Log.i(TAG, "获取服务器上的教材配置信息");
            try {
                // The URL puts the user name, passed from LoginAsyncTask, between the fixed path
                // parts.
                resultJson = HttpUtils.get(Constant.POST_IP + "my/initinfo/" + params[0] + "/all/find.json");
                JSONArray jsonArray = new JSONArray(resultJson);
                // Each array element is read back as a string and parsed on its own. For example,
                // a three-element array yields three ConfigBean entries in the same order.
                for (int i = 0; i < jsonArray.length(); i++) {
                    configBeans.add(JsonUtil.getEntityFromJson(jsonArray.getString(i), ConfigBean.class));
                }
                return true;
            } catch (HttpUtils.ApiException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean b) {
            if (b) {
                // The merge result, not the raw server list, is what gets uploaded.
                List<ConfigBean> allConfig = Stage_Grade_Service.getInstance().mergeConfig(configBeans);
                // Defaults to true, so a device with no stored flag is treated as a first login.
                boolean isFirstLogin = PreferenceUtils.getPrefBoolean(LoginActivity.this, "app_first_login", true);
                // A null or empty merge stops the chain here: nothing is uploaded and the screen
                // stays open.
                if (allConfig != null && !allConfig.isEmpty()) {

                    if (isFirstLogin) {
                        List<StageEntity> stages = Stage_Grade_Service.getInstance().getAllStage();
                        // Takes the configs of the stage at index 2 of getAllStage, so this needs
                        // at least three stages.
                        List<ConfigBean> configs = Stage_Grade_Service.getInstance().getConfigsByStage(stages.get(2).getCode());
                        if (configs != null && !configs.isEmpty()) {
                            PreferenceUtils.setPrefString(LoginActivity.this, "default_grade_code", configs.get(0).getGrade());
                            PreferenceUtils.setPrefString(LoginActivity.this, "default_subject_code", configs.get(0).getSubject());
                            // The first-login flag is cleared only when defaults were actually
                            // stored. If that stage has no configs, the next login tries again.
                            PreferenceUtils.setPrefBoolean(LoginActivity.this, "app_first_login", false);
                        }
                    }
                    // Gson turns the merged list into the JSON body for UploadConfigsTask.
                    Gson gson = new Gson();
                    String configJson = gson.toJson(allConfig);
                    System.out.println("配置信息  json   ===" + configJson);
                    new UploadConfigsTask().execute(configJson);
                }
            } else {
                MyToast.showShort(LoginActivity.this, "同步教材信息失败...");
            }
            super.onPostExecute(b);
        }
    }
}
