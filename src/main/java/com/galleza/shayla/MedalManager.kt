/*
 * Keeps one LiveData of medal info per user id, fed from two sources: JSON cached in the
 * "UserMedalInfo" preferences and network results. Responses pass through MedalResponseHandler
 * into medalSubject, whose doOnNext hands lists to updateMedalList. Cached entries are parsed off
 * the main thread and delivered back on it through LocalMedalHandler. Object initializers run in
 * textual order, so the local load at the end starts only after every property exists.
 */
package com.galleza.shayla

import android.content.Context
import android.util.SparseArray
import app.util.ResourceUtil
import app.log.Logger
import app.crash.MedalRequestHolder
import app.component.result.ResultWrapper
import com.galleza.shayla.util.getGson
import com.galleza.shayla.util.toJsonString
import com.quavatro.ingkee.mechanism.config.InkeConfig
import androidx.lifecycle.MutableLiveData
import rx.Observable
import rx.subjects.PublishSubject

object MedalManager {

    private val prefsEditor =
        ResourceUtil.getAppContext().getSharedPreferences("UserMedalInfo", Context.MODE_PRIVATE).edit()

    private val spRead =
        ResourceUtil.getAppContext().getSharedPreferences("UserMedalInfo", Context.MODE_PRIVATE)

    private val medalBeans = SparseArray<MedalManagerBean>()

    init {
        // Both holders get netRequest as their callback and differ only in the second argument, 2
        // 000 versus 120 000.
        MedalRequestHolder(20, 2 * 1000L, ::netRequest)
        MedalRequestHolder(20, 2 * 60 * 1000L, ::netRequest)
    }

    /**
     * The readFromLocal flag is fixed when the bean is first created, and later calls return the
     * existing bean unchanged.
     */
    private fun Int.getOrCreateBean(readFromLocal: Boolean): MedalManagerBean {
        val target = medalBeans[this]
        return target ?: MedalManagerBean(MutableLiveData(), 0L, readFromLocal).apply {
            medalBeans.put(this@getOrCreateBean, this)
        }
    }

    private fun netRequest(observable: Observable<ResultWrapper<UserMedalList>>) {
        observable.subscribe(MedalResponseHandler, MedalErrorLogger)
    }

    internal fun updateMedalList(list: List<UserMedalBean>, updateFromLocal: Boolean = false) {
        if (updateFromLocal)
            Logger.debug("updateFromLocal".logMessage)
        else Logger.debug(
            """userMedalList: 
                    |${StringBuilder().also { sb ->
                list.forEach {
                    sb.append(it)
                    sb.append("\n")
                }
            }
            }""".trimMargin().logMessage
        )
        list.forEach {
            val userId = it.userId
            val target = userId.getOrCreateBean(updateFromLocal)

            // Equal values are ignored, so unchanged medals update neither the time stamp nor
            // observers.
            if (it != target.medalInfo.value) {
                target.lastUpdateTime = System.currentTimeMillis()
                target.medalInfo.setValue(it)

                // Local values came from the preferences, so writing them back is skipped.
                if (updateFromLocal) return@forEach

                val str = target.medalInfo.value.toJsonString()
                // A bean first created from the cache is rewritten only when its JSON differs from
                // the stored string, so a network value identical to the cached one causes no
                // write.
                if (!target.readFromLocal || str != spRead.getString(userId.toString(), "")) {
                    prefsEditor.putString(userId.toString(), str).apply()
                }
            }
        }
    }

    internal val medalSubject = PublishSubject.create<UserMedalList>().apply {
        doOnNext(UserMedalListHandler).subscribe()
    }

    private fun loadLocalMedals() {
        // LiveData setValue needs the main thread, hence the switch back before LocalMedalHandler
        // runs.
        Observable.just(spRead.all).observeOn(rx.schedulers.Schedulers.computation())
            .map(::transformData)
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .doOnNext(LocalMedalHandler)
            .subscribe()
    }

    // Parses the cached JSON entries; entries that cannot be parsed are skipped.
    private fun transformData(input: Map<String, *>): List<UserMedalBean> {
        val list = mutableListOf<UserMedalBean>()
        input.entries.forEach { entry ->
            val value = entry.value as String
            try {
                val userMedalBean = try {
                    getGson().fromJson(value, UserMedalBean::class.java)
                } catch (e: Exception) {
                    if (InkeConfig.isDebugPkg)
                        Logger.error(e.toString())
                    null
                }
                userMedalBean?.let {
                    list.add(it)
                }
            } catch (e: Exception) {
                return@forEach
            }
        }
        return list
    }

    init {
        loadLocalMedals()
    }
}
