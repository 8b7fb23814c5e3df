/*
 * Keeps the current user's family in the family LiveData. requestMyFamily fetches it from the
 * chat-group API and stores the returned family id in the user repository. When a new positive id
 * appears, it subscribes to that family's LiveData in the family repository, so later changes flow
 * into family. The view model is its own LifecycleOwner: STARTED when built and DESTROYED in
 * onCleared, so its subscriptions end with it. checkRequirement separately asks the server whether
 * a family may be created.
 */
package com.galleza.shayla.family

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope

import app.main.common.network.ResponseCallback
import app.client.core.extension.lifecycle.livedata.LiveDataHelper
import app.family.chatgroup.ChatGroupApi
import app.family.chatgroup.toFamilyModel
import app.family.convert.toSimpleFamily
import app.framework.base.util.lang.ObjectUtils

import com.galleza.shayla.base.BaseViewModel
import com.galleza.shayla.family.http.SimpleFamily
import com.galleza.shayla.repository.family.FamilyModelWrapper
import com.galleza.shayla.repository.family.glue.FamilyModelRepositoryGlue
import com.galleza.shayla.repository.user.glue.UserModelRepositoryGlue
import com.cynorex.network.RetrofitManager

class FamilyEntryViewModel : BaseViewModel(), LifecycleOwner {
    val family = MutableLiveData<SimpleFamily>()
    /**
     * The repository LiveData now observed with this as owner. requestMyFamily and
     * observerMyFamily replace or detach it.
     */
    var observer: LiveData<FamilyModelWrapper>? = null
    override fun getLifecycle(): Lifecycle = mLifecycleRegistry
    private val mLifecycleRegistry = LifecycleRegistry(this)

    init {
        // Set at construction so observers owned by this receive values without any UI lifecycle.
        mLifecycleRegistry.currentState = Lifecycle.State.STARTED
    }

    /**
     * Stays false until a family with fid above 0 has been stored.
     */
    fun hasMyFamily(): Boolean = family.value?.let { it.fid > 0 } ?: false

    override fun onCleared() {
        super.onCleared()
        // Moving to DESTROYED makes LiveData drop the observers owned by this view model.
        mLifecycleRegistry.currentState = Lifecycle.State.DESTROYED
    }

    fun requestMyFamily() {
        RetrofitManager.request(ChatGroupApi::class.java, { it.apiChatGroupCheck(1) }, onSuccess = {
            UserModelRepositoryGlue.getInstance().updateFamilyId(it.data?.family?.fid ?: -1)
            // Falls back to the empty family when there is none, or when it changed without an active observer
            it.data?.takeIf { data -> (data.family?.fid ?: 0) > 0 }?.let { data ->
                val familyModel = data.toFamilyModel()
                val prevFamily = family.value ?: SimpleFamily.emptyFamily
                // An unchanged result posts nothing and keeps the current subscription.
                if (ObjectUtils.isEqual(prevFamily, familyModel)) return@request
                family.postValue(familyModel)
                // Example: the stored fid is 12 and the response fid is 15, so the new family is
                // posted and the view model subscribes to 15. If the fid stays 12 but other fields
                // changed, it is posted and the observer is removed.
                if (familyModel.fid > 0 && prevFamily.fid != familyModel.fid) {
                    observerMyFamily(familyModel.fid)
                } else {
                    observer?.removeObservers(this)
                }
            } ?: run {
                family.postValue(SimpleFamily.emptyFamily)
                observer?.removeObservers(this)
            }
        }, onError = ResponseCallback {
            // A null error or any nonzero code clears the family. An error carrying code 0 leaves
            // the state untouched.
            if (it == null || it.code != 0) {
                family.postValue(SimpleFamily.emptyFamily)
                observer?.removeObservers(this)
            }
        }, scope = viewModelScope)
    }

    private fun observerMyFamily(fid: Int) {
        // The old subscription goes first, so only one repository LiveData feeds family.
        observer?.removeObservers(this)
        observer = LiveDataHelper.observe(FamilyModelRepositoryGlue.getFamilyLiveData(fid), this, Observer {
            it?.let {
                family.postValue(it.family.toSimpleFamily())
            }
        })
    }

    fun checkRequirement(call: (Int, String) -> Unit) {
        // Both the success and error paths pass on the server code and message. A blank message is
        // replaced by a fixed hint text.
        RetrofitManager.request(ChatGroupApi::class.java, { it.checkAddChatGroup() }, onSuccess = {
            call(it.code, it.message.let { message -> if (message.isNullOrBlank()) "创建家族需土豪等级或者魅力等级达到5级以上哦" else message })
        }, onError = {
            call(it.code, it.message.let { message -> if (message.isNullOrBlank()) "创建家族需土豪等级或者魅力等级达到5级以上哦" else message })
        }, scope = viewModelScope)
    }
}
