/*
 * Sends a gift to a user through GiftApi and shows a toast on failure. sendGift folds its four
 * flags into the single combo flag of send, which builds the request from the gift's own fields.
 */
package com.galleza.shayla.strategy

import app.api.GiftApi
import app.toast.ToastUtil
import app.util.ResourceUtil
import com.cynorex.network.RetrofitManager
import com.galleza.shayla.R
import com.galleza.shayla.bean.GiftBean
import com.galleza.shayla.http.ApiMessageSendGiftParam
import com.galleza.shayla.http.GiftSendBean

object SendGiftStrategy {

    fun send(
        targetId: Int,
        gift: GiftBean,
        onSuccess: ((GiftSendBean) -> Unit)? = null,
        isCombo: Boolean
    ) {
        // repeat is 1 for a combo send and 0 otherwise; the gift's num is sent as bundle.
        val param = ApiMessageSendGiftParam(
            repeat = if (isCombo) 1 else 0,
            giftId = gift.id,
            userId = targetId,
            type = gift.type,
            bundle = gift.num,
            buzId = gift.buzId,
            liveId = gift.liveId
        )
        // The validator accepts a reply only when dmError is 0. onError toasts the server's
        // errorMsg, or the loading_failed string when that is null or blank.
        RetrofitManager.request(
            api = GiftApi::class.java,
            call = { sendGift(param) },
            onSuccess = { onSuccess?.invoke(it) },
            onError = { ToastUtil.show(it.errorMsg.takeUnless { msg -> msg.isNullOrBlank() } ?: ResourceUtil.getString(R.string.loading_failed)) },
            validator = { it.dmError == 0 }
        )
    }

    /**
     * Any one of the four flags makes the send a combo with repeat 1; with all four false it is a
     * single send.
     */
    fun sendGift(
        targetId: Int,
        gift: GiftBean,
        onSuccess: ((GiftSendBean) -> Unit)? = null,
        isCombo: Boolean = false,
        isMine: Boolean = false,
        isComboGift: Boolean = false,
        combo: Boolean = false
    ) = send(targetId, gift, onSuccess, isCombo || isMine || isComboGift || combo)
}
