/*
 * Collects a phone number and password, posts them to login/postlogin on a worker thread, and on
 * success stores the returned session values in shared preferences and opens MainActivity. The
 * outcome returns to the UI thread as a Message whose what code myHandler handles: 1 means
 * success, 2 means rejected and 3 means an exception. Those stored values also let a later launch
 * skip the form.
 */
package com.meltalix.meltalix.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.example.mylib.utils.SharedPreferencesUtil;
import com.meltalix.meltalix.R;
import com.meltalix.meltalix.util.HttpRequestUtil;
import com.meltalix.meltalix.util.ToastUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONObject;

//登陆界面
public class LoginActivity extends BaseActivity {

    private Button btn_login;//登陆按钮

    EditText et_username;//输入用户名
    EditText et_pwd;     //输入密码

    /**
     * Built once in findViewById and used both by the auto-skip path and by the success branch of
     * myHandler.
     */
    Intent intent;   //跳转, 主页

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.login);
        setTitle("登录");
    }

    @Override
    protected void findViewById() {

        btn_login = (Button)findViewById(R.id.bt_login);
        btn_login.setOnClickListener(this);
        et_username = (EditText)findViewById(R.id.et_username);
        et_pwd = (EditText)findViewById(R.id.et_pwd);

        intent =  new Intent(this,MainActivity.class);
        //如果登陆过就直接进入主界面
        if(!SharedPreferencesUtil.getData(this,"token","null").toString().equals("null")){
            if(SharedPreferencesUtil.getData(this,"ismodify","0").toString().equals("0")){
                startActivity(intent);
                this.finish();
            }
        }
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.bt_login:
                // TextUtils.isEmpty only tests for zero length, so whitespace-only input passes
                // and is sent as is.
                if(TextUtils.isEmpty(et_username.getText().toString()) || TextUtils.isEmpty(et_pwd.getText().toString())){
                    ToastUtils.show(getApplicationContext(),"请输入用户名或密码");
                }else{
                    // The request blocks on network I/O, so it runs on its own thread and hands
                    // its result to myHandler instead of showing toasts or starting activities
                    // itself.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            HashMap<String, String> params = new HashMap<String, String>();  //请求参数
                            params.put("phone", et_username.getText().toString());
                            params.put("password",et_pwd.getText().toString());
                            post2Server(params);
                        }
                    }).start();
                }
                break;
            default:
                break;
        }
    }

    //消息队列
    Handler myHandler = new Handler(){
        // The no-argument Handler binds to the looper of the thread that constructs the activity,
        // so these toasts and startActivity run on the UI thread. Case 3 expects msg.obj to hold
        // the exception text.
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    ToastUtils.show(LoginActivity.this,"登录成功");
                    startActivity(intent);  //跳转, 主页
                    LoginActivity.this.finish();
                    break;
                case 2:
                    ToastUtils.show(LoginActivity.this,"用户名或密码错误");
                    break;
                case 3:
                    ToastUtils.show(LoginActivity.this, msg.obj.toString());
                    break;
                default:
                    break;

            }
        }
    };

    //登录请求 login/postlogin
    protected void post2Server(HashMap<String, String> params) {
        Message msg = new Message();
        try {
            HttpURLConnection conn = (HttpURLConnection) HttpRequestUtil.sendPostRequest("login/postlogin", params,
                    null);
            InputStream is = conn.getInputStream();
            String allresult = HttpRequestUtil.read2String(is);
            JSONObject jsonObject = new JSONObject(allresult);
            conn.disconnect();
            // Any code other than "success" is reported as wrong credentials. A missing key makes
            // getString throw, which ends in what 3 instead.
            if(jsonObject.getString("code").equals("success")){
                //存储登录参数
                String token = jsonObject.getString("_token");
                String shopName = jsonObject.getString("shop_name");
                String uid = jsonObject.getString("uid");

                SharedPreferencesUtil.saveData(this,"token",token);
                SharedPreferencesUtil.saveData(this,"shopname",shopName);
                // The phone number comes from the text field at this moment, not from the reply.
                SharedPreferencesUtil.saveData(this,"phone",et_username.getText().toString());
                SharedPreferencesUtil.saveData(this,"uid",uid);
                SharedPreferencesUtil.saveData(this,"ismodify","0");
                //下一步
                msg.what = 1;
            }else{
                msg.what = 2;
            }
        } catch (Exception e) {
            e.printStackTrace();
            msg.what = 3;
            msg.obj = e.toString();
        }
        myHandler.sendMessage(msg);

    }
}
