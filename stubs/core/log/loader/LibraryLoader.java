// Stand-in for the native library loader of the xlog engine: the stand-in engine (com.tencent.mars.xlog)
// is plain Java, so every library it names counts as loaded.
package core.log.loader;

import android.content.Context;

public final class LibraryLoader {
    private LibraryLoader() {
    }

    public static boolean tryLoad(Context context, String name) {
        return true;
    }
}
