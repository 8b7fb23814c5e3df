/*
 * Builds in code a modal panel for upload progress: a 0 to 100 progress bar, a percent label and a
 * tip line on a dark rounded background. Several methods are plain aliases: showLoading for
 * showDialog, updateProgress for setProgress, and setMessage and updateText for setTip.
 */
package com.galleza.shayla.voice.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class UploadProgressDialog extends Dialog {
    private final Activity activity;
    private final ProgressBar progressBar;
    private final TextView tipView;
    private final TextView percentView;

    public UploadProgressDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        // Neither back nor an outside touch closes it, so the caller has to dismiss it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        float density = activity.getResources().getDisplayMetrics().density;
        // Sizes are in dp: at density 2.0 the padding is 40 px, the bar 320 px wide and the
        // corners 20 px.
        int padding = (int) (20 * density);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        // Black at alpha 0xCC, about 80 percent opaque.
        background.setColor(0xCC000000);
        background.setCornerRadius(10 * density);
        root.setBackground(background);
        progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        // A max of 100 makes the progress value a percent, matching the label.
        progressBar.setMax(100);
        root.addView(progressBar, new LinearLayout.LayoutParams((int) (160 * density), LinearLayout.LayoutParams.WRAP_CONTENT));
        percentView = new TextView(activity);
        percentView.setTextColor(Color.WHITE);
        percentView.setGravity(Gravity.CENTER);
        root.addView(percentView);
        tipView = new TextView(activity);
        tipView.setTextColor(Color.WHITE);
        tipView.setGravity(Gravity.CENTER);
        tipView.setText("上传中");
        root.addView(tipView);
        setContentView(root);
        if (getWindow() != null) {
            // A transparent window shows only the rounded panel, not the default dialog frame.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setProgress(0);
    }

    public void showDialog() {
        // Showing on a finishing or destroyed activity would fail to add the window, and the
        // isShowing check stops repeat calls from showing it twice.
        if (!activity.isFinishing() && !activity.isDestroyed() && !isShowing()) {
            show();
        }
    }

    public void showLoading() {
        showDialog();
    }

    public void dismissDialog() {
        if (isShowing()) {
            dismiss();
        }
    }

    public int getProgress() {
        return progressBar.getProgress();
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        percentView.setText(progress + "%");
    }

    public void updateProgress(int progress) {
        setProgress(progress);
    }

    public void setTip(String tip) {
        tipView.setText(tip);
    }

    public void setMessage(String message) {
        setTip(message);
    }

    public void updateText(String text) {
        setTip(text);
    }
}
