/*
 * Bundles a link string with a changeable route type and message id.
 */
package com.galleza.shayla.view_holder

import com.galleza.shayla.util.ActionParamBean

data class GroupChatRouteActionBean(
        val links: String,
        var type: GroupChatRouteType,
        var msgId: Long,
) : ActionParamBean
