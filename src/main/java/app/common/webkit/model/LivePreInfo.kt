/*
 * A payload type with no members, passed to updateLivePreInfo.
 */
package app.common.webkit.model

import com.quavatro.ingkee.base.utils.ProguardKeep

class LivePreInfo : ProguardKeep
