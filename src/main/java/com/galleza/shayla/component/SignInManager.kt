/*
 * Caches the sign-in status for each user as JSON in the "sign_in_cache" preferences, under
 * "cache" followed by the uid. Every write also posts the bean's todaySign result to a lazily
 * created LiveData, or false when the bean is null. save stores a server result as is.
 * incrementSignCount, also reached through refresh, edits the cached bean locally and writes it
 * back.
 */
package com.galleza.shayla.component

import android.content.Context
import com.galleza.shayla.http.ApiCommonSignStatusBean
import com.galleza.shayla.util.getGson
import com.galleza.shayla.util.toJsonString
import com.quavatro.ingkee.mechanism.config.InkeConfig
import androidx.lifecycle.MutableLiveData
import sdk.base.core.context.GlobalContext
import app.log.Logger
import app.login.UserManager

/**
 * description:状态管理
 */
class SignInManager {
    companion object {
        fun save(bean: ApiCommonSignStatusBean?) {
            storeStatus(bean)
        }

        /**
         * The LiveData starts with a posted false, so observers see false until the first store.
         */
        private val signState: Lazy<MutableLiveData<Boolean>> = lazy {
            return@lazy MutableLiveData<Boolean>().apply {
                postValue(false)
            }
        }


        val signStateFlow: MutableLiveData<Boolean>
            get() {
                return signState.value
            }

        private fun loadStatus(): ApiCommonSignStatusBean? {
            val sharePref = GlobalContext.getAppContext().getSharedPreferences("sign_in_cache", Context.MODE_PRIVATE)
            val key = "cache${UserManager.ins().uid}"
            val json = sharePref.getString(key, "") ?: ""
            // Parse failures are logged only in debug packages and yield null.
            return try {
                getGson().fromJson(json, ApiCommonSignStatusBean::class.java)
            } catch (ex: Exception) {
                if (InkeConfig.isDebugPkg) {
                    Logger.error(ex.toString())
                }
                null
            }
        }

        fun incrementSignCount() {
            // The cached bean is marked as signed today with no pop-up needed, for example count 3
            // becomes 4. If nothing is cached, status is null, and storeStatus writes that null
            // and posts false.
            val status = loadStatus()?.also {
                it.count += 1
                it.todaySign = 1
                it.needPop = 0
            }
            storeStatus(status)
        }

        fun refresh() = incrementSignCount()

        private fun storeStatus(status: ApiCommonSignStatusBean?) {
            // The key is rebuilt from the current uid, so it matches what loadStatus reads for the
            // same user.
            GlobalContext.getAppContext()
                .getSharedPreferences("sign_in_cache", Context.MODE_PRIVATE)
                .edit()
                .putString("cache${UserManager.ins().uid}", status.toJsonString())
                .apply()
            val todaySign = status?.todaySign() ?: false
            signStateFlow.postValue(todaySign)
        }
    }
}
