/*
 * Wraps callAtAction as a UserModel callback for the given GroupChatActivity.
 */
package com.galleza.shayla

import com.quavatro.ingkee.common.plugin.model.UserModel

@Suppress("FunctionName")
internal fun AtActionUserCallback(activity: GroupChatActivity): (UserModel) -> Unit {

    return { userModel ->
        callAtAction(activity, userModel)
    }
}
