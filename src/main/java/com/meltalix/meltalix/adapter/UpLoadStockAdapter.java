/*
 * Shows one row per item name with an editable quantity, read from and written to the shared list
 * returned by StockActivity.getCountList at the same position. Each recycled row keeps a single
 * TextWatcher that finds its current position in the EditText's tag. The minus and plus buttons
 * only change the field's text, and the watcher then stores the new value.
 */
package com.meltalix.meltalix.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltalix.meltalix.R;
import com.meltalix.meltalix.activity.StockActivity;

import java.util.List;

/**
 * 库存上传：每行商品名和数量，数量可加减或直接输入，改动写回 StockActivity 的数量表
 */
public class UpLoadStockAdapter extends BaseAdapter {
	Context context;
	List<String> list;

	public UpLoadStockAdapter(Context context, List<String> list) {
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_uploadstock, parent, false);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.et_goodsCount = (EditText) convertView.findViewById(R.id.et_goodsCount);
			holder.iv_reduce = (ImageView) convertView.findViewById(R.id.iv_reduce);
			holder.iv_add = (ImageView) convertView.findViewById(R.id.iv_add);
			// 输入的数量写回当前行（行号放在输入框的 tag 中）
			holder.et_goodsCount.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// An empty field leaves the stored quantity unchanged.
					if (s.length() > 0) {
						StockActivity.getCountList().set((Integer) holder.et_goodsCount.getTag(),
								Integer.valueOf(s.toString()));
					}
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Set before setText below, because setText fires the watcher, which reads this tag to
		// choose the list slot; with the old tag a reused row would write this item's count into
		// the previous item's slot.
		holder.et_goodsCount.setTag(position);
		holder.tv_name.setText(list.get(position));
		holder.et_goodsCount.setText(String.valueOf(StockActivity.getCountList().get(position)));
		holder.iv_reduce.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int count = StockActivity.getCountList().get(position);
				// Stops at 0, so this button never takes the quantity below zero.
				if (count > 0) {
					holder.et_goodsCount.setText(String.valueOf(count - 1));
				}
			}
		});
		holder.iv_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int count = StockActivity.getCountList().get(position);
				// Only the text changes here; the watcher writes the new value back, e.g. 3
				// becomes 4 in both the field and the list.
				holder.et_goodsCount.setText(String.valueOf(count + 1));
			}
		});
		return convertView;
	}

	private class ViewHolder {
		public TextView tv_name;
		public EditText et_goodsCount;
		public ImageView iv_reduce, iv_add;
	}
}
