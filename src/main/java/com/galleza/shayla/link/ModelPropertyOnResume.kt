/*
 * Exposes one activity's model property through a mutable reference, reading and writing it
 * directly on the activity passed in.
 */
package com.galleza.shayla.link

import com.galleza.shayla.link.model.VideoLinkOne2OneModel
import kotlin.jvm.internal.MutablePropertyReference0Impl

class ModelPropertyOnResume(activity: VideoLinkOne2OneActivity) : MutablePropertyReference0Impl(
        activity,
        VideoLinkOne2OneActivity::class.java,
        "model",
        "getModel()Lcom/galleza/shayla/link/model/VideoLinkOne2OneModel;",
        0) {

    public override fun get(): Any? {
        return (receiver as VideoLinkOne2OneActivity).model
    }

    /**
     * Only a non-null VideoLinkOne2OneModel passes this cast, and any other value throws.
     */
    public override fun set(value: Any?) {
        (receiver as VideoLinkOne2OneActivity).model = value as VideoLinkOne2OneModel
    }

}
