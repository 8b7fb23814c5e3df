package app.main.core.push.center.handler

import com.galleza.shayla.business.push.passthrough.PushModel

/**
 * Handles the pushes of one business [type] whose action is one of [actions]; _actionHandle
 * returns whether the push was consumed.
 */
abstract class PushHandler(val type: String, val actions: Array<String>) {

    fun accepts(type: String?, action: String?): Boolean = type == this.type && actions.contains(action)

    fun handle(model: PushModel): Boolean = _actionHandle(model)

    protected abstract fun _actionHandle(model: PushModel): Boolean
}
