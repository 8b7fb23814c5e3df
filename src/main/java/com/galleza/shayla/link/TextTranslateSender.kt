package com.galleza.shayla.link

object TextTranslateSender : (Int) -> Unit {

    override fun invoke(p1: Int) {
        // Sends the click event with the given value and the source fixed to "video".
        TextTranslateClick(p1, "video").send()
    }

}
