/*
 * Lets the user review stock counts per category and upload them. Categories come from
 * goods/myprice and fill the left list. Message 1 loads the goods of the first category from
 * goods/mystore, and each tap loads another category. Message 4 puts names, counts and ids into
 * three parallel lists and rebuilds the right list. The footer button sends every id with its
 * count from countList to goods/updateData. Because countList is static and replaceable through
 * setCountList, the upload sends whatever list it holds when the button is pressed.
 */
package com.meltalix.meltalix.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.example.mylib.utils.SharedPreferencesUtil;
import com.meltalix.meltalix.R;
import com.meltalix.meltalix.adapter.CatalogAdapter;
import com.meltalix.meltalix.adapter.UpLoadStockAdapter;
import com.meltalix.meltalix.util.HttpRequestUtil;
import com.meltalix.meltalix.util.ToastUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StockActivity extends BaseActivity {

	ListView lView1;
	ListView lView2;
	Button btnUpLoad;
	View footer;
	Context context;

	List<String> groups;  //类别
	List<String> groupsId;  //id
	String currentId;  //当前id

	/**
	 * Names shown in the right list, in the same order as countList and idList.
	 */
	List<String> phoneList;
	/**
	 * Static so other classes can reach them through getCountList and setCountList without holding
	 * the activity. phoneList, countList and idList are parallel: index i of each describes the
	 * same goods item.
	 */
	static List<Integer> countList;
	static List<Integer> idList;
	UpLoadStockAdapter adapter2;
	
	PopupWindow popupWindow;

	/**
	 * Made on the main thread, so every case runs there. The codes are: 1 categories ready, 2
	 * server error, 3 exception, 4 goods of one category, 5 upload accepted.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:    //加载model
				fillData1();
				new Thread(new Runnable() {
					@Override
					public void run() {
						get2Server2();
					}
				}).start();
				break;
			case 2:    //全局报错
				ToastUtils.show(StockActivity.this, msg.obj.toString());
				dismissLoadingAnim();
				break;
			case 3:    //全局异常
				ToastUtils.show(StockActivity.this, msg.obj.toString());
				dismissLoadingAnim();
				break;
			case 4:
				// A late reply for a category that is no longer selected is dropped. Each load
				// hands over lists of its own, so values of two loads never mix. The old adapter
				// keeps the old phoneList until fillData2 runs.
				if (!msg.getData().getString("cid").equals(currentId)) {
					break;
				}
				// All three lists are replaced before fillData2 runs, so the new adapter and any
				// later upload see the same load.
				phoneList = msg.getData().getStringArrayList("names");
				countList = msg.getData().getIntegerArrayList("counts");
				idList = msg.getData().getIntegerArrayList("ids");
				fillData2();
				dismissLoadingAnim();
				break;
			// The upload shows no loading animation, so this case has none to dismiss. msg.obj
			// holds the server message, but only the fixed text is shown.
			case 5:
				ToastUtils.show(StockActivity.this, "更新成功");
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_stock);
		setTitle("库存上传");
	}

	@Override
	protected void findViewById() {
		context = StockActivity.this;
		lView1 = (ListView) findViewById(R.id.listView);
		lView2 = (ListView) findViewById(R.id.listView2);
		groups = new ArrayList<String>();
		groupsId = new ArrayList<String>();
		// Inflated without a parent and added before fillData2 sets any adapter, which ListView
		// needs for footers on older Android versions. The button routes to onClick through this
		// activity.
		footer = LayoutInflater.from(getApplicationContext()).inflate(R.layout.footer, null);
		btnUpLoad = (Button) footer.findViewById(R.id.btn_upload);
		btnUpLoad.setOnClickListener(this);
		lView2.addFooterView(footer);
	}

	@Override
	protected void loadData() {
		showLoadingAnim(StockActivity.this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("uid",SharedPreferencesUtil.getData(context, "uid", "1").toString());
				params.put("token",SharedPreferencesUtil.getData(context, "token", "1").toString());
				get2Server(params);
			}
		}).start();
    }

	/**
	 * Runs on a worker thread. It fills groups and groupsId from the result array, picks the first
	 * category and sends 1, or sends 2 with the server message, or 3 with the exception text. An
	 * empty array makes get(0) throw and so gives 3.
	 */
	protected void get2Server(HashMap<String, String> params) {
		Message msg = new Message();
		try {
			HttpURLConnection conn = (HttpURLConnection) HttpRequestUtil.sendPostRequest("goods/myprice", params, null);
			InputStream is = conn.getInputStream();
			String allresult = HttpRequestUtil.read2String(is);
			JSONObject jsonObject = new JSONObject(allresult);
			conn.disconnect();
			if (jsonObject.getString("code").equals("200")) {
				String result = jsonObject.getString("result");
				Log.i("result", "result:" + result);
				JSONArray array = new JSONArray(result);
				for (int i = 0; i < array.length(); i++) {    //json解析
					JSONObject resultjsonObject = array.getJSONObject(i);
					String item = resultjsonObject.get("cat_name").toString();
					// The name is cut at its first 系, so A系列 is shown as A. Names without it stay
					// whole.
					if (item.indexOf("系") != -1)
						item = item.substring(0, item.indexOf("系"));
					groups.add(item);
					groupsId.add(resultjsonObject.get("cat_id").toString());
				}
				currentId = groupsId.get(0);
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
		myHandler.sendMessage(msg);
	}

	private void fillData1() {    //填充数据到listview
		final CatalogAdapter adapter1 = new CatalogAdapter(StockActivity.this, groups);
		lView1.setAdapter(adapter1);
		lView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter1.changeSelected(position);
				showLoadingAnim(StockActivity.this);
				// Set before the worker starts so get2Server2 reads the tapped category. Selection
				// by keys, handled below, only moves the highlight.
				currentId = groupsId.get(position);
				new Thread(new Runnable() {
					@Override
					public void run() {
						get2Server2();
					}
				}).start();
			}
		});
		lView1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				adapter1.changeSelected(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * Fills lists of its own and hands them over in case 4 with the category they belong to.
	 */
	protected void get2Server2() {
		// Copied once so the cid sent with the reply is the one requested, even if a tap changes
		// currentId during the request.
		String cid = currentId;
		// These local lists shadow the fields, so a running request never touches the lists the
		// screen shows.
		ArrayList<String> phoneList = new ArrayList<String>();
		ArrayList<Integer> countList = new ArrayList<Integer>();
		ArrayList<Integer> idList = new ArrayList<Integer>();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid",SharedPreferencesUtil.getData(context, "uid", "1").toString());
		params.put("cid", cid);
		Message msg = new Message();
		try {
			HttpURLConnection conn = (HttpURLConnection) HttpRequestUtil.sendPostRequest("goods/mystore", params, null);
			InputStream is = conn.getInputStream();
			String allresult = HttpRequestUtil.read2String(is);
			JSONObject jsonObject = new JSONObject(allresult);
			conn.disconnect();
			if (jsonObject.getString("code").equals("200")) {
				String result = jsonObject.getString("result");
				JSONArray array = new JSONArray(result);
				for (int i = 0; i < array.length(); i++) {    //json解析
					JSONObject resultjsonObject = array.getJSONObject(i);
					phoneList.add(resultjsonObject.getString("goods_name"));
					// A non-number makes Integer.valueOf throw partway through an item, so case 3
					// is sent and this load's lists, which can differ in length by one, are dropped.
					countList.add(Integer.valueOf(resultjsonObject.getString("goods_number")));
					idList.add(Integer.valueOf(resultjsonObject.getString("goods_id")));
				}
				msg.what = 4;
				msg.getData().putString("cid", cid);
				msg.getData().putStringArrayList("names", phoneList);
				msg.getData().putIntegerArrayList("counts", countList);
				msg.getData().putIntegerArrayList("ids", idList);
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

	private void fillData2() {
		adapter2 = new UpLoadStockAdapter(StockActivity.this, phoneList);
		lView2.setAdapter(adapter2);
	}

	/**
	 * Returns the list itself, not a copy, so changes made by a caller are what the upload sends.
	 */
	public static List<Integer> getCountList() {
		return countList;
	}
	
	public static void setCountList(List<Integer> countList) {
		StockActivity.countList = countList;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_upload:
			// For ids [7, 9] and counts [3, 0] this builds
			// [{"goods_id":7,"goods_number":3},{"goods_id":9,"goods_number":0}]. With no entries
			// the result stays []. idList must be at least as long as countList, or idList.get
			// throws.
			final StringBuilder buf = new StringBuilder("[");
			for (int i = 0; i < countList.size(); i++) {
				buf.append("{\"goods_id\":").append(idList.get(i)).append(",")
						.append("\"goods_number\":").append(countList.get(i));
				buf.append("},");
			}
			// drop the trailing comma only when at least one entry was written
			if (countList.size() > 0)
				buf.deleteCharAt(buf.length() - 1);
			buf.append("]");
			Log.e("json:",buf.toString());
			// The string is complete before the thread starts, so later changes to countList do
			// not alter this upload.
			new Thread(new Runnable() {
				@Override
				public void run() {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("uid",SharedPreferencesUtil.getData(context, "uid", "1").toString());
					params.put("token",SharedPreferencesUtil.getData(context, "token", "1").toString());
					params.put("jsonData", buf.toString());
					post2Server3(params);
				}
			}).start();
			break;
		default:
			break;
		}
	}

	/**
	 * Posts jsonData with uid and token. The reply message goes into msg.obj for both 5 and 2, and
	 * an exception gives 3.
	 */
	protected void post2Server3(HashMap<String, String> params) {
		Message msg = new Message();
		try {
			HttpURLConnection conn = (HttpURLConnection) HttpRequestUtil.sendPostRequest("goods/updateData", params, null);
			InputStream is = conn.getInputStream();
			String allresult = HttpRequestUtil.read2String(is);
			Log.i("update",allresult);
			JSONObject jsonObject = new JSONObject(allresult);
			conn.disconnect();
			if (jsonObject.getString("code").equals("200")) {
				msg.what = 5;
			} else {
				msg.what = 2;
			}
			msg.obj = jsonObject.getString("message");
		} catch (Exception e) {
			e.printStackTrace();
			msg.what = 3;
			msg.obj = e.toString();
		}
		myHandler.sendMessage(msg);
	}
	
}
