/*
 * Binds a list of pending orders to order_item rows, showing the order fields and a pay-status
 * icon. Each row's confirm button posts that order to goods/affirm through AsyncHttpClient. Views
 * are looked up once per inflated row and cached in a ViewHolder kept as the row's tag, so
 * recycled rows only rebind their contents. A confirm counts as successful when the reply's code
 * field equals "200"; the adapter then shows a toast and sends what 4 to the handler it was given,
 * leaving any list refresh to whoever owns that handler.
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

public class OrderNotDealAdapter extends BaseAdapter {

    /**
     * Holds the caller's list by reference rather than a copy. Rows read it by position on every
     * bind and click, so changes to it must be followed by notifyDataSetChanged.
     */
    List<OrderNotDealBean> list;
    Context context;
    /**
     * Only ever receives what 4, with no payload, after an order is confirmed; the adapter never
     * reads messages itself.
     */
    Handler myHandler;

    public OrderNotDealAdapter(Context context, List<OrderNotDealBean> list, Handler myHandler) {
        this.context = context;
        this.list = list;
        this.myHandler = myHandler;
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        // The row position doubles as the id, so ids shift whenever rows are added or removed.
        return position;
    }

    @SuppressWarnings("deprecation")
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        // A null convertView means there is no row to recycle, so one is inflated, its views are
        // found once, and the holder is stored as the tag. Otherwise the tag's holder is reused,
        // which assumes every recycled view was built by this branch.
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.order_item, parent, false);
            holder = new ViewHolder();
            holder.tv_orderNum = (TextView) convertView
                    .findViewById(R.id.tv_orderNum);
            holder.tv_userName = (TextView) convertView
                    .findViewById(R.id.tv_userName);
            holder.tv_orderTime = (TextView) convertView
                    .findViewById(R.id.tv_orderTime);
            holder.tv_phone = (TextView) convertView
                    .findViewById(R.id.tv_phone);
            holder.tv_goodsName = (TextView) convertView
                    .findViewById(R.id.tv_goodsName);
            holder.tv_address = (TextView) convertView
                    .findViewById(R.id.tv_address);
            holder.tv_price = (TextView) convertView
                    .findViewById(R.id.tv_price);
            holder.iv_pay_status = (ImageView) convertView.findViewById(R.id.iv_pay_status);
            holder.bt_confirm = (Button) convertView.findViewById(R.id.bt_confirm);
            holder.bt_cancel = (Button)convertView.findViewById(R.id.bt_cancel);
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
        // Pay id "1" picks avf0 and any other value picks avf1; a null pay id would throw a
        // NullPointerException here.
        if (list.get(position).getPayId().equals("1")) {
            holder.iv_pay_status.setImageResource(R.drawable.avf0);
        } else {
            holder.iv_pay_status.setImageResource(R.drawable.avf1);
        }
        // A new listener is set on every bind, so a recycled row's button acts on the order at the
        // position it was last bound to, not the one it first showed.
        holder.bt_confirm.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                AsyncHttpClient client = new AsyncHttpClient();
        		RequestParams params = new RequestParams();
        		// A missing uid or token falls back to the string "1".
        		params.put("uid", SharedPreferencesUtil.getData(context, "uid", "1").toString());
        		params.put("token", SharedPreferencesUtil.getData(context, "token", "1").toString());
            	params.put("state", "1");
		        params.put("ordersn", list.get(position).getOrderNum());
		        params.put("pid", list.get(position).getPayId());
		        client.post(Constant.IpAddress + "goods/affirm", params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String result = new String(responseBody);
						Log.e("result", result);
						try {
							JSONObject json = new JSONObject(result);
							// Only the string code "200" counts as accepted. A body that is not
							// JSON, or that lacks code, goes to the catch and shows the exception
							// text.
							if(json.getString("code").equals("200")){
								ToastUtils.show(context, "接单成功");
								// The response body is not forwarded; the handler gets only what
								// 4.
								Message.obtain(myHandler, 4).sendToTarget();
							}else{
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
        holder.bt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel only shows a toast; no request is sent.
				ToastUtils.show(context, "取消");
			}
		});
        return convertView;

    }

    private class ViewHolder {
        public Button bt_confirm;
        public Button bt_cancel;
        public ImageView iv_pay_status;
        public TextView tv_price;
        public TextView tv_address;
        public TextView tv_goodsName;
        public TextView tv_phone;
        public TextView tv_orderTime;
        public TextView tv_orderNum;
        public TextView tv_userName;
    }

}
