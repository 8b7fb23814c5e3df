package com.quavatro.ingkee.mechanism.servicecenter.webservice

import java.io.Serializable

/**
 * A page for the in-app web view: its URL, whether the page's own title is shown (otherwise
 * [title]), and whether long presses reach the page.
 */
class WebKitParam @JvmOverloads constructor(
    var url: String,
    var useWebTitle: Boolean,
    var title: String = ""
) : Serializable {
    var canLongClick: Boolean = true
}
