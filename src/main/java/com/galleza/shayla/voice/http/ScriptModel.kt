/*
 * Loads voice scripts and script tabs from the server and pushes them into the ScriptViewModel.
 * Each load method fills its param object and runs an HTTP request through a chain of the private
 * Func1 and Action1 objects below. It then hands the resulting subscription to viewModel.watch.
 * loadScript drops failed responses entirely. The tab loaders turn failures into empty lists, so
 * the view model still gets an update for them.
 */
package com.galleza.shayla.voice.http

import com.galleza.shayla.voice.model.Background
import com.galleza.shayla.voice.model.Script
import com.galleza.shayla.voice.model.ScriptViewModel
import com.galleza.shayla.voice.model.Tab
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.common.plugin.model.BaseModel
import com.quavatro.ingkee.network.http.DefaultSubscriber
import app.atom.HttpRequests
import base.network.http.response.HttpResult
import rx.functions.Action1
import rx.functions.Func1

class ScriptModel(model: ScriptViewModel) {
    private var viewModel: ScriptViewModel = model

    /**
     * The callback receives the script before the view model is updated, because the two doOnNext
     * steps run in the order they are chained.
     */
    fun loadScript(id: Int = 0, callback: ((Script) -> Unit)? = null) {
        var param = ScriptParam()
        param.id = id

        val subscriber = HttpRequests
                .requestList(param, HttpResult(ScriptResponse::class.java), null, 0)
                .filter(ScriptSuccessCheck)
                .map(ScriptExtractor)
                .doOnNext(ScriptCallback(callback))
                .doOnNext { s ->
                    viewModel.updateScript(s)
                }
                .subscribe(DefaultSubscriber("Recommend script error."))
        viewModel.watch(subscriber)
    }

    fun loadScriptsByTab(tabId: Int) {
        val param = ScriptsByTabParam()
        param.tab_id = tabId

        // Failed or empty responses reach updateScriptsBy as an empty list for this tab instead of
        // being skipped.
        val subscriber = HttpRequests
                .requestList(param, HttpResult(ScriptsByTabResponse::class.java), null, 0)
                .map(ScriptsByTabExtractor)
                .map { d ->
                    viewModel.updateScriptsBy(tabId, d)
                }
                .subscribe(DefaultSubscriber("Request tab{$tabId} scripts error."))
        viewModel.watch(subscriber)
    }

    fun loadTabs() {
        val subscriber = HttpRequests
                .requestList(ScriptsTabParam(), HttpResult(ScriptsTabResponse::class.java), null, 0)
                .map(ScriptsTabExtractor)
                .map { d ->
                    viewModel.updateScriptsTab(d)
                }
                .subscribe(DefaultSubscriber("Request script tabs error."))
        viewModel.watch(subscriber)
    }

    /**
     * Lets through only responses that succeeded and carry a non-null result, so ScriptExtractor
     * can read result().data without its own check.
     */
    private object ScriptSuccessCheck : Func1<HttpResult<ScriptResponse>, Boolean> {
        override fun call(response: HttpResult<ScriptResponse>): Boolean =
                if (response.isSuccess) response.result() != null else false
    }

    private object ScriptExtractor : Func1<HttpResult<ScriptResponse>, Script> {
        override fun call(response: HttpResult<ScriptResponse>): Script = response.result().data
    }

    private class ScriptCallback(private val callback: ((Script) -> Unit)?) : Action1<Script> {
        override fun call(script: Script) {
            callback?.invoke(script)
        }
    }

    /**
     * Returns the tab's dramas, or an empty list when the response failed or has a null result.
     */
    private object ScriptsByTabExtractor : Func1<HttpResult<ScriptsByTabResponse>, List<SimpleScript>> {
        override fun call(response: HttpResult<ScriptsByTabResponse>): List<SimpleScript> {
            if (response.isSuccess) {
                if (response.result() != null) {
                    return response.result().data.dramas
                }
            }
            return emptyList()
        }
    }

    /**
     * Uses the same fallback as ScriptsByTabExtractor: an empty tab list when the response failed
     * or has a null result.
     */
    private object ScriptsTabExtractor : Func1<HttpResult<ScriptsTabResponse>, List<Tab>> {
        override fun call(response: HttpResult<ScriptsTabResponse>): List<Tab> {
            if (response.isSuccess) {
                if (response.result() != null) {
                    return response.result().data.tabs
                }
            }
            return emptyList()
        }
    }

    /**
     * Each response wrapper holds its payload under data.
     */
    class ScriptResponse(val data: Script) : BaseModel()

    class ScriptsByTabResponse(val data: ScriptsByTabResponseData) : BaseModel()

    class ScriptsByTabResponseData(val dramas: List<SimpleScript> = emptyList()) : ProguardKeep

    class ScriptsTabResponse(val data: ScriptsTabResponseData) : BaseModel()

    class ScriptsTabResponseData(val tabs: List<Tab> = emptyList()) : ProguardKeep

    /**
     * A short script entry in a tab listing, with only id, caption and background.
     */
    class SimpleScript(val id: Int = 0, val caption: String = "", val background: Background = Background()) : ProguardKeep
}
