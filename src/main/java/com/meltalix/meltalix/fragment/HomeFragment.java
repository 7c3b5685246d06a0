/*
 * Home screen for a shop: each tile opens another activity, and a QR scan fills in the data needed
 * to confirm a purchase. Scanning starts CaptureActivity for a result. onActivityResult accepts
 * text of three comma-separated parts, the third being 12 characters, and stores them as uid,
 * token and order_sn. The confirm button forwards those three to ConfirmActivity and is refused
 * until a scan has set uid and order_sn.
 */
package com.meltalix.meltalix.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.mylib.edittext.XEditText;
import com.example.mylib.utils.SharedPreferencesUtil;
import com.meltalix.meltalix.R;
import com.meltalix.meltalix.activity.BalanceActivity;
import com.meltalix.meltalix.activity.CommentActivity;
import com.meltalix.meltalix.activity.ConfirmActivity;
import com.meltalix.meltalix.activity.MyPriceActivity;
import com.meltalix.meltalix.activity.MyStockActivity;
import com.meltalix.meltalix.activity.PriceListActivity;
import com.meltalix.meltalix.activity.TongJiActivity;
import com.meltalix.meltalix.util.ToastUtils;
import com.zj.carowner.scanqrcode.CaptureActivity;

public class HomeFragment extends Fragment implements View.OnClickListener {
	
	Context context;
	ImageView iv_code,iv_confirm;
	XEditText edit_code;
	RelativeLayout rl_mystock,rl_myprice,rl_comment,rl_statistics,rl_balance,rl_ffprice;
	TextView tv_shopName;
	/**
	 * Empty until a valid scan arrives; after that they hold the last accepted scan until the next
	 * one replaces them.
	 */
	String uid = "",token = "",order_sn = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_home, container, false);
		initView(view);
		
		return view;
	}
	
	
	private void initView(View view){
		
		context = getActivity();
		
		iv_code = (ImageView)view.findViewById(R.id.iv_code);
		iv_code.setOnClickListener(this);
		
		iv_confirm = (ImageView)view.findViewById(R.id.iv_confirm);
		iv_confirm.setOnClickListener(this);
		
		edit_code = (XEditText)view.findViewById(R.id.edit_code);
		
		rl_mystock = (RelativeLayout) view.findViewById(R.id.rl_mystock);
		rl_mystock.setOnClickListener(this);
		
		rl_myprice = (RelativeLayout) view.findViewById(R.id.rl_myprice);
		rl_myprice.setOnClickListener(this);
		
		rl_comment = (RelativeLayout) view.findViewById(R.id.rl_comment);
		rl_comment.setOnClickListener(this);
		
		rl_statistics = (RelativeLayout) view.findViewById(R.id.rl_statistics);
		rl_statistics.setOnClickListener(this);
		
		rl_balance = (RelativeLayout) view.findViewById(R.id.rl_balance);
		rl_balance.setOnClickListener(this);
		
		tv_shopName = (TextView)view.findViewById(R.id.tv_shopName);
		// Shows the stored shopname, or the literal text "null" when none is stored.
		tv_shopName.setText(SharedPreferencesUtil.getData(getActivity(), "shopname", "null").toString());
		
		rl_ffprice = (RelativeLayout)view.findViewById(R.id.rl_ffprice);
		rl_ffprice.setOnClickListener(this);
		
	}
	
	
	@Override
	public void onClick(View v) {
		
		Intent intent;
		switch (v.getId()) {
		
		case R.id.iv_code://扫一扫订单核对功能
			 intent = new Intent(getActivity(), CaptureActivity.class);
			 startActivityForResult(intent, 0);
			break;
			
		case R.id.iv_confirm://确认消费
			 intent = new Intent(getActivity(), ConfirmActivity.class);
			// Only order_sn and uid are checked; token is forwarded as is, even if empty.
			if(!order_sn.equals("") && !uid.equals("")){
				intent.putExtra("uid", uid);
				intent.putExtra("token", token);
				intent.putExtra("order_sn", order_sn);
				startActivity(intent);
			} else{
				ToastUtils.show(context, "请数据有效的验证码");
			}
			break;
			
		case R.id.rl_comment://评论管理
			 intent = new Intent(getActivity(), CommentActivity.class);
			 startActivity(intent);
			break;
			
		case R.id.rl_mystock://我的商品库存
			intent = new Intent(getActivity(), MyStockActivity.class);
			startActivity(intent);
			break;
			
		case R.id.rl_statistics://销售统计
			intent = new Intent(getActivity(), TongJiActivity.class);
			startActivity(intent);
			break;
			
		case R.id.rl_ffprice://FFPRICE
			intent = new Intent(getActivity(), PriceListActivity.class);
			startActivity(intent);
			break;
			
		case R.id.rl_myprice://我的价格管理
			intent = new Intent(getActivity(), MyPriceActivity.class);
			startActivity(intent);
			break;
			
		case R.id.rl_balance:
			intent = new Intent(getActivity(), BalanceActivity.class);
			startActivity(intent);
			break;
			
		default:
			break;
		}
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode is not checked, so any OK result that reaches this fragment is parsed as a
		// scan.
		if (resultCode == Activity.RESULT_OK) {
			String result = data.getExtras().getString("result");
			// For "u1,t1,123456789012" the split gives three parts with a 12-character order
			// number, so all three are stored. Input like "u1,t1", or a third part of 10
			// characters, is ignored and the earlier values stay.
			String[] parts = result.split(",");
			if (parts.length == 3) {
				if (parts[2].length() == 12) {
					uid = parts[0];
					token = parts[1];
					order_sn = parts[2];
					// Shows the accepted order number in edit_code; confirm sends the stored
					// order_sn, not the field's text.
					edit_code.setTextToSeparate(order_sn);
				}
			}
		}
	}
	

	
}
