/*
 * Carries one is_laud flag in a BaseResultModel that is typed on this class.
 */
package com.galleza.shayla.link.bean

import com.quavatro.ingkee.common.plugin.model.BaseResultModel

data class HasLikeInfo(
    var is_laud: Boolean
) : BaseResultModel<HasLikeInfo>()
