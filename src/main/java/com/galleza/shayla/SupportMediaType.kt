/*
 * Lists the supported media kinds: images, videos, or both.
 */
package com.galleza.shayla

enum class SupportMediaType{
    IMAGE,VIDEO,BOTH
}
