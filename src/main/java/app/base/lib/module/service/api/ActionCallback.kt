/*
 * Defines a callback whose onResult, onSuccess and onCall defaults all forward to onAction, which
 * does nothing unless overridden.
 */
package app.base.lib.module.service.api

interface ActionCallback {

    fun onAction() {}

    fun onResult() = onAction()

    fun onSuccess() = onAction()

    fun onCall() = onAction()
}
