/*
 * Loads a portrait URL into a Fresco view with a gender-based placeholder, optional circle or
 * corner rounding, and, for small avatars, a resize to the view's layout size and the small-image
 * cache.
 */
package com.galleza.shayla.util

import android.net.Uri
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.galleza.shayla.R

fun SimpleDraweeView.setAvatar(
    portrait: String?,
    gender: Int = 0,
    isCircle: Boolean = false,
    small: Boolean = false,
    radius: Float = 0f
) {
    // gender 1 picks the male placeholder; every other value, including the default 0, picks the
    // female one, which also serves as the failure image.
    val placeholder = if (gender == 1) R.drawable.ic_default_head_male_2 else R.drawable.ic_default_head_female
    hierarchy.setPlaceholderImage(placeholder)
    hierarchy.setFailureImage(placeholder)
    // isCircle takes priority over radius; when neither applies, the rounding already on the
    // hierarchy is left as it is.
    when {
        isCircle -> hierarchy.roundingParams = RoundingParams.asCircle()
        radius > 0f -> hierarchy.roundingParams = RoundingParams.fromCornersRadius(radius)
    }
    // Null or empty clears the image request, after the placeholder has been set.
    if (portrait.isNullOrEmpty()) {
        setImageURI(null as Uri?)
        return
    }
    val builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(portrait))
    val size = layoutParams?.width ?: 0
    // Resizing needs a positive layout width; a height of 0 or less falls back to the width, so
    // width 120 with height -2 gives 120 by 120.
    if (small && size > 0) {
        builder.setResizeOptions(ResizeOptions(size, layoutParams.height.takeIf { it > 0 } ?: size))
                .setCacheChoice(ImageRequest.CacheChoice.SMALL)
    }
    setImageRequest(builder.build())
}
