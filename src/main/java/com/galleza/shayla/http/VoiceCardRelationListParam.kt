/*
 * Parameter object for the card/relation/list request; it selects a card and its author and pages
 * with start and count.
 */
package com.galleza.shayla.http

import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.http.param.ParamEntity

import lib.network.http.param.annotation.ParamAnnotations

@ParamAnnotations.Request(builder = InkeDefineUrlBuilder::class, url = "App_HOST/api/card/relation/list")
class VoiceCardRelationListParam : ParamEntity() {

    var card_id: Int = 0
    var author_uid: Int = 0
    /**
     * start and count must be set by the caller, since both begin at 0.
     */
    var start: Int = 0
    var count: Int = 0

}
