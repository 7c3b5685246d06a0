/*
 * Lists the orders for state 3 with the same request, parsing and reply flow as the other order
 * tabs. loadData shows the spinner and calls post2Server on a new thread. post2Server then sends
 * one Message to myHandler, which runs on the looper of the thread that built the fragment. Unlike
 * the other two tabs, what 4 here only shows a success toast and does not reload.
 */
package com.meltalix.meltalix.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.example.mylib.pulltorefresh.PullToRefreshLayout;
import com.example.mylib.utils.SharedPreferencesUtil;
import com.meltalix.meltalix.R;
import com.meltalix.meltalix.adapter.OrderSendAdapter;
import com.meltalix.meltalix.bean.OrderNotDealBean;
import com.meltalix.meltalix.util.HttpRequestUtil;
import com.meltalix.meltalix.util.LoadingAnim;
import com.meltalix.meltalix.util.ToastUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderSendFragment extends Fragment {
	private PullToRefreshLayout ptrl;
	private ListView listview_all;
	private View view;
	LoadingAnim loadingAnim;
	Context context;
	List<OrderNotDealBean> list;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.order_notdeal, container, false);

		initView();
		// initView must run first because loadData uses loadingAnim and context, and the handler
		// uses ptrl and the list view.
		loadData();
		return view;
	}

	// 加载数据
	private void loadData() {
		loadingAnim.show();
		new Thread(new Runnable() {

			@Override
			public void run() {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("uid",
						SharedPreferencesUtil.getData(context, "uid", "1")
								.toString());
				// A missing uid or token is sent as "1" rather than left out.
				params.put("token",
						SharedPreferencesUtil.getData(context, "token", "1")
								.toString());
				// State 3 is this tab's filter; the other two order tabs send 1 and 2.
				params.put("state", "3");
				post2Server(params);
			}
		}).start();
	}

	/**
	 * Runs on the worker thread. Each outcome, including any exception from the connection, the
	 * JSON or add_time, becomes the single message sent at the end, so myHandler gets a reply for
	 * each load.
	 */
	protected void post2Server(HashMap<String, String> params) {
		Message msg = new Message();
		try {
			HttpURLConnection conn = (HttpURLConnection) HttpRequestUtil
					.sendPostRequest("goods/order", params, null);
			InputStream is = conn.getInputStream();
			String allresult = HttpRequestUtil.read2String(is);
			JSONObject jsonObject = new JSONObject(allresult);
			// Success needs only code "200"; a result that is not array text fails in JSONArray
			// and arrives as what 3.
			conn.disconnect();
			// 请求成功
			if (jsonObject.getString("code").equals("200")) {
				String result = jsonObject.getString("result");
				Log.i("result", "result:" + result);
				JSONArray array = new JSONArray(result);
				// Each load fills a list of its own, so overlapping loads never add to one list; a
				// failure keeps the previous list.
				List<OrderNotDealBean> list = new ArrayList<OrderNotDealBean>();
				for (int i = 0; i < array.length(); i++) {
					OrderNotDealBean bean = new OrderNotDealBean();
					JSONObject resultjsonObject = array.getJSONObject(i);
					bean.setOrderNum(resultjsonObject.get("order_sn")
							.toString());
					bean.setUserName(resultjsonObject.get("consignee")
							.toString());
					SimpleDateFormat formatter = new SimpleDateFormat(
							"yyyy/MM/dd HH:mm:ss");
					String add_time = resultjsonObject.get("add_time")
							.toString();
					// Seconds to milliseconds: e.g. "1500000000" becomes 1500000000000 ms,
					// formatted in the device's default time zone.
					String timeString = formatter.format(new Date(
							(long) (Double.valueOf(add_time) * 1000)));
					bean.setOrderTime(timeString);
					bean.setPhone(resultjsonObject.get("tel").toString());
					bean.setGoodsName(resultjsonObject.get("goods_name")
							.toString());
					bean.setPrice(resultjsonObject.get("goods_price").toString());
					bean.setAddress(resultjsonObject.get("address").toString());
					list.add(bean);
				}
				msg.what = 1;
				msg.obj = list;
			}else {
				msg.what = 2;
				// If the message field is missing, getString throws here too, so the reply ends as
				// what 3.
				msg.obj = jsonObject.getString("message");
			}
		} catch (Exception e) {
			e.printStackTrace();
			msg.what = 3;
			msg.obj = e.toString();
		}
		myHandler.sendMessage(msg);
	}

	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				list = (List<OrderNotDealBean>) msg.obj;
				// The handler is passed to the adapter, and what 4 on it is handled below.
				OrderSendAdapter adapter = new OrderSendAdapter(context, list,myHandler);
				listview_all.setAdapter(adapter);
				break;
			case 2:
				ToastUtils.show(context, msg.obj.toString());
				break;
			case 3:
				ToastUtils.show(context, msg.obj.toString());
				break;
			// Falls through to close the spinner and end the refresh; no new load starts, so the
			// list stays as it was.
			case 4:
				ToastUtils.show(context, "成功");
				break;
			}
			loadingAnim.close();
			ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
		}
	};
	
	private void initView() {
		context = getActivity();
		loadingAnim = new LoadingAnim(context);
		ptrl = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
		ptrl.setOnPullListener(new PullToRefreshLayout.OnPullListener() {

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				loadData();
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// No paging: the footer is closed at once.
				pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);

			}
		});
		listview_all = (ListView) ptrl.getPullableView();
	}
}
