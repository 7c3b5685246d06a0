/*
 * Hosts the three order tabs and swaps their fragments in one container. The first tab is placed
 * by replace when the view is built. The other two are created in initView and only added on their
 * first click. After that, tabs are hidden and shown rather than replaced, so each keeps its view
 * and loaded list. currentFragment names the visible tab, and changeColor marks its label.
 */
package com.meltalix.meltalix.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltalix.meltalix.R;

@SuppressLint("ResourceAsColor")
public class OrderFragment extends Fragment implements OnClickListener {
	private Fragment notDealFragment = null;
	private Fragment confirmFragment = null;
	private Fragment sendFragment = null;
	private Fragment currentFragment = null;
	FragmentTransaction transaction;
	FragmentManager fm;
	TextView tv_notDeal, tv_confirm, tv_send;
	private ImageView iv_notDeal, iv_confirm, iv_send;
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_order, container, false);
		// On restore the fragment manager re-creates the fragments it had added; replace drops them,
		// so the tabs start again from the first one.
		notDealFragment = new OrderNotDealFragment();
		getFragmentManager().beginTransaction()
				.replace(R.id.order_fragment1, notDealFragment).commit();
		// Set before any click so that the first switch has a fragment to hide.
		currentFragment = notDealFragment;
		initView();
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_notDeal:
			switchFragment(currentFragment, notDealFragment);
			changeColor(1);
			break;
		case R.id.tv_confirm:
			switchFragment(currentFragment, confirmFragment);
			changeColor(2);
			break;
		case R.id.tv_send:
			switchFragment(currentFragment, sendFragment);
			changeColor(3);
			break;
		default:
			break;
		}

	}

	/**
	 * Resets all three labels and markers first, then highlights only the tab numbered 1, 2 or 3;
	 * any other number leaves all three plain.
	 */
	private void changeColor(int i) {
		tv_notDeal.setTextColor(getResources().getColor(R.color.text_color));
		tv_confirm.setTextColor(getResources().getColor(R.color.text_color));
		tv_send.setTextColor(getResources().getColor(R.color.text_color));
		iv_notDeal.setVisibility(View.GONE);
		iv_confirm.setVisibility(View.GONE);
		iv_send.setVisibility(View.GONE);
		switch (i) {
		case 1:
			tv_notDeal.setTextColor(Color.RED);
			iv_notDeal.setVisibility(View.VISIBLE);
			break;
		case 2:
			tv_confirm.setTextColor(Color.RED);
			iv_confirm.setVisibility(View.VISIBLE);
			break;
		case 3:
			tv_send.setTextColor(Color.RED);
			iv_send.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}

	/**
	 * Does nothing if either side is null or both are the same, so clicking the open tab again
	 * starts no transaction. isAdded decides between adding on first use and showing the kept
	 * instance.
	 */
	public void switchFragment(Fragment from, Fragment to) {
		if (from != null && to != null) {
			if (from != to) {
				transaction = fm.beginTransaction();

				if (!to.isAdded()) { // 先判断是否被add过
					transaction.hide(from).add(R.id.order_fragment1, to)
							.commit(); // 隐藏当前的fragment，add下一个到Activity中
				} else {
					transaction.hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个
				}
				// Updated right after commit; even though the commit itself runs later, the next
				// click already hides the correct fragment.
				currentFragment = to;
			}
		}
	}

	private void initView() {

		tv_notDeal = (TextView) view.findViewById(R.id.tv_notDeal);
		// Starts with the first tab highlighted to match the fragment that onCreateView placed.
		tv_notDeal.setTextColor(Color.RED);
		tv_notDeal.setOnClickListener(this);

		tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
		tv_confirm.setOnClickListener(this);

		tv_send = (TextView) view.findViewById(R.id.tv_send);
		tv_send.setOnClickListener(this);

		iv_notDeal = (ImageView) view.findViewById(R.id.iv_notDeal);
		iv_notDeal.setVisibility(View.VISIBLE);
		iv_confirm = (ImageView) view.findViewById(R.id.iv_confirm);
		iv_send = (ImageView) view.findViewById(R.id.iv_send);

		fm = getFragmentManager();
		transaction = fm.beginTransaction();

		// Created here but not added until switchFragment first shows them, so their loads start
		// only on their first click.
		confirmFragment = new OrderConfirmFragment();
		sendFragment = new OrderSendFragment();
	}
}
