/*
 * Builds a reusable title bar whose children come from the new_title_bar layout; initView looks
 * each child up by id and registers this object as the click handler for the clickable ones. Every
 * click goes through onClick, which drops fast repeats, maps the clicked view's id to one of six
 * callback interfaces, and invokes the listener the host stored through the matching setter. The
 * other methods change the text, visibility or styling of those children, so all of them need
 * initView to have run first.
 */
package com.quavatro.tenon.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavatro.ingkee.base.ui.view.CustomBaseViewRelative;
import com.quavatro.tenon.login.R;

import app.base.android.ui.click.guard.ClickGuard;

public class GlobalTitleBar extends CustomBaseViewRelative implements View.OnClickListener {
    /**
     * Callback slots are public and can also be assigned directly. Each stays null until set, and
     * onClick reads the current value at the moment of the click.
     */
    public OnBackClickListener backClickListener;
    public OnQuitClickListener quitClickListener;
    public OnSubClickListener subClickListener;
    public OnRbtnClickListener rbtnClickListener;
    public OnSubTitleClickListener subTitleClickListener;
    public OnCancelClickListener cancelClickListener;
    /**
     * These view references stay null until initView fills them in.
     */
    public RelativeLayout titleBarContainer;
    public ImageView backBtn;
    public ImageView quitBtn;
    public TextView cancelBtn;
    public TextView titleText;
    public ImageView subBtn;
    public ImageView rightButton;
    public TextView subTitleText;
    public TextView distanceText;
    public FrameLayout subLayout;
    public FrameLayout backContainer;
    public View titleBarView;


    public GlobalTitleBar(Context context) {
        super(context);
    }

    public GlobalTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Every lookup expects its id to exist in the inflated layout, because each click-wired view
     * is dereferenced right after it is found. titleText, distanceText, subLayout and titleBarView
     * get no click handler, so taps on them never reach onClick.
     */
    @Override
    public void initView() {
        titleBarContainer = findViewById(R.id.titlebar);
        backBtn = findViewById(R.id.back);
        backBtn.setOnClickListener(this);
        cancelBtn = findViewById(R.id.cancel);
        cancelBtn.setOnClickListener(this);
        quitBtn = findViewById(R.id.quit);
        quitBtn.setOnClickListener(this);
        titleText = findViewById(R.id.title);
        subBtn = findViewById(R.id.sub_btn);
        subBtn.setOnClickListener(this);
        rightButton = findViewById(R.id.rbtn);
        rightButton.setOnClickListener(this);
        subTitleText = findViewById(R.id.sub_title);
        subTitleText.setOnClickListener(this);
        distanceText = findViewById(R.id.tv_below_title);
        backContainer = findViewById(R.id.back_container);
        backContainer.setOnClickListener(this);
        subLayout = findViewById(R.id.sub_layout);
        titleBarView = findViewById(R.id.new_title_bar_view);
    }

    /**
     * Returns the inner titlebar RelativeLayout rather than this view, so changes made through it
     * affect only that child.
     */
    public View getContainer() {
        return titleBarContainer;
    }

    @Override
    public int getLayoutId() {
        return R.layout.new_title_bar;
    }

    public ImageView getRbtn() {
        return rightButton;
    }

    public TextView getRightSubTitle() {
        return subTitleText;
    }

    public TextView getTitle() {
        return titleText;
    }

    /**
     * Dispatch goes by view id, so only the ids wired in initView lead anywhere. A tap that
     * ClickGuard flags as a fast double click on the same view returns before any listener runs.
     */
    @Override
    public void onClick(View v) {
        if (ClickGuard.isFastDoubleClick(v)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.back) {
            // With no back listener set, a back tap is ignored.
            if (backClickListener != null)
                backClickListener.onBackClick();
        } else if (id == R.id.back_container) {
            // The container widens the back touch area. performClick re-enters onClick with the
            // back id, so the same back listener fires after a second ClickGuard check, this time
            // made against backBtn.
            backBtn.performClick();
        } else if (id == R.id.cancel) {
            cancelClickListener.onCancel();
        } else if (id == R.id.quit) {
            quitClickListener.onQuitClick();
        } else if (id == R.id.sub_btn) {
            subClickListener.onSubClick();
        } else if (id == R.id.rbtn) {
            rbtnClickListener.onRbtnClick();
        } else if (id == R.id.sub_title) {
            // As with back, a subtitle tap with no listener set does nothing.
            if (subTitleClickListener != null)
                subTitleClickListener.onSubTitleClick();
        }
    }

