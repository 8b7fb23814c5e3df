/*
 * Per-tab view model for a voice card feed fragment that works through the parent fragment's
 * VoiceCardFeedViewModel. On creation it registers the fragment's reload as a parent refresh
 * callback. It also derives canPlay from the parent's showingIndex, combining the parent's per-tab
 * play rule with whether the app is in the background. getFeed loads this tab's recommended feed
 * and passes its gender and timbre back to the parent. onCleared removes the callback and the
 * observer that init added.
 */
package com.galleza.shayla.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.api.HomepageApi
import app.net.result.ApiResult
import com.galleza.shayla.VoiceCardFeedItemFragment
import com.galleza.shayla.base.AppStateComponent
import com.galleza.shayla.base.BaseViewModel
import com.galleza.shayla.bean.VoiceCardFeedBean
import com.galleza.shayla.bean.VoiceCardFeedFeedBean
import com.galleza.shayla.util.parentFragmentViewModel
import com.galleza.shayla.util.reqWithViewModelDefaults

class VoiceCardFeedItemViewModel(private val fragment: VoiceCardFeedItemFragment) : BaseViewModel() {

    /**
     * Kept in one property so that onCleared removes the same function reference that init
     * registered.
     */
    private val refreshSelf = fragment::reloadFeed

    private val parentViewModel: VoiceCardFeedViewModel by parentFragmentViewModel(
        VoiceCardFeedViewModel::class,
        fragment,
        factoryProducer = { AllInOneFactory }
    )

    private val canPlay: LiveData<Boolean>

    init {
        parentViewModel.addRefresh(refreshSelf)
        // Recomputed only when showingIndex changes, and isBackground is read at that moment, so
        // moving to the background alone does not update canPlay.
        canPlay = Transformations.map(parentViewModel.showingIndex) {
            parentViewModel.canPlay(fragment.getTabId()) && !AppStateComponent.isBackground()
        }
        canPlay.observeForever(NothingObserver)
    }

    fun changePlayState(state: VoiceCardFeedViewModel.PlayState) {
        parentViewModel.postCardState(fragment.getTabId(), state, fragment::bindPlayHolder)
    }

    fun getFeed(
        success: (List<VoiceCardFeedBean>) -> Unit,
        fail: (ApiResult<VoiceCardFeedFeedBean?>) -> Unit = {},
        reqBack: (ApiResult<VoiceCardFeedFeedBean?>?) -> Unit
    ) {
        val api = HomepageApi::class.java
        // Missing data yields an empty list, and -1 for both gender and timbre, which are still
        // passed to setFilterAttr.
        reqWithViewModelDefaults(api, { getRecommendFeed(fragment.getTabId()) }, {
            val bean = it.data
            success(bean?.voiceFeeds ?: emptyList())
            val gender = bean?.gender ?: -1
            val timbre = bean?.timbre ?: -1
            parentViewModel.setFilterAttr(gender, timbre)
        }, fail, reqBack)
    }

    fun getFragment(): VoiceCardFeedItemFragment = fragment

    /**
     * Returns false before the mapped value has first been computed.
     */
    fun isShowingPage(): Boolean = canPlay.value ?: false

    // Observed forever so that canPlay keeps its value current for isShowingPage()
    private object NothingObserver : Observer<Boolean> {
        override fun onChanged(t: Boolean?) {

        }
    }

    // The parent fragment's view model must already exist; creating it from here is an error
    private object AllInOneFactory : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            throw IllegalStateException("parentViewModel does not init")
        }
    }

    override fun onCleared() {
        super.onCleared()
        parentViewModel.removeRefresh(refreshSelf)
        canPlay.removeObserver(NothingObserver)
    }
}
