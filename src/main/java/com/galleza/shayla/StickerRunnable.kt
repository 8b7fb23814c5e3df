/*
 * Loads a saved sticker by id and url and, once the bundle is ready, applies it through the
 * activity's video manager if one exists.
 */
package com.galleza.shayla

import com.galleza.shayla.link.beautyres.BeautyStickerResManager

/**
 * 开始推流后为本地画面加上已保存的贴纸，id 为 0 表示未选贴纸
 */
internal class StickerRunnable(
    private val activity: IMVideoLinkOne2OneActivity,
    private val stickerId: Int,
    private val url: String
) : Runnable {
    override fun run() {
        // The activity is checked for finishing only here, when the runnable runs, not when the
        // sticker finishes loading.
        if (stickerId <= 0 || activity.isFinishing) return
        BeautyStickerResManager.loadSticker(stickerId, url, 3) { _, bundlePath ->
            activity.getVideoManager()?.setSticker(bundlePath, true)
        }
    }
}
