/*
 * One cached text entry: a key, its language and the translated text.
 */
package com.quavatro.ingkee.language.bean

import com.quavatro.ingkee.base.utils.ProguardKeep

class LangCacheBean : ProguardKeep {
    var key: String = ""
    var lang: String = ""
    var text: String = ""
}
