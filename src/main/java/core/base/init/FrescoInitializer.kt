/*
 * Starts Fresco's image pipeline with buffer-backed memory chunks and its native code disabled.
 */
package core.base.init

import android.app.Application
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.facebook.imagepipeline.core.MemoryChunkType

object FrescoInitializer {

    @JvmStatic
    fun init(application: Application) {
        // Later calls leave the already initialized pipeline untouched.
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(application, ImagePipelineConfig.newBuilder(application)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .experiment().setNativeCodeDisabled(true)
                .build())
        }
    }
}
