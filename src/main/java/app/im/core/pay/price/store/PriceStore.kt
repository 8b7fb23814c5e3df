/*
 * Reads the video price from HallApi as a Long.
 */
package app.im.core.pay.price.store

import app.hall.api.HallApi

object PriceStore {

    fun getPrice(): Long = HallApi.videoPrice.toLong()
}
