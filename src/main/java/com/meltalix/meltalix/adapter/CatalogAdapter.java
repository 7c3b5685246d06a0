/*
 * Adapts a list of strings to item_catalog rows and highlights one selected row with red text on
 * white, the rest black on light gray. changeSelected moves the highlight and refreshes only when
 * the position changes; getView reuses a recycled row and resets its text, selected flag and
 * colors each time.
 */
package com.meltalix.meltalix.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meltalix.meltalix.R;

import java.util.List;

/**
 * 手机系列列表，选中的一项用红字白底标出
 */
public class CatalogAdapter extends BaseAdapter {
	Context context;
	List<String> list;
	/**
	 * Starts at 0, so the first row is highlighted before any selection is made.
	 */
	int selectedPosition = 0;

	public CatalogAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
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

	public void changeSelected(int position) {
		if (position != selectedPosition) {
			selectedPosition = position;
			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_catalog, parent, false);
		}
		TextView Item_tv = (TextView) convertView.findViewById(R.id.Item_tv);
		Item_tv.setText(list.get(position));
		Item_tv.setSelected(position == selectedPosition);
		Item_tv.setTextColor(position == selectedPosition ? Color.RED : Color.BLACK);
		Item_tv.setBackgroundColor(position == selectedPosition ? Color.WHITE : Color.LTGRAY);
		return convertView;
	}
}
