/*
 * Declares one recharge entry point, showRecharge, and many default methods that forward to it
 * unchanged, so an implementer writes only showRecharge and every other entry point reaches the
 * same code. The overloads without a callback pass null for both tips and callback. The lambda
 * overload of openRecharge wraps its function in an ActionCallback.
 */
package app.base.lib.module.service.api

import android.content.Context

interface RechargeService {

    /**
     * This is the only abstract member, and every default below ends here with its arguments kept
     * in the same order.
     */
    fun showRecharge(
        context: Context?,
        from: String,
        reason: String,
        price: Int,
        source: String?,
        tips: Any?,
        callback: ActionCallback?
    )

    fun show(context: Context?, from: String, reason: String, price: Int, source: String?, tips: Any?, callback: ActionCallback?) =
        showRecharge(context, from, reason, price, source, tips, callback)

    fun showNoMoney(context: Context?, from: String, reason: String, price: Int, source: String?, tips: Any?, callback: ActionCallback?) =
        showRecharge(context, from, reason, price, source, tips, callback)

    fun showRechargeDialog(context: Context?, from: String, reason: String, price: Int, source: String?, tips: Any?, callback: ActionCallback?) =
        showRecharge(context, from, reason, price, source, tips, callback)

    fun recommend(context: Context?, from: String, reason: String, price: Int, source: String?, tips: Any?, callback: ActionCallback?) =
        showRecharge(context, from, reason, price, source, tips, callback)

    fun requestCall(context: Context?, from: String, reason: String, price: Int, source: String?, tips: Any?, callback: ActionCallback?) =
        showRecharge(context, from, reason, price, source, tips, callback)

    /**
     * Adapts a plain Kotlin function into the ActionCallback that showRecharge expects and invokes
     * it from onAction.
     */
    fun openRecharge(context: Context?, from: String, reason: String, price: Int, source: String?, tips: Any?, action: () -> Unit) =
        showRecharge(context, from, reason, price, source, tips, object : ActionCallback {
            override fun onAction() = action()
        })

    /**
     * Passes null tips and a null callback to showRecharge.
     */
    fun openRecharge(context: Context?, from: String, reason: String, price: Int, gender: Int, source: String?) =
        showRecharge(context, from, reason, price, source, null, null)

    fun openCharge(context: Context?, from: String, reason: String, price: Int, source: String?) =
        showRecharge(context, from, reason, price, source, null, null)

    fun report(context: Context?, from: String, reason: String, price: Int, source: String?) =
        showRecharge(context, from, reason, price, source, null, null)
}
