// Stand-in for Booster's ShadowTimer: a Timer whose thread is named by the code that made it.
package com.didiglobal.booster.instrument;

import java.util.Timer;

public class ShadowTimer extends Timer {
    public ShadowTimer(String name) {
        super(name);
    }
}
