/*
 * Holds a Button whose type defaults to -1 and whose text defaults to empty.
 */
package app.common.webkit.model

import com.quavatro.ingkee.base.utils.ProguardKeep

class RightButtonInfo(val button: Button = Button()) : ProguardKeep {

    class Button(val type: Int = -1, val text: String = "") : ProguardKeep
}
