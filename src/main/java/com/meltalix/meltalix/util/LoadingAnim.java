/*
 * Shows a loading popup: a Dialog in a custom style whose content is a GIF animation.
 */
package com.meltalix.meltalix.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.example.mylib.GifView;
import com.meltalix.meltalix.R;

public class LoadingAnim {

    Dialog dialog;
    Context context;

    public LoadingAnim(Context context) {
        this.context = context;
        dialog = new Dialog(context, R.style.customDialog);
    }

    public void show() {

        // Each call inflates a fresh view and replaces the dialog's content with it.
        View view = LayoutInflater.from(context).inflate(
                R.layout.pop_window_loading, null);
        dialog.setContentView(view);
        GifView gifview = (GifView) view.findViewById(R.id.gif1);
        gifview.setMovieResource(R.raw.loading_image2);
        dialog.show();

    }

    public void close() {
        // Only a showing dialog is dismissed, so calling close before show, or twice, does
        // nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
