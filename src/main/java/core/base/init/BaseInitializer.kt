package core.base.init

import android.app.Application
import com.facebook.drawee.backends.pipeline.Fresco

object BaseInitializer {

    @JvmStatic
    fun init(application: Application) {
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(application)
        }
    }
}
