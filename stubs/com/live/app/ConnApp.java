// Stand-in for the long-connection library (com.live.app, not served): its entry, holding the app's
// context and the connection manager.
package com.live.app;

import android.content.Context;

public class ConnApp {
    private static final ConnApp INSTANCE = new ConnApp();

    private final ConnManager connManager = new ConnManager();
    private volatile Context context;

    public static ConnApp getInstance() {
        return INSTANCE;
    }

    public static Context getContext() {
        return INSTANCE.context;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public ConnManager getConnManager() {
        return connManager;
    }
}
