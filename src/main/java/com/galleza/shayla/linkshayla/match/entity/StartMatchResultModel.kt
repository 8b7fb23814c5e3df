/*
 * Start-match result whose only added field is a nullable match_id.
 */
package com.galleza.shayla.linkshayla.match.entity

import com.quavatro.ingkee.common.plugin.model.BaseResultModel

class StartMatchResultModel : BaseResultModel<StartMatchResultModel>() {

    var match_id: String? = null
}
