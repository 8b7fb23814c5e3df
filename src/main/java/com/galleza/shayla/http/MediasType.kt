/*
 * Two-value enum that tells image media apart from video media.
 */
package com.galleza.shayla.http

enum class MediasType {
    IMAGE,
    VIDEO
}
