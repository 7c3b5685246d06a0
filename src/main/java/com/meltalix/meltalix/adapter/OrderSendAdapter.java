/*
 * Shows orders from a list of OrderNotDealBean as plain text in order_send_item rows, with no
 * buttons and no network calls. Rows are recycled through a ViewHolder stored as the view's tag,
 * so view lookups happen once per inflated row and each bind only sets text. The list is shared by
 * reference with the caller, so the caller must call notifyDataSetChanged after changing it.
 */
package com.meltalix.meltalix.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meltalix.meltalix.R;
import com.meltalix.meltalix.bean.OrderNotDealBean;

import java.util.List;

public class OrderSendAdapter extends BaseAdapter {
	
	List<OrderNotDealBean> list;
	Context context;
	Handler myHandler;
	public OrderSendAdapter(Context context, List<OrderNotDealBean> list ,Handler myHandler){
		this.context = context;
		this.list = list;
		this.myHandler=myHandler;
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
		// Position is returned as the id, so ids shift when rows are added or removed.
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final ViewHolder holder;
		// Only newly inflated rows run the findViewById lookups. Recycled rows take the holder
		// from their tag, which must have been set in this branch.
		if(null==convertView){
			convertView=LayoutInflater.from(context).inflate(R.layout.order_send_item, parent, false);
			holder=new ViewHolder();
			holder.tv_orderNum=(TextView) convertView.findViewById(R.id.tv_orderNum);
			holder.tv_userName=(TextView) convertView.findViewById(R.id.tv_userName);
			holder.tv_orderTime=(TextView) convertView.findViewById(R.id.tv_orderTime);
			holder.tv_phone=(TextView) convertView.findViewById(R.id.tv_phone);
			holder.tv_goodsName=(TextView) convertView.findViewById(R.id.tv_goodsName);
			holder.tv_address=(TextView) convertView.findViewById(R.id.tv_address);
			holder.tv_price=(TextView) convertView.findViewById(R.id.tv_price);
			
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		// The labels are prefixed here, so the bean holds raw values; the price is shown after a ￥
		// sign.
		holder.tv_orderNum.setText("订单号:"+list.get(position).getOrderNum());
		
		holder.tv_userName.setText("收获人:"+list.get(position).getUserName());
		holder.tv_orderTime.setText(list.get(position).getOrderTime());
		holder.tv_phone.setText(list.get(position).getPhone());
		holder.tv_goodsName.setText(list.get(position).getGoodsName());
		holder.tv_address.setText("地址:"+list.get(position).getAddress());
		holder.tv_price.setText("金额:￥"+list.get(position).getPrice());
		

		return convertView;
		
	}
	
	private class ViewHolder{
		public TextView tv_price;
		public TextView tv_address;
		public TextView tv_goodsName;
		public TextView tv_phone;
		public TextView tv_orderTime;
		public TextView tv_orderNum;
		public TextView tv_userName;
	}

}
