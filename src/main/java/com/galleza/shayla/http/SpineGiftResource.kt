/*
 * A GiftResource subtype whose extra data Gson reads from the extra key.
 */
package com.galleza.shayla.http

import com.google.gson.annotations.SerializedName

data class SpineGiftResource(
        @SerializedName("extra")
        val extra: GiftResourceExtra
) : GiftResource()
