/*
 * Inflates the user page and routes taps on its three entries through one onClick: two open
 * ChangePasswordActivity and AboutUsActivity, and the exit button overwrites the stored token with
 * "null" before starting LoginActivity and finishing the host activity.
 */
package com.meltalix.meltalix.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.mylib.utils.SharedPreferencesUtil;
import com.meltalix.meltalix.R;
import com.meltalix.meltalix.activity.AboutUsActivity;
import com.meltalix.meltalix.activity.ChangePasswordActivity;
import com.meltalix.meltalix.activity.LoginActivity;

//我的界面：修改密码、关于、退出登录
public class UserFragment extends Fragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_user, container, false);
		view.findViewById(R.id.rl_modifypsw).setOnClickListener(this);
		view.findViewById(R.id.rl_aboutus).setOnClickListener(this);
		view.findViewById(R.id.bt_exitLogin).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_modifypsw:
			startActivity(new Intent(getActivity(), ChangePasswordActivity.class));
			break;
		case R.id.rl_aboutus:
			startActivity(new Intent(getActivity(), AboutUsActivity.class));
			break;
		case R.id.bt_exitLogin:
			// "null" 表示没有登录
			SharedPreferencesUtil.saveData(getActivity(), "token", "null");
			startActivity(new Intent(getActivity(), LoginActivity.class));
			// Finishing the host removes it from the back stack, so Back from the login screen
			// does not return here.
			getActivity().finish();
			break;
		default:
			break;
		}
	}
}