    /**
     * Null or empty text is ignored: the label keeps its previous text and visibility, and this
     * method never hides the label once it is shown.
     */
    public void setDistanceText(String text) {
        if (!TextUtils.isEmpty(text)) {
            distanceText.setVisibility(View.VISIBLE);
            distanceText.setText(text);
        }
    }

    public void showBackButton() {
        backContainer.setVisibility(View.VISIBLE);
        backBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Container and button are hidden together, so the enlarged touch area goes away along with
     * the icon.
     */
    public void hideBackButton() {
        backContainer.setVisibility(View.GONE);
        backBtn.setVisibility(View.GONE);
    }

    public void setOnCancelClick(OnCancelClickListener listener) {
        cancelClickListener = listener;
    }

    /**
     * Despite its general name, this sets only the back listener, which serves both the back
     * button and its container.
     */
    public void setOnClick(OnBackClickListener listener) {
        backClickListener = listener;
    }

    public void setOnQuitClick(OnQuitClickListener listener) {
        quitClickListener = listener;
    }

    public void setOnRbtnClick(OnRbtnClickListener listener) {
        rbtnClickListener = listener;
    }

    public void setOnSubClick(OnSubClickListener listener) {
        subClickListener = listener;
    }

    public void setOnSubTitleClick(OnSubTitleClickListener listener) {
        subTitleClickListener = listener;
    }

    /**
     * Replaces the background drawable of the right button, not its image source.
     */
    public void setRbtnBg(int resId) {
        rightButton.setBackgroundResource(resId);
    }

    /**
     * Apart from hiding back for code 5, style codes only reveal views, so calls add up:
     * setStyle(2) followed by setStyle(4) leaves the subtitle, quit and right buttons all visible.
     * Any code other than 2, 4 or 5 changes nothing.
     */
    public void setStyle(int styles) {
        switch (styles) {
            case 2:
                subTitleText.setVisibility(VISIBLE);
                break;
            case 4:
                quitBtn.setVisibility(VISIBLE);
                rightButton.setVisibility(VISIBLE);
                break;
            case 5:
                cancelBtn.setVisibility(VISIBLE);
                backBtn.setVisibility(GONE);
                subTitleText.setVisibility(VISIBLE);
                break;
        }
    }

    /**
     * Follows the same rule as setDistanceText, so setSubTitle("") after setSubTitle("Edit") keeps
     * showing Edit.
     */
    public void setSubTitle(String text) {
        if (!TextUtils.isEmpty(text)) {
            subTitleText.setVisibility(View.VISIBLE);
            subTitleText.setText(text);
        }
    }

    public void setSubTitleStyle(Context context, int resId) {
        subTitleText.setTextAppearance(context, resId);
    }

    /**
     * Each call adds another child that fills subLayout, without removing earlier ones. Passing a
     * view that already has a parent makes addView throw.
     */
    public void setSubView(View view) {
        subLayout.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Null or empty text keeps the current title; unlike the subtitle, visibility is not touched.
     */
    public void setTitle(String text) {
        if (!TextUtils.isEmpty(text))
            titleText.setText(text);
    }

    /**
     * Any value other than View.VISIBLE, including INVISIBLE, collapses the view to GONE.
     */
    public void setVisibleTitleBarView(int visibility) {
        if (visibility == View.VISIBLE) {
            titleBarView.setVisibility(View.VISIBLE);
        } else {
            titleBarView.setVisibility(View.GONE);
        }
    }

    /**
     * Each interface below is a single-method callback matched to one id branch in onClick.
     */
    public interface OnBackClickListener {
        void onBackClick();
    }

    public interface OnCancelClickListener {
        void onCancel();
    }

    public interface OnQuitClickListener {
        void onQuitClick();
    }

    public interface OnRbtnClickListener {
        void onRbtnClick();
    }

    public interface OnSubClickListener {
        void onSubClick();
    }

    public interface OnSubTitleClickListener {
        void onSubTitleClick();
    }
}
