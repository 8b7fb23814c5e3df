// Stand-in for the game engine's Cocos2dxView: a view added to its host that runs "GL thread" tasks on a thread of its own; no engine renders here.
package org.cocos2dx.lib;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class Cocos2dxView extends FrameLayout {
    private final HandlerThread glThread;
    private final Handler glHandler;
    private boolean paused;

    public Cocos2dxView(Context context, FrameLayout viewGroup, int layerId) {
        super(context);
        glThread = new HandlerThread("GLThread");
        glThread.start();
        glHandler = new Handler(glThread.getLooper());
        viewGroup.addView(this, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        SpineEventManager.ins().attach(this);
    }

    public void runOnGLThread(Runnable runnable) {
        glHandler.post(runnable);
    }

    public void resume() {
        paused = false;
    }

    public void pause() {
        paused = true;
    }

    boolean isPaused() {
        return paused;
    }

    public void doExitView() {
        SpineEventManager.ins().detach(this);
        glThread.quitSafely();
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public void animComplete(String filepathName) {
    }

    public void log(String logString) {
    }
}
