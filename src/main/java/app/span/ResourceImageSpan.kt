/*
 * An ImageSpan that can be subclassed, built from a drawable resource or a Drawable. Each
 * constructor passes its arguments straight to the matching ImageSpan constructor, and only the
 * Drawable one requires a vertical alignment.
 */
package app.span

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan
import androidx.annotation.DrawableRes

open class ResourceImageSpan : ImageSpan {

    constructor(context: Context, @DrawableRes resourceId: Int) : super(context, resourceId)

    constructor(context: Context, @DrawableRes resourceId: Int, verticalAlignment: Int) :
        super(context, resourceId, verticalAlignment)

    constructor(drawable: Drawable, verticalAlignment: Int) : super(drawable, verticalAlignment)
}
