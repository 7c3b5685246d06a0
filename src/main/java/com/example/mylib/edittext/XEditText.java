/*
 * Shows text with a space before every fourth character after the first, e.g. "12345678" becomes
 * "1234 5678"; setTextToSeparate builds that string and passes it to setText.
 */
package com.example.mylib.edittext;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 分隔显示的输入框：每四个字符之间加一个空格
 */
public class XEditText extends EditText {

	public XEditText(Context context) {
		super(context);
	}

	public XEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTextToSeparate(String text) {
		StringBuilder buf = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			if (i > 0 && i % 4 == 0) {
				buf.append(' ');
			}
			buf.append(text.charAt(i));
		}
		setText(buf.toString());
	}
}
