/*
 * Shows a guide overlay while a voice clip is recorded: a countdown inside a ring over a disc
 * background, plus a cancel hint. These switch to the alert colour once the length reaches
 * maxVoiceLength or while the user is cancelling. show resets state and adds the layer to a
 * parent; hide cancels animator if one is set and removes the layer from the parent that attachTo
 * remembered. maxReached is shared state: updateCountdown sets it, resetState clears it and
 * setIsCanceling reads it. Set maxVoiceLength first; with its default of 0, the first countdown
 * update already counts as reaching the maximum.
 */
package com.galleza.shayla.recordvoice;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galleza.shayla.R;

import lib.app.core.drawable.RingDrawable;
import lib.app.core.drawable.DiscDrawable;
import app.util.ResourceUtil;
import lib.common.core.utils.ui.screen.ScreenUtils;

public class LuckyBallVoiceGuideLayer extends LinearLayout {
    public static final int colorNormal;
    public static final int colorAlert;

    static {
        // Runs once when the class is loaded, before the two colours that every instance's
        // drawables and text use are parsed.
        ScreenUtils.setDensity(ResourceUtil.getApplicationContext(), 1);
        colorNormal = Color.parseColor("#FF61AF");
        colorAlert = Color.parseColor("#F34F64");
    }

    public ImageView backgroundImage;
    public TextView countdownText;
    public TextView cancelText;
    public RingDrawable ringDrawable;
    public DiscDrawable backgroundDrawable;
    public ViewGroup parentView;

    public long maxVoiceLength;

    public LuckyBallVoiceGuideLayer(@androidx.annotation.NonNull Context context) {
        super(context);
        initViews(context, null);
    }

    public LuckyBallVoiceGuideLayer(@androidx.annotation.NonNull Context context, @androidx.annotation.Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public LuckyBallVoiceGuideLayer(@androidx.annotation.NonNull Context context, @androidx.annotation.Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    public final void attachTo(ViewGroup parent, ViewGroup.LayoutParams params) {
        parentView = parent;
        // parentView is assigned before addView, so even if addView throws (for example because
        // the layer already has a parent) and the error is swallowed, detachFromParent will still
        // try to remove from this parent.
        try {
            parent.addView(this, params);
        } catch (Exception ignored) {
        }
    }

    public final void detachFromParent() {
        // Nothing is removed if attachTo never ran; parentView is not cleared afterwards, so later
        // calls keep targeting the same parent.
        if (parentView == null) {
            return;
        }

        try {
            parentView.removeView(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void initViews(Context context, AttributeSet attrs) {
        View.inflate(context, R.layout.layout_guide_voice_duration, this);
        setOrientation(VERTICAL);
        backgroundImage = findViewById(R.id.voice_duration);
        countdownText = findViewById(R.id.guide_voice_duration);
        cancelText = findViewById(R.id.guide_voice_cancel);

        backgroundDrawable = new DiscDrawable(colorNormal, colorAlert);
        backgroundImage.setBackground(backgroundDrawable);
        ringDrawable = new RingDrawable(colorNormal, colorAlert);
        countdownText.setBackground(ringDrawable);
        countdownText.setTextColor(colorNormal);
    }

    public void updateCountdown(int seconds) {
        countdownText.setText(getContext().getString(R.string.guide_voice_duration, seconds));
        // The countdown is converted to milliseconds to compare with maxVoiceLength; for example,
        // with maxVoiceLength 60000, updateCountdown(60) gives 60000 and switches to alert, and
        // the maxReached guard keeps this from repeating until resetState.
        long durationMs = seconds * 1000;
        if (!maxReached && durationMs >= maxVoiceLength) {
            maxReached = true;
            backgroundDrawable.setHighlighted(true);
            ringDrawable.setHighlighted(true);
            countdownText.setTextColor(colorAlert);
        }
    }

    public final void resetState() {
        backgroundDrawable.reset();
        ringDrawable.reset();
        // show calls this first, so a reused layer starts each time with normal colours, no
        // vertical offset and maxReached cleared.
        backgroundImage.setTranslationY(0);
        countdownText.setTextColor(colorNormal);
        maxReached = false;
    }

    public void show(ViewGroup parent, ViewGroup.LayoutParams params) {
        resetState();
        attachTo(parent, params);
    }

    public ValueAnimator animator;

    public void hide() {
        // animator may be null when no animation was assigned, so it is only cancelled when
        // present.
        if (animator != null) {
            animator.cancel();
        }
        detachFromParent();
    }

    public boolean maxReached;

    public void setIsCanceling(boolean isCancel) {
        cancelText.setText(isCancel ? R.string.guide_voice_cancel_release  : R.string.guide_voice_cancel);
        // The hint text always updates, but ending a cancel after the maximum was reached leaves
        // the drawables and text in the alert state that updateCountdown set; on every other path
        // the text colour is alert exactly when isCancel is true.
        if (!isCancel && maxReached) {
            return;
        }
        backgroundDrawable.setCanceling(isCancel);
        ringDrawable.setCanceling(isCancel);
        countdownText.setTextColor(isCancel || maxReached ? colorAlert : colorNormal);
    }

    public void setMaxVoiceLength(long maxVoiceLength) {
        this.maxVoiceLength = maxVoiceLength;
    }
}
