/*
 * Nothing is cached here: get and set go straight to the given activity's model property each time
 * they are called.
 */
package com.galleza.shayla.link

import com.galleza.shayla.link.model.VideoLinkOne2OneModel

// Reads and writes the activity's model property.
class OnResumeModelRef(
        private val activity: VideoLoveLinkOne2OneActivity,
) {

    fun get(): VideoLinkOne2OneModel {
        return activity.model
    }

    fun set(value: VideoLinkOne2OneModel) {
        activity.model = value
    }
}
