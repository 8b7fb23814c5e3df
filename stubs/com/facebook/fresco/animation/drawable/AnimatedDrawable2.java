// Stand-in for Fresco's AnimatedDrawable2 (the animated-drawable artifact is not served): an Animatable drawable with no frames to decode, so it draws nothing and reports start and stop to its listener.
package com.facebook.fresco.animation.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

public class AnimatedDrawable2 extends Drawable implements Animatable {
    private AnimationListener animationListener;
    private boolean running;

    public void setAnimationListener(AnimationListener listener) {
        animationListener = listener;
    }

    @Override
    public void start() {
        if (running) {
            return;
        }
        running = true;
        if (animationListener != null) {
            animationListener.onAnimationStart(this);
        }
    }

    @Override
    public void stop() {
        if (!running) {
            return;
        }
        running = false;
        if (animationListener != null) {
            animationListener.onAnimationStop(this);
        }
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void draw(Canvas canvas) {
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }

    public int getFrameCount() {
        return 0;
    }

    public void jumpToFrame(int targetFrameNumber) {
    }
}
