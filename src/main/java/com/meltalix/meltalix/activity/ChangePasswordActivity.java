/*
 * Lets the user change the login password. The save button checks that all three fields are filled
 * and that the two new entries match, then a worker thread posts the saved phone with the old and
 * new passwords. post2Server turns the reply into a message code for myHandler, which runs on the
 * main thread; on success it opens LoginActivity and closes this screen.
 */
package com.meltalix.meltalix.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.example.mylib.utils.SharedPreferencesUtil;
import com.meltalix.meltalix.R;
import com.meltalix.meltalix.util.HttpRequestUtil;
import com.meltalix.meltalix.util.ToastUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 修改登录密码
 */
public class ChangePasswordActivity extends BaseActivity {
	private EditText oldpwd, newpwd, confirmpwd;
	private ImageView clear_oldpwd, clear_newpwd, clear_confirmpwd;
	Button btn_save;

	/**
	 * Created on the main thread, so handleMessage runs there and may show toasts and start
	 * activities. Code 1 means success, 2 carries the server's message text and 3 the exception
	 * text.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				ToastUtils.show(ChangePasswordActivity.this, "修改成功");
				Intent intent = new Intent(ChangePasswordActivity.this,
						LoginActivity.class);
				startActivity(intent);
				ChangePasswordActivity.this.finish();
				break;
			case 2:
				ToastUtils.show(ChangePasswordActivity.this, msg.obj.toString());

				break;
			case 3:
				ToastUtils.show(ChangePasswordActivity.this, msg.obj.toString());
				break;
			}

		}
	};

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.change_password);
		setTitle("修改密码");
	}

	@Override
	protected void findViewById() {
		// These lookups go through BaseActivity's findViewById, which searches the layout set in
		// loadViewLayout, so this hook has to run after it.
		oldpwd = (EditText) findViewById(R.id.oldpwd);
		newpwd = (EditText) findViewById(R.id.newpwd);
		confirmpwd = (EditText) findViewById(R.id.confirmpwd);
		btn_save = (Button) findViewById(R.id.bt_save);

		btn_save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty field is named in its toast.
				if (TextUtils.isEmpty(oldpwd.getText().toString())) {
					ToastUtils.show(ChangePasswordActivity.this, "原始密码为空");
				} else if (TextUtils.isEmpty(newpwd.getText().toString())
						|| TextUtils.isEmpty(confirmpwd.getText().toString())) {
					ToastUtils.show(ChangePasswordActivity.this, "新密码为空");
				} else if (!newpwd.getText().toString()
						.equals(confirmpwd.getText().toString())) {
					ToastUtils.show(ChangePasswordActivity.this, "新密码不一致");
				} else {
					// The request runs on a new thread because Android does not allow network
					// calls on the main thread.
					new Thread(new Runnable() {

						@Override
						public void run() {
							HashMap<String, String> params = new HashMap<String, String>();
							// 请求参数
							params.put("phone", SharedPreferencesUtil.getData(
									ChangePasswordActivity.this, "phone", "null").toString());
							params.put("oldpassword", oldpwd.getText()
									.toString());
							params.put("password", newpwd.getText().toString());
							post2Server(params);
						}
					}).start();

				}

			}
		});

	}

	@Override
	protected void loadData() {

	}

	@Override
	public void onClick(View v) {

	}

	protected void post2Server(HashMap<String, String> params) {
		Message msg = new Message();
		try {
			HttpURLConnection conn = (HttpURLConnection) HttpRequestUtil.sendPostRequest(
					"login/modifypassword", params, null);
			InputStream is = conn.getInputStream();
			String allresult = HttpRequestUtil.read2String(is);
			JSONObject jsonObject = new JSONObject(allresult);
			conn.disconnect();
			// Success is the code string "success"; a missing code or _token key throws and is
			// reported as code 3.
			if (jsonObject.getString("code").equals("success")) {

				// The new token replaces the stored one and ismodify is set to "1" before the
				// handler sends the user to log in.
				String token = jsonObject.getString("_token");
				SharedPreferencesUtil.saveData(ChangePasswordActivity.this,
						"token", token);
				SharedPreferencesUtil.saveData(ChangePasswordActivity.this,
						"ismodify", "1");
				msg.what = 1;

			} else {
				msg.what = 2;
				msg.obj = jsonObject.getString("message");
			}

		} catch (Exception e) {
			e.printStackTrace();
			msg.what = 3;
			msg.obj = e.toString();
		}
		// Each path sets a code, so each request sends exactly one message to the handler.
		myHandler.sendMessage(msg);
	}

}
