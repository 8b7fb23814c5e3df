/*
 * Saves the super like and boost prices in the default MMKV store and reads them back.
 */
package i.i.c.f2.like

import i.i.c.f2.api.CardPriceConfigBean
import com.tencent.mmkv.MMKV

object LikePriceStore {
    fun savePrices(bean: CardPriceConfigBean) {
        MMKV.defaultMMKV().encode("super_like_price", bean.superLikePrice)
        MMKV.defaultMMKV().encode("boost_price", bean.boostPrice)
    }

    /**
     * Until savePrices has run, the getters fall back to 199 and 599.
     */
    fun getSuperLikePrice(): Long {
        return MMKV.defaultMMKV().decodeLong("super_like_price", 199)
    }

    fun getBoostPrice(): Long {
        return MMKV.defaultMMKV().decodeLong("boost_price", 599)
    }
}
