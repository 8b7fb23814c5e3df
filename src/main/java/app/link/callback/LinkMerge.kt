/*
 * Copies six fields from the given Link into the receiver, overwriting its own values.
 */
package app.link.callback

import com.galleza.shayla.link.service.Link

/**
 * 合并两个Link对象
 */
fun Link.merge(link: Link?) {
    // A null argument leaves the receiver unchanged.
    link?.let {
        apply {
            slot = it.slot
            mix = it.mix
            draw = it.draw
            stream = it.stream
            mute = it.mute
            user = it.user
        }
    }

}
