/*
 * The message text and a translate_content string, both empty when absent, with the property names
 * used as the JSON keys.
 */
package com.galleza.shayla.bean

import com.quavatro.ingkee.base.utils.ProguardKeep

data class IMTextContent(
    var content: String = "",
    var translate_content: String = ""
) : ProguardKeep
