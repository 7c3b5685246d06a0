/*
 * Builds and shows a centered loading popup that plays an animated GIF, all inside the
 * constructor, which keeps no reference to the popup.
 */
package com.example.mylib;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

public class showPopupWindow {
    public showPopupWindow(Context context, View reslayout, PopupWindow reslayout2) {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_window_loading, null);
        GifView gifView1 = (GifView) view.findViewById(R.id.gif1);
        gifView1.setMovieResource(R.raw.kitty);
        // The trailing true makes the popup focusable, so it takes input focus while shown.
        PopupWindow popupWindow = new PopupWindow(view,
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i("mengdd", "onTouch : ");
                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });
        // A transparent background keeps the GIF frameless; PopupWindow's outside-touch dismissal
        // relies on a background being set.
        popupWindow.setBackgroundDrawable(context.getResources()
                .getDrawable(R.drawable.transparent));
        // reslayout only supplies the target window; the popup is centered there with zero offset.
        popupWindow.showAtLocation(reslayout, Gravity.CENTER, 0, 0);
    }
}
