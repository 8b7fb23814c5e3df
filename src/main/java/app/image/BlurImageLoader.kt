/*
 * Loads a blurred image into a Fresco view and returns a Subscription that releases it.
 */
package app.image

import android.graphics.Bitmap
import android.net.Uri
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.request.BasePostprocessor
import com.facebook.imagepipeline.request.ImageRequestBuilder
import rx.Subscription
import rx.subscriptions.Subscriptions

object BlurImageLoader {
    @JvmStatic
    fun loadBlurred(view: SimpleDraweeView, url: String, radius: Int): Subscription {
        // The application context is captured so the postprocessor does not hold the view's
        // activity.
        val context = view.context.applicationContext
        val request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
            .setPostprocessor(object : BasePostprocessor() {
                // Fresco's in-place postprocess hook: the blur works on the decoded bitmap before
                // it is shown.
                override fun process(bitmap: Bitmap) {
                    BlurUtils.blurBitmap(context, bitmap, radius)
                }
            })
            .build()
        val controller = Fresco.newDraweeControllerBuilder()
            .setOldController(view.controller)
            .setImageRequest(request)
            .build()
        view.controller = controller
        // The controller is cleared only if it is still the one set here, so unsubscribing does
        // not wipe out a later load on the same view.
        return Subscriptions.create {
            if (view.controller === controller) view.controller = null
        }
    }
}
