/*
 * Fills each item_myprice row from a map, showing its "name" value and its "price" value prefixed
 * with ￥; row reuse and view caching come from CommonAdapter.
 */
package com.meltalix.meltalix.adapter;

import android.content.Context;

import com.meltalix.meltalix.R;
import com.meltalix.meltalix.util.CommonAdapter;
import com.meltalix.meltalix.util.ViewHolder;

import java.util.List;
import java.util.Map;

/**
 * 我的卖价：每行显示商品名和价格
 */
public class MyPriceAdapter extends CommonAdapter<Map<String, String>> {

	public MyPriceAdapter(Context context, List<Map<String, String>> datas) {
		super(context, datas, R.layout.item_myprice);
	}

	@Override
	public void convert(ViewHolder holder, Map<String, String> item) {
		holder.setText(R.id.tv_name, item.get("name")).setText(R.id.tv_price, "￥" + item.get("price"));
	}
}
