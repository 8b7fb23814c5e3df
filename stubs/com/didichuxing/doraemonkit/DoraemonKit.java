// Stand-in for DoKit's DoraemonKit: there is no debug panel to install or show here.
package com.didichuxing.doraemonkit;

import android.app.Application;

public class DoraemonKit {
    public static void install(Application app) {
    }

    public static void show() {
    }

    public static void hide() {
    }
}
