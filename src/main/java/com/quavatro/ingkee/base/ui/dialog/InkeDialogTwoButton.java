/*
 * Builds a dialog in code with an optional title, a message and a divider. Below them sits a row
 * of cancel and confirm buttons, split evenly by a one-pixel line. Each button calls the matching
 * listener method when a listener is set and otherwise dismisses the dialog, so a listener takes
 * over dismissing. The window is centred, wraps its height and is 80 dp narrower than the screen.
 */
package com.quavatro.ingkee.base.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

public class InkeDialogTwoButton extends CommonDialog {

    public interface OnBtnClickListener {
        void onCancel(InkeDialogTwoButton dialog);

        void onConfirm(InkeDialogTwoButton dialog);
    }

    private final TextView titleView;
    private final TextView contentView;
    private final TextView cancelView;
    private final TextView confirmView;
    /**
     * Null by default and read at click time, so it can be set or replaced after construction.
     */
    private OnBtnClickListener listener;

    public InkeDialogTwoButton(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(12));
        root.setBackground(background);

        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.parseColor("#FF333333"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        // No bottom padding, so the message's own top padding forms the gap between the title and
        // the message.
        titleView.setPadding(dp(20), dp(20), dp(20), 0);
        // Hidden until setTitleText receives non-empty text.
        titleView.setVisibility(View.GONE);
        root.addView(titleView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        contentView = new TextView(context);
        contentView.setGravity(Gravity.CENTER);
        contentView.setTextColor(Color.parseColor("#FF666666"));
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        contentView.setPadding(dp(20), dp(20), dp(20), dp(20));
        root.addView(contentView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        View divider = new View(context);
        divider.setBackgroundColor(Color.parseColor("#FFEEEEEE"));
        // The height of 1 is raw pixels, not dp, so the line stays one pixel thick at any density.
        root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        cancelView = createButton(context, "取消", Color.parseColor("#FF999999"));
        confirmView = createButton(context, "确定", Color.parseColor("#FF333333"));
        // Both buttons get width 0 and weight 1, so they split the row's spare width equally after
        // the 1 px divider takes its fixed width. Example: an 840 px row leaves 839 px, about 419
        // px per button.
        buttons.addView(cancelView, new LinearLayout.LayoutParams(0, dp(48), 1f));
        View buttonDivider = new View(context);
        buttonDivider.setBackgroundColor(Color.parseColor("#FFEEEEEE"));
        buttons.addView(buttonDivider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        buttons.addView(confirmView, new LinearLayout.LayoutParams(0, dp(48), 1f));
        root.addView(buttons, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        cancelView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCancel(this);
            } else {
                dismiss();
            }
        });
        confirmView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onConfirm(this);
            } else {
                dismiss();
            }
        });

        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            // Example: a 1080 px screen at density 3 gives 1080 - 240 = 840 px. When there is no
            // window, sizing is skipped.
            attributes.width = context.getResources().getDisplayMetrics().widthPixels - dp(80);
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            attributes.gravity = Gravity.CENTER;
            window.setAttributes(attributes);
        }
    }

    private TextView createButton(Context context, String text, int color) {
        TextView button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        return button;
    }

    /**
     * Truncates rather than rounds. Example: 12 dp at density 2.625 is 31.5 px, which becomes 31.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics());
    }

    /**
     * Lets the back key cancel the dialog but keeps touches outside it from closing it. The
     * constructor does not call this, so these settings apply only when a caller invokes it.
     */
    public void applyDefaults() {
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    public void setTitleText(CharSequence title) {
        titleView.setText(title);
        // Null or empty text hides the title row again, so no blank gap is left above the message.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setContentText(CharSequence content) {
        contentView.setText(content);
    }

    /**
     * Same as setContentText; both names write to the same view.
     */
    public void setContent(CharSequence content) {
        setContentText(content);
    }

    public void setCancelText(CharSequence text) {
        cancelView.setText(text);
    }

    public void setConfirmText(CharSequence text) {
        confirmView.setText(text);
    }

    /**
     * Changes only the confirm label's colour; the cancel label keeps the colour it was given at
     * construction.
     */
    public void setConfirmTextColor(int color) {
        confirmView.setTextColor(color);
    }

    public void setOnBtnClickListener(OnBtnClickListener listener) {
        this.listener = listener;
    }
}
