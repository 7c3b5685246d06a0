/*
 * Lists orders that have not yet been accepted, one row per OrderNotDealBean, each with a confirm
 * button. Pressing the button posts uid, token, state "2", the order number and the pay id to
 * goods/affirm through AsyncHttpClient. A reply whose code is "200" toasts success and sends an
 * empty what 4 message to the Handler passed in by the owner; any other outcome only toasts a
 * failure. The adapter never changes its list itself, so any refresh after acceptance depends on
 * how the owner handles what 4.
 */
package com.meltalix.meltalix.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.mylib.utils.SharedPreferencesUtil;
import com.meltalix.meltalix.R;
import com.meltalix.meltalix.bean.OrderNotDealBean;
import com.meltalix.meltalix.util.Constant;
import com.meltalix.meltalix.util.ToastUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderConfirmAdapter extends BaseAdapter {
	Context context;
	List<OrderNotDealBean> list;
	Handler myHandler;

	public OrderConfirmAdapter(Context context, List<OrderNotDealBean> list, Handler myHandler) {
		this.context = context;
		this.list = list;
		this.myHandler = myHandler;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.order_confirm_item, parent, false);
			holder = new ViewHolder();
			holder.tv_orderNum = (TextView) convertView.findViewById(R.id.tv_orderNum);
			holder.tv_userName = (TextView) convertView.findViewById(R.id.tv_userName);
			holder.tv_orderTime = (TextView) convertView.findViewById(R.id.tv_orderTime);
			holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
			holder.tv_goodsName = (TextView) convertView.findViewById(R.id.tv_goodsName);
			holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.bt_confirm = (Button) convertView.findViewById(R.id.bt_confirm);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_orderNum.setText("订单号:" + list.get(position).getOrderNum());
		holder.tv_userName.setText("收获人:" + list.get(position).getUserName());
		holder.tv_orderTime.setText(list.get(position).getOrderTime());
		holder.tv_phone.setText(list.get(position).getPhone());
		holder.tv_goodsName.setText(list.get(position).getGoodsName());
		holder.tv_address.setText("地址:" + list.get(position).getAddress());
		holder.tv_price.setText("金额:￥" + list.get(position).getPrice());
		holder.bt_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new client is made for each click, so repeated presses send repeated requests.
				AsyncHttpClient client = new AsyncHttpClient();
				RequestParams params = new RequestParams();
				// Credentials come from shared preferences, with "1" as the default when a key is
				// absent.
				params.put("uid", SharedPreferencesUtil.getData(context, "uid", "1").toString());
				params.put("token", SharedPreferencesUtil.getData(context, "token", "1").toString());
				params.put("state", "2");// 接单
				params.put("ordersn", list.get(position).getOrderNum());// 订单号
				params.put("pid", list.get(position).getPayId());
				client.post(Constant.IpAddress+"goods/affirm", params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String result = new String(responseBody);
						Log.e("result", result);
						try {
							JSONObject json = new JSONObject(result);
							if (json.getString("code").equals("200")) {
								ToastUtils.show(context, "接单成功");
								// Sends message what 4, with no payload, to the owner's handler.
								Message.obtain(myHandler, 4).sendToTarget();
							} else {
								ToastUtils.show(context, "接单失败，请确保网络通畅");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtils.show(context, "接单失败，请确保网络通畅" + e.toString());
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						ToastUtils.show(context, "接单失败，请确保网络通畅");
					}
				});

			}
		});
		return convertView;
	}

	/**
	 * Holds the views found once per inflated row so that recycled rows skip the findViewById
	 * calls.
	 */
	private class ViewHolder {
		public TextView tv_userName, tv_phone, tv_address, tv_goodsName, tv_orderNum, tv_price, tv_orderTime;
		public ImageView iv_pay_status;
		public Button bt_confirm;
	}
}
