/*
 * Fills the user info list from the observed user entity whenever it changes. On an IO coroutine
 * tied to the view, the entity's raw JSON string is parsed into a map. Main items of type
 * authentication, id and description get typed data from matching keys. Detail items become flow
 * lines after a gender and age line, and those lines go into the flow item. The list is redrawn on
 * the main thread only when some item received data.
 */
package com.galleza.shayla.view

import androidx.lifecycle.Observer
import app.media.viewScope
import app.profile.getAge
import app.log.Logger
import com.galleza.shayla.repository.entity.UserModelEntity
import com.galleza.shayla.util.getGson
import com.google.gson.internal.LinkedTreeMap
import com.quavatro.ingkee.mechanism.config.InkeConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class UserInfoViewObserver(
    private val view: UserInfoView
) : Observer<UserModelEntity> {
    override fun onChanged(user: UserModelEntity) {
        view.viewScope().launch(Dispatchers.IO) {
            val userModel =
                try {
                    // Gson fills a LinkedTreeMap with untyped values, so every value goes through
                    // formatInfoValue to get the string form that is checked below.
                    getGson().fromJson(user.rawString, LinkedTreeMap::class.java)
                } catch (e: Exception) {
                    if (InkeConfig.isDebugPkg) {
                        Logger.error(e.toString())
                    }
                    null
                } ?: mapOf<String, Any>()
            var hasValues = false

            view.mainItems.filter { it.type in listOf("authentication", "id", "description") }
                .forEach {
                    val rawValue = userModel[it.type]
                    val value = rawValue?.run {
                        view.formatInfoValue(this)
                    }
                    // Items whose key is missing or whose value is blank keep whatever data they
                    // already had.
                    if (!value.isNullOrBlank()) {
                        hasValues = true
                        when (it.type) {
                            "authentication" -> {
                                // The authentication value must format as an integer string, so
                                // "2" becomes status 2; any other text makes toInt throw.
                                it.data = UserInfoView.InfoData.AuthData(it.value, UserInfoView.Type.Auth, value.toInt())
                            }
                            "id" -> {
                                // is_vip counts only when it formats to exactly "1"; a missing key
                                // gives false.
                                val isVip = userModel["is_vip"]?.run { view.formatInfoValue(this) }?.run { toInt() == 1 } ?: false
                                it.data = UserInfoView.InfoData.IdData(it.value, UserInfoView.Type.Id, value, false, isVip)
                            }
                            "description" -> {
                                it.data = UserInfoView.InfoData.TextData(it.value, UserInfoView.Type.Text, value)
                            }
                        }
                    }
                }
            // Gender 1 picks the first label, and every other value, including 0, picks the
            // second.
            val gender = if (user.gender == 1) "男" else "女"
            val age = user.getAge("")
            // The gender and age line always leads the flow list, joined by two spaces, so the
            // list is never empty.
            val flowItems = mutableListOf("$gender  $age")
            view.detailItems.forEach {
                val rawValue = userModel[it.type]
                val value = rawValue?.run {
                    view.formatInfoValue(this)
                }
                if (!value.isNullOrBlank()) {
                    hasValues = true
                    // A labelled detail gives a line such as "Height  170"; an unlabelled one adds
                    // the bare value.
                    if (it.value.isNotBlank()) {
                        flowItems.add("${it.value}  $value")
                    } else {
                        flowItems.add(value)
                    }
                }
            }
            view.mainItems.firstOrNull { it.type == "flow" }
                ?.apply {
                    this.data = UserInfoView.InfoData.FlowData(value, UserInfoView.Type.Flow, flowItems)
                    // Finding a flow item is enough to trigger a redraw, because its list always
                    // holds at least the gender and age line.
                    hasValues = true
                }

            if (hasValues) {
                // The redraw must run on Main because this work runs on IO; it starts as a child
                // of the current scope.
                launch(Dispatchers.Main) {
                    view.refreshItems()
                }
            }
        }
    }
}
