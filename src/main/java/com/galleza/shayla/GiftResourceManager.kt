/*
 * Keeps the signed-in user's gift list and gold value in memory and resolves gift images. load
 * requests getUserGifts, and its success handler sets both fields; the validator checks that
 * dmError is 0. Image lookups prefer a local file named gift_<resId> under files/gift_res, then
 * the image URL from the list, and otherwise return an empty string. Many public methods are
 * aliases of load, of the list getter or of the gold getter.
 */
package com.galleza.shayla

import android.net.Uri
import app.api.GiftApi
import com.cynorex.network.RetrofitManager
import com.galleza.shayla.bean.GiftBean
import core.component.ComponentBase
import sdk.base.core.context.GlobalContext
import java.io.File

object GiftResourceManager : ComponentBase() {

    /**
     * Volatile so a reader on any thread sees the latest list that load assigned.
     */
    @Volatile
    private var gifts: List<GiftBean> = emptyList()

    @Volatile
    private var maxGold: Int = 0

    @JvmStatic
    val instance: GiftResourceManager
        get() = this

    /**
     * gifts and maxGold are assigned together in the success handler only. Until that runs, the
     * getters return the previous values, which start as an empty list and 0.
     */
    @JvmStatic
    fun load() {
        RetrofitManager.request(
            api = GiftApi::class.java,
            call = { getUserGifts() },
            onSuccess = {
                gifts = it.gifts
                maxGold = it.maxGold
            },
            validator = { it.dmError == 0 }
        )
    }

    /** The gift walls list the catalogue of the signed-in user: loaded as a session starts and on each login. */
    override fun onSessionStart() {
        super.onSessionStart()
        load()
    }

    override fun onReload() = load()

    @JvmStatic
    fun preload() = load()

    @JvmStatic
    fun progress() = load()

    @JvmStatic
    fun allGifts(): List<GiftBean> = gifts

    @JvmStatic
    fun wallGifts(): List<GiftBean> = gifts

    @JvmStatic
    fun availableGold(): Int = maxGold

    @JvmStatic
    fun getGoldBalance(): Int = maxGold

    @JvmStatic
    fun currentGold(): Int = maxGold

    @JvmStatic
    fun getResourceDir(): File = File(GlobalContext.getAppContext().filesDir, "gift_res")

    @JvmStatic
    fun getMediaFile(resId: Int): File? = File(getResourceDir(), "gift_$resId").takeIf { it.exists() }

    @JvmStatic
    fun loadGift(resId: Int) {
        // Only a resId missing from the list triggers a reload of the whole list. A known id
        // returns without a request.
        if (gifts.none { it.giftResId == resId }) {
            load()
        }
    }

    @JvmStatic
    fun getResourceUrl(resId: Int): String = gifts.firstOrNull { it.giftResId == resId }?.image ?: ""

    @JvmStatic
    fun getGiftImageUri(resId: Int): String =
        getMediaFile(resId)?.let { Uri.fromFile(it).toString() } ?: getResourceUrl(resId)

    @JvmStatic
    fun getResourcePath(resId: Int): String = getGiftImageUri(resId)

    @JvmStatic
    fun getGiftResource(resId: Int): String = getGiftImageUri(resId)

    @JvmStatic
    fun getBadgeUrl(badgeId: Int): String? = null
}
