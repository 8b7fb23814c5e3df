package app.base.lib.module.service.api

interface ActionCallback {

    fun onAction() {}

    fun onResult() {}

    fun onSuccess() {}

    fun onCall() {}
}
