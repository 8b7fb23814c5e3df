/*
 * An empty model class with no members that only implements ProguardKeep.
 */
package com.quavatro.ingkee.common.widget.webkit.bridge

import com.quavatro.ingkee.base.utils.ProguardKeep

class InkeJsLoginModel : ProguardKeep
