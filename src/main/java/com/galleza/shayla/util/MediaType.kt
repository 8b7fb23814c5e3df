/*
 * Enumerates the two media kinds, image and video, with no extra data.
 */
package com.galleza.shayla.util

enum class MediaType {
    IMAGE,
    VIDEO
}
