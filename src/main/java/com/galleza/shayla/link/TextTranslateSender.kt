/*
 * Builds a TextTranslateClick with the given status and the fixed string "video", then calls send.
 */
package com.galleza.shayla.link

object TextTranslateSender : (Int) -> Unit {

    override fun invoke(status: Int) {
        TextTranslateClick(status, "video").send()
    }

}
