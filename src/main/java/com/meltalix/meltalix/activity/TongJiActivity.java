/*
 * Shows a statement of orders for a date range, held as two yyyy-MM-dd text fields for start and
 * end. A preset picked from the right menu or a date picked in a picker rewrites those fields and
 * calls query. query runs post2Server on a new thread; post2Server posts the range with "
 * 00:00:00" appended, fills data and total from the JSON reply, and sends a Message to myHandler.
 * myHandler runs on the thread that built the activity: it toasts the reply, binds data through
 * TongJiAdapter on success, and closes the loading animation. The worker writes data and total
 * before sending the message, and the handler reads them only after it arrives.
 */
package com.meltalix.meltalix.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.example.mylib.utils.SharedPreferencesUtil;
import com.meltalix.meltalix.R;
import com.meltalix.meltalix.bean.TongJiBean;
import com.meltalix.meltalix.util.CommonAdapter;
import com.meltalix.meltalix.util.HttpRequestUtil;
import com.meltalix.meltalix.util.ToastUtils;
import com.meltalix.meltalix.util.ViewHolder;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TongJiActivity extends BaseActivity {

	private ListView listview_tongji;
	Context context;
	TextView tv_time_start, tv_time_stop;
	SimpleDateFormat sDateFormat;
	String date;
	/**
	 * Index of the last preset chosen in the menu dialog; it is kept across dialogs so the list
	 * reopens on that row, and 0 stands for the seven-day preset.
	 */
	int checkedItem = 0;
	/**
	 * Overwritten by post2Server from the reply's "total" field and shown by the handler after a
	 * successful query.
	 */
	String total ="";
	/**
	 * Appended to each yyyy-MM-dd field so the server receives "yyyy-MM-dd 00:00:00" for both ends
	 * of the range.
	 */
	String HMS = " 00:00:00";
	/**
	 * Replaced with a new list on each successful reply; the handler builds a new adapter over it
	 * each time.
	 */
	List<TongJiBean> data;
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.what is 1 when the server code is "200", 2 for any other code, and 3 when
			// post2Server threw; msg.obj holds the server message or the exception text.
			switch (msg.what) {
			case 1:
				ToastUtils.show(context, msg.obj.toString());
					TongJiAdapter adapter = new TongJiAdapter(TongJiActivity.this, data, R.layout.tongji_item);
					listview_tongji.setAdapter(adapter);
					setTotalRLVisible(true);
					tv_total.setText("总计金额:￥" + total);
				break;
			case 2:
				ToastUtils.show(context, msg.obj.toString());
				break;
			case 3:
				ToastUtils.show(context, msg.obj.toString());
				break;
			}
			// Runs for every message, matching the showLoadingAnim call in query.
			dismissLoadingAnim();
		}

	};

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.tongji);
		setTitle("统计对账");
		setRightMenuVisible(true);
	}

	@Override
	protected void findViewById() {
		context = this;
		sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		// Today's date, used as the initial end of the range.
		date = sDateFormat.format(new Date());
		tv_time_start = (TextView) findViewById(R.id.tv_time_start);
		tv_time_start.setOnClickListener(this);
		// The default range runs from seven days ago to today, and loadData queries exactly these
		// field values.
		tv_time_start.setText(daysAgo(7));
		tv_time_stop = (TextView) findViewById(R.id.tv_time_stop);
		tv_time_stop.setOnClickListener(this);
		tv_time_stop.setText(date);
		listview_tongji = (ListView) findViewById(R.id.listview_tongji);

	}

	@Override
	protected void onRightButtonClick(View v) {
		super.onRightButtonClick(v);
		final String[] items = { "本周", "最近半月", "最近一月", "最近半年" };
		new AlertDialog.Builder(this).setTitle("选择日期").setSingleChoiceItems(items, checkedItem, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The positive button's which is a button id, not a list index, so the chosen row
				// is kept in checkedItem.
				checkedItem = which;
			}
		}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Presets map to 7, 15, 30 and 180 days back, all ending today; for example, row 1
				// gives a start fifteen days before the end.
				switch (checkedItem) {
				case 0:
					tv_time_start.setText(daysAgo(7));
					tv_time_stop.setText(daysAgo(0));
					break;
				case 1:
					tv_time_start.setText(daysAgo(15));
					tv_time_stop.setText(daysAgo(0));
					break;
				case 2:
					tv_time_start.setText(daysAgo(30));
					tv_time_stop.setText(daysAgo(0));
					break;
				case 3:
					tv_time_start.setText(daysAgo(180));
					tv_time_stop.setText(daysAgo(0));
					break;

				}
				query(tv_time_start.getText().toString() + HMS, tv_time_stop.getText().toString() + HMS);
				dialog.dismiss();
			}

		}).show();
	}

	@Override
	protected void loadData() {
		// The first load queries the seven-day range the fields show.
		query(tv_time_start.getText().toString() + HMS, tv_time_stop.getText().toString() + HMS);
	}

	/**
	 * Shows the loading animation on the calling thread, then does the network work on a new
	 * thread because Android forbids network calls on the main thread.
	 */
	private void query(final String start, final String end) {
		showLoadingAnim(context);
		new Thread(new Runnable() {

			@Override
			public void run() {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("startTime", start);
				params.put("endTime", end);
				post2Server(params);
			}
		}).start();
	}

	protected void post2Server(HashMap<String, String> params) {
		// Credentials come from shared preferences, with "1" as the default when a key is absent.
		params.put("uid", SharedPreferencesUtil.getData(context, "uid", "1").toString());
		params.put("token", SharedPreferencesUtil.getData(context, "token", "1").toString());
		Message msg = new Message();
		try {
			HttpURLConnection conn = (HttpURLConnection) HttpRequestUtil.sendPostRequest("goods/okAccount", params, null);
			InputStream is = conn.getInputStream();
			String allresult = HttpRequestUtil.read2String(is);
			Log.i("result", allresult);
			JSONObject jsonObject = new JSONObject(allresult);

			conn.disconnect();
			// The code is compared as a string, and "account" is read as a string and reparsed as
			// an array.
			if (jsonObject.getString("code").equals("200")) {
				JSONArray array = new JSONArray(jsonObject.getString("account"));
				total = jsonObject.getString("total");
				data = new ArrayList<TongJiBean>();
				// Each account entry becomes one TongJiBean: order_sn, consignee, order_add_time,
				// goods_name and goods_price fill the obvious fields, shipping_name fills pay, and
				// order_ok fills send.
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.getJSONObject(i);
					TongJiBean bean = new TongJiBean();
					bean.setOrderNum(item.getString("order_sn"));
					bean.setUserName(item.getString("consignee"));
					bean.setOrderTime(item.getString("order_add_time"));
					bean.setGoodsName(item.getString("goods_name"));
					bean.setPrice(item.getString("goods_price"));
					bean.setPay(item.getString("shipping_name"));
					bean.setSend(item.getString("order_ok"));
					data.add(bean);
				}
				msg.obj = jsonObject.getString("message");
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
		// Hands the result from the worker thread to myHandler, which touches the views.
		myHandler.sendMessage(msg);
	}

	@Override
	public void onClick(View v) {// 日历点击事件
		Dialog dialog = null;
		Calendar calendar = Calendar.getInstance();
		final DatePickerDialog.OnDateSetListener dateListener;
		// Each case builds a listener that formats the picked date, writes it to its own field,
		// and re-queries using the other field's current text.
		switch (v.getId()) {
		case R.id.tv_time_start:
			dateListener = new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
						String monthString = String.valueOf(month + 1);
						String dayString = String.valueOf(dayOfMonth);
						// The picker month is zero-based, so both parts are padded to two digits;
						// for example, month 2 and day 5 become "03" and "05".
						if (month < 9) {
							monthString = "0" + monthString;
						}
						if (dayOfMonth < 10) {
							dayString = "0" + dayString;
						}
						String startTime = year + "-" + monthString + "-" + dayString;
						tv_time_start.setText(startTime);
						query(startTime + HMS, tv_time_stop.getText().toString() + HMS);
						Log.i("time", startTime + " 00:00:00");
				}
			};
			// The picker opens on the field's current date, split on "-" into year, month and day;
			// 1 is subtracted from the month for the zero-based picker.
			String[] dateStrings1 = tv_time_start.getText().toString().split("-");
			dialog = new DatePickerDialog(this, dateListener, Integer.valueOf(dateStrings1[0]),
					Integer.valueOf(dateStrings1[1]) - 1, Integer.valueOf(dateStrings1[2]));
			break;
		case R.id.tv_time_stop:
			dateListener = new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
						String monthString = String.valueOf(month + 1);
						String dayString = String.valueOf(dayOfMonth);
						if (month < 9) {
							monthString = "0" + monthString;
						}
						if (dayOfMonth < 10) {
							dayString = "0" + dayString;
						}
						String endTime = year + "-" + monthString + "-" + dayString;
						tv_time_stop.setText(endTime);
						query(tv_time_start.getText().toString() + HMS, endTime + HMS);

				}
			};
			String[] dateStrings2 = tv_time_stop.getText().toString().split("-");
			dialog = new DatePickerDialog(this, dateListener, Integer.valueOf(dateStrings2[0]),
					Integer.valueOf(dateStrings2[1]) - 1, Integer.valueOf(dateStrings2[2]));
			break;
		default:
			break;
		}
		dialog.show();
	}

	/**
	 * Returns now minus day × 86,400,000 ms, formatted as yyyy-MM-dd; daysAgo(0) is today. oneday is
	 * a long, so day * oneday is computed in long: daysAgo(180) subtracts 15,552,000,000 ms.
	 */
	public String daysAgo(int day) {
		Date thisdate = new Date();
		long oneday = 24 * 3600 * 1000;
		SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
		return dayFormat.format(new Date(thisdate.getTime() - day * oneday));
	}

	/**
	 * Fills one tongji_item row from a TongJiBean, adding the order-number, user-name and price
	 * labels.
	 */
	public class TongJiAdapter extends CommonAdapter<TongJiBean> {
		public TongJiAdapter(Context context, List<TongJiBean> datas, int layoutId) {
			super(context, datas, layoutId);
		}

		@Override
		public void convert(ViewHolder holder, TongJiBean t) {
			holder.setText(R.id.tv_orderNum, "订单号:" + t.getOrderNum())
					.setText(R.id.tv_userName, "用户名:" + t.getUserName()).setText(R.id.tv_orderTime, t.getOrderTime()).setText(R.id.tv_goodsName, t.getGoodsName())
					.setText(R.id.tv_price, "金额:￥" + t.getPrice())
					.setText(R.id.tv_pay, t.getPay()).setText(R.id.tv_send, t.getSend());
				
		}
	}

}
