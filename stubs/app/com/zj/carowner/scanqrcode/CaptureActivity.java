package com.zj.carowner.scanqrcode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Stand-in for the camera QR scanner (a device, not rebuilt here): the user types the code the
 * camera would read, and OK finishes with RESULT_OK and the text in the extra "result".
 */
public class CaptureActivity extends Activity {
	EditText et_result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		et_result = new EditText(this);
		et_result.setHint("uid,token,order_sn");
		Button bt_ok = new Button(this);
		bt_ok.setText("确定");
		bt_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("result", et_result.getText().toString());
				setResult(RESULT_OK, data);
				finish();
			}
		});
		layout.addView(et_result);
		layout.addView(bt_ok);
		setContentView(layout);
	}
}
