/*
 * Verifies an order and then confirms it. loadData shows the loading dialog and, on a worker
 * thread, posts the saved uid as dp_id along with the uid, token and order_sn extras of the
 * launching intent. post2Server copies the order fields from a code 200 reply into this activity's
 * fields and signals myHandler. Tapping confirm posts the kept order id through post2Server2, and
 * a code 200 there closes the screen. Each request ends in one message to myHandler, which updates
 * the views on the main thread and dismisses the loading dialog.
 */
package com.meltalix.meltalix.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.mylib.utils.SharedPreferencesUtil;
import com.meltalix.meltalix.R;
import com.meltalix.meltalix.util.HttpRequestUtil;
import com.meltalix.meltalix.util.ToastUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 销售验证确认Activity，验证订单后确认发货
 * 
 */
public class ConfirmActivity extends BaseActivity {

	LinearLayout ll_success, ll_fail;
	TextView tv_consignee, tv_fail;
	TextView tv_goodsname, tv_color, tv_count, tv_orderCode;
	Button bt_confirm;
	Context context;
	// 服务器返回的订单信息
	String order_sn = "";
	String consignee = "";
	String goods_name = "";
	String goods_number = "";
	String goods_attr = "";
	/**
	 * Written on the worker thread by post2Server and read by the confirm button. It stays ""
	 * until a lookup succeeds, and until then "" is what gets sent as oid.
	 */
	String oid = "";

	/**
	 * Code 1 shows the order panel, 2 puts the server message in the failure panel, 3 toasts the
	 * exception text, and 4 toasts and closes the screen.
	 */
	Handler myHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				ToastUtils.show(context, "验证成功");
				tv_consignee.setText("用户名:" + consignee);
				tv_goodsname.setText("商品名:" + goods_name);
				tv_color.setText("颜色:" + goods_attr);
				tv_count.setText("数量:" + goods_number);
				tv_orderCode.setText("订单码:" + order_sn);
				ll_success.setVisibility(View.VISIBLE);
				break;
			case 2:
				ToastUtils.show(context, msg.obj.toString());
				ll_fail.setVisibility(View.VISIBLE);
				ll_success.setVisibility(View.GONE);
				tv_fail.setText(msg.obj.toString());
				break;
			case 3:
				ToastUtils.show(context, msg.obj.toString());
				break;
			case 4:
				ToastUtils.show(context, "确认发货");
				finish();
				break;
			}
			// Runs for every code, so the dialog opened by either request closes once its reply is
			// handled.
			dismissLoadingAnim();
		}
	};

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_confirm);
		setTitle("验证");
	}

	@Override
	protected void findViewById() {
		// Set here because BaseActivity calls this hook before loadData, which passes context to
		// showLoadingAnim and to the preferences lookup.
		context=this;
		ll_success = (LinearLayout) findViewById(R.id.ll_success);
		ll_fail = (LinearLayout) findViewById(R.id.ll_fail);
		tv_fail = (TextView) findViewById(R.id.tv_fail);
		tv_consignee = (TextView) findViewById(R.id.tv_consignee);
		tv_goodsname = (TextView) findViewById(R.id.tv_goodsname);
		tv_color = (TextView) findViewById(R.id.tv_color);
		tv_count = (TextView) findViewById(R.id.tv_count);
		tv_orderCode = (TextView) findViewById(R.id.tv_orderCode);
		bt_confirm = (Button) findViewById(R.id.bt_confirm);
		bt_confirm.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		showLoadingAnim(context);
		new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> params = new HashMap<String, String>();
				// When no uid is saved, "1" is sent.
				params.put("dp_id", SharedPreferencesUtil.getData(context, "uid", "1")
						.toString());
				params.put("uid", getIntent().getStringExtra("uid")); // 用户编号
				params.put("token", getIntent().getStringExtra("token"));
				params.put("order_sn", getIntent().getStringExtra("order_sn"));
				post2Server(params);				
			}
		}).start();
	}

	protected void post2Server(HashMap<String, String> params) {
		Message msg = new Message();
		try {
			HttpURLConnection conn = (HttpURLConnection) HttpRequestUtil.sendPostRequest(
					"sell/match", params, null);
			InputStream is = conn.getInputStream();
			String allresult = HttpRequestUtil.read2String(is);				
			Log.e("result", allresult);	
			JSONObject jsonObject = new JSONObject(allresult);
			conn.disconnect();
			if (jsonObject.getString("code").equals("200")) {
				// The result is read as text and parsed again; Android's getString returns the
				// JSON text of a nested object, so result parses whether it arrives as an object
				// or as a string.
				String result = jsonObject.getString("result");
				JSONObject resultObject = new JSONObject(result);
				oid = resultObject.getString("order_id");
				order_sn = resultObject.getString("order_sn");
				consignee = resultObject.getString("consignee");
				goods_name = resultObject.getString("goods_name");
				goods_number = resultObject.getString("goods_number");
				goods_attr = resultObject.getString("goods_attr");
				msg.what = 1;
			} else {
				// post2Server2 also uses code 2, so a failed confirmation hides the order panel
				// and shows the failure panel as well.
				msg.what = 2;
				msg.obj = jsonObject.getString("message");
			}

		} catch (Exception e) {
			// Any exception, including a missing key, becomes code 3 with the exception text, and
			// the handler only toasts it.
			e.printStackTrace();
			msg.what = 3;
			msg.obj = e.toString();
		}
		myHandler.sendMessage(msg);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_confirm:
			showLoadingAnim(context);
			new Thread(new Runnable() {
				@Override
				public void run() {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("uid", SharedPreferencesUtil.getData(context, "uid", "1")
							.toString()); // 用户编号
					params.put("oid", oid);
					post2Server2(params);
				}
			}).start();
			break;
		default:
			break;
		}
	}

	protected void post2Server2(HashMap<String, String> params) {
		Message msg = new Message();
		try {
			HttpURLConnection conn = (HttpURLConnection) HttpRequestUtil.sendPostRequest(
					"goods/suborder", params, null);
			InputStream is = conn.getInputStream();
			String allresult = HttpRequestUtil.read2String(is);			
			JSONObject jsonObject = new JSONObject(allresult);
			conn.disconnect();
			if (jsonObject.getString("code").equals("200")) {
				// The message is stored, but the handler's code 4 shows a fixed toast instead.
				msg.obj = jsonObject.getString("message");
				msg.what = 4;
			} else {
				msg.what = 2;
				msg.obj = jsonObject.getString("message");
			}

		} catch (Exception e) {
			e.printStackTrace();
			msg.what = 3;
			msg.obj = e.toString();
		}
		myHandler.sendMessage(msg);
	}
}
