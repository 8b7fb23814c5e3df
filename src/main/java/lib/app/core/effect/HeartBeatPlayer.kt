/*
 * start shows the view. It then either resumes the animatable already on the controller or builds
 * a Fresco controller for the uri, whose listener starts the animation once the image arrives.
 * stop only stops the current animatable and leaves the view visible.
 */
package lib.app.core.effect

import android.graphics.drawable.Animatable
import android.net.Uri
import android.view.View
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.fresco.animation.drawable.AnimatedDrawable2
import com.facebook.fresco.animation.drawable.AnimationListener
import com.facebook.imagepipeline.image.ImageInfo

/**
 * Plays the animated heart image at uri in view. Without loop the animation runs once and stops
 * on its last frame.
 */
class HeartBeatPlayer(
    private val view: SimpleDraweeView,
    private val uri: String,
    private val loop: Boolean
) {

    fun start() {
        view.visibility = View.VISIBLE
        // Once an earlier load has set an animated image, start resumes it without loading again.
        val current = view.controller?.animatable
        if (current != null) {
            current.start()
            return
        }
        // Passing the old controller lets Fresco reuse it instead of creating a new one.
        view.controller = Fresco.newDraweeControllerBuilder()
            .setUri(Uri.parse(uri))
            .setOldController(view.controller)
            .setControllerListener(object : BaseControllerListener<ImageInfo>() {
                override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
                    if (!loop && animatable is AnimatedDrawable2) {
                        animatable.setAnimationListener(object : AnimationListener {
                            override fun onAnimationStart(drawable: AnimatedDrawable2?) {}
                            override fun onAnimationStop(drawable: AnimatedDrawable2?) {}
                            override fun onAnimationReset(drawable: AnimatedDrawable2?) {}
                            // At the first repeat the drawable stops and moves to its last frame,
                            // so exactly one pass is shown. With 12 frames it rests on frame 11.
                            override fun onAnimationRepeat(drawable: AnimatedDrawable2?) {
                                drawable?.stop()
                                drawable?.jumpToFrame(drawable.frameCount - 1)
                            }
                            override fun onAnimationFrame(drawable: AnimatedDrawable2?, frameNumber: Int) {}
                        })
                    }
                    // Runs for both looping and single play. A null animatable, as with a still
                    // image, is skipped.
                    animatable?.start()
                }
            })
            .build()
    }

    fun stop() {
        // Before any load has finished, there is no animatable and nothing happens.
        view.controller?.animatable?.stop()
    }
}
