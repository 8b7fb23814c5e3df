// Stand-in for the game engine's SpineEventManager: with no engine, a "play" event (1) completes at once on the view's GL thread; other events have nothing to act on.
package org.cocos2dx.lib;

import java.util.List;

public class SpineEventManager {
    private static final int EVENT_PLAY = 1;
    private static final SpineEventManager instance = new SpineEventManager();

    private Cocos2dxView view;

    public static SpineEventManager ins() {
        return instance;
    }

    synchronized void attach(Cocos2dxView view) {
        this.view = view;
    }

    synchronized void detach(Cocos2dxView view) {
        if (this.view == view) {
            this.view = null;
        }
    }

    public void postEvent(int type) {
        postEvent(type, null, null);
    }

    public void postEvent(int type, final String path, List<SpineHeadEntity> heads) {
        final Cocos2dxView target;
        synchronized (this) {
            target = view;
        }
        if (type != EVENT_PLAY || target == null || path == null) {
            return;
        }
        target.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if (!target.isPaused()) {
                    target.animComplete(path);
                }
            }
        });
    }
}
