/*
 * Gathers data about the user with userId for display and offers actions on that user. It acts as
 * its own LifecycleOwner. Its registry is set to STARTED in init, so the observers it registers on
 * UserModelLoader, the family repository and request results receive values. onCleared moves it to
 * DESTROYED, which detaches them. Each loader callback sorts or unwraps its data and posts it to
 * one public LiveData. Two gift requests fill a shared list, which is published whole.
 */
package com.galleza.shayla.viewmodel

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData

import com.galleza.shayla.MiddleGroundParam
import com.galleza.shayla.base.BaseViewModel
import com.galleza.shayla.bean.GiftBean
import com.galleza.shayla.bean.TimelinePostBean
import com.galleza.shayla.toggleLike
import com.galleza.shayla.family.bean.FamilyDetailModel
import com.galleza.shayla.family.bean.FamilyLevelBean
import com.galleza.shayla.repository.entity.UserCardEntity
import com.galleza.shayla.repository.entity.UserCavalierEntity
import com.galleza.shayla.repository.entity.UserLevelEntity
import com.galleza.shayla.repository.entity.UserModelEntity
import com.galleza.shayla.repository.entity.UserPhotoEntity
import com.galleza.shayla.repository.entity.UserTimelineEntity
import com.galleza.shayla.repository.family.glue.FamilyModelRepositoryGlue
import com.galleza.shayla.repository.user.glue.UserModelRepositoryGlue
import com.cynorex.network.RetrofitManager

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope

import android.content.Context
import app.login.UserManager
import app.api.GiftApi
import app.api.IntimacyService
import app.api.PostApi
import app.behavior.BehaviorTracker
import app.im.core.user.relation.RelationState
import app.repository.loader.UserModelLoader
import app.user.remote.followUser
import app.user.remote.unfollowUser
import com.galleza.shayla.IMMessageListActivity
import com.galleza.shayla.http.ApiLinkFinancialItemBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class UserInfoViewModel @JvmOverloads constructor(
    val userId: Int,
    val actionId: Int,
    val param: MiddleGroundParam? = null
) : BaseViewModel(), LifecycleOwner {
    /**
     * True when the page shows someone other than the logged-in user.
     */
    val isWatchOther = userId != UserManager.ins().uid
    val glue = UserModelRepositoryGlue.getInstance(userId)
    /**
     * The logged-in user's glue. When the page shows that user, the same glue instance is reused
     * instead of a second lookup.
     */
    val me = if (!isWatchOther) glue else {
        UserModelRepositoryGlue.getInstance(UserManager.ins().uid)
    }

    val userInfo = MutableLiveData<UserModelEntity>()
    val timeline = MutableLiveData<List<UserTimelineEntity>>()
    val card = MutableLiveData<List<UserCardEntity>>()
    val album = MutableLiveData<List<UserPhotoEntity>>()
    val level = MutableLiveData<UserLevelEntity>()
    val cavalier = MutableLiveData<List<UserCavalierEntity>>()
    val gifts = MutableLiveData<List<GiftBean>>()
    /**
     * Regular gifts come first and tease gifts follow. It is touched only inside
     * synchronized(mergedGifts) because the two gift callbacks may run apart from each other.
     */
    private val mergedGifts: MutableList<GiftBean> = arrayListOf()
    val family = MutableLiveData<FamilyDetailModel>()
    val familyLevel = MutableLiveData<FamilyLevelBean>()


    val showGiftInfo = MutableLiveData<Boolean>()
    val showLevelInfo = MutableLiveData<Boolean>()


    /**
     * The owner passed to every observe call in this class, so its state decides when those
     * observers are active.
     */
    private val mLifecycleRegistry = LifecycleRegistry(this)

    override fun getLifecycle(): Lifecycle {
        return mLifecycleRegistry
    }

    init {
        // LiveData delivers only to owners at least STARTED. Without this, the observers below
        // would register but never receive a value.
        mLifecycleRegistry.currentState = Lifecycle.State.STARTED


        UserModelLoader.observeUser(glue, this, Observer {
            (it?.user ?: glue.getUser())?.let {
                userInfo.postValue(it)
            }
        })
        UserModelLoader.observeTimelines(glue, this, Observer {
            it?.let {
                // Newest first: an entry with a larger createTime comes before one with a smaller
                // createTime.
                timeline.postValue(it.timelines.sortedByDescending { entity -> entity.createTime })
            }
        })
        UserModelLoader.observeCards(glue, this, Observer {
            it?.let {
                card.postValue(it.cards)
            }
        })
        UserModelLoader.observeAlbum(glue, this, Observer {
            it?.let {
                album.postValue(it.album)
            }
        })
        UserModelLoader.observeLevel(glue, this, Observer {
            it?.let {
                level.postValue(it.level)
            }
        })
        UserModelLoader.observeCavaliers(glue, this, Observer {
            it?.let {
                // Highest point first.
                cavalier.postValue(it.cavaliers.sortedByDescending { entity -> entity.point })
            }
        })

        // Both requests run at once. Whichever answers first publishes a list holding only its own
        // kind until the other arrives.
        reqGiftInfo()
        reqMessageGiftInfo()
    }

    public override fun onCleared() {
        super.onCleared()
        mergedGifts.clear()
        // Moving to DESTROYED removes every observer registered with this owner. That includes
        // those added later by reqFamilyLevel, toggleFollow and likePost.
        mLifecycleRegistry.currentState = Lifecycle.State.DESTROYED
    }

    // Message gifts are marked as tease gifts and appended after the regular gifts
    private fun reqMessageGiftInfo() {
        RetrofitManager.instance.httpRequest(GiftApi::class.java, {
            getMessageGiftsStatistics(userId)
        }, {
            val gift = it.data?.gift ?: listOf()
            // Both gift responses share mergedGifts, and each one replaces only its own kind: tease gifts
            // here, regular gifts in reqGiftInfo. An empty response drops the old entries of that
            // kind but publishes nothing new.
            synchronized(mergedGifts) {
                mergedGifts.removeAll { bean -> bean.isTeaseGift }
                if (gift.isNotEmpty()) {
                    // The flag is set before adding, so a later reqGiftInfo removeAll keeps these
                    // entries.
                    gift.forEach { bean ->
                        bean.isTeaseGift = true
                    }
                    mergedGifts.addAll(gift)
                    this.gifts.postValue(mergedGifts.toList())
                }
            }
        }, onError = {
        }, scope = viewModelScope)
    }


    fun reqFamilyLevel(fid: Int) {
        // Non-positive ids are ignored and nothing is observed.
        if (fid <= 0) return
        // Each call adds another observer on the family with this fid. All of them post to
        // familyLevel until the view model is cleared.
        FamilyModelRepositoryGlue.observeFamily(fid).observe(this, Observer {
            it?.let {
                // Builds the bean from fLevel, flCurrentLevelMax and flTotal, in that order.
                familyLevel.postValue(FamilyLevelBean(it.family.fLevel, it.family.flCurrentLevelMax, it.family.flTotal))
            }
        })
    }

     fun reqGiftInfo() {
        RetrofitManager.instance.httpRequest(GiftApi::class.java, {
            getGiftUserStatistic(userId)
        }, {
            val gift = it.data?.gift ?: listOf()
            synchronized(mergedGifts) {
                // Regular gifts are those whose isTeaseGift is false, and the response entries are
                // added unflagged. For example, with mergedGifts [T1, T2] and response [R1, R2],
                // the result is [R1, R2, T1, T2].
                mergedGifts.removeAll { bean -> !bean.isTeaseGift }
                if (gift.isNotEmpty()) {
                    // Inserting at index 0 keeps regular gifts ahead of any tease gifts already
                    // present.
                    mergedGifts.addAll(0, gift)
                    // A copy is published, so later changes to mergedGifts do not reach observers.
                    this.gifts.postValue(mergedGifts.toList())
                }
            }
        }, onError = {
        }, scope = viewModelScope)
    }

    /**
     * Follows or unfollows userId by the stored relation of the viewer, tracks it when a param is
     * present, and refreshes the relation once the server accepts.
     */
    fun toggleFollow() {
        // The viewer's stored relation toward userId. If there is no matching entry, relation is
        // null.
        val relation = me.getRepository().socialRepository.relationRepository
            .listByUid(me.uid).firstOrNull { it.targetId == userId }
        // The choice between follow and unfollow rests on this locally stored state, not on a
        // server check.
        val followed = RelationState(relation?.relation).isFollowed
        val result = if (followed) unfollowUser(userId) else followUser(userId)
        // Tracking runs in GlobalScope on IO, so clearing the view model does not cancel it. Any
        // exception it throws is caught and dropped.
        param?.let { p ->
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    if (followed) {
                        BehaviorTracker.unsubscribe(p.sceneId, p.itemId, p.position, p.behaviorValue, p.token, p.expr)
                    } else {
                        BehaviorTracker.subscribe(p.sceneId, p.itemId, p.position, p.behaviorValue, p.token, p.expr)
                    }
                } catch (e: Exception) {
                }
            }
        }
        // Only an explicit true triggers the refresh. False or null leaves the stored relation as
        // it was.
        result.observe(this, Observer { success ->
            if (success == true) {
                me.relations(userId)
            }
        })
    }

    /**
     * show gets the call price items and whether to show the cost; an empty list shows nothing.
     */
    fun reqLinkFinancialItems(show: (List<ApiLinkFinancialItemBean>, Boolean) -> Unit) {
        RetrofitManager.instance.httpRequest(IntimacyService::class.java, {
            getCallingFinancialInfo(userId)
        }, {
            // Missing data, an empty item list or a failed request all end without calling show.
            val bean = it.data ?: return@httpRequest
            if (bean.items.isEmpty()) return@httpRequest
            show(bean.items, bean.showCost())
        }, onError = {
        }, scope = viewModelScope)
    }

    /**
     * The chat screen opens first; the click is tracked afterwards when a param is present.
     */
    fun startChat(context: Context) {
        IMMessageListActivity.Starter(context, userId).start()
        param?.let { p ->
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    BehaviorTracker.clickChat(p.sceneId, p.itemId, p.position, p.behaviorValue, p.token, p.expr)
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * Likes the post, or takes its like back when it is liked; once the server accepts, the
     * timeline is fetched again. The returned data is the post's stored entry.
     */
    fun likePost(post: TimelinePostBean): LiveData<UserTimelineEntity> {
        // The post's current liked state is passed as likeStatus == 1. On success the whole
        // timeline of glue is reloaded, not only this post.
        RetrofitManager.instance.httpRequest(PostApi::class.java, { toggleLike(post.likeStatus == 1, post) },
            { glue.refreshTimelines() }, scope = viewModelScope)
        // An empty observer is passed, so callers must observe the returned data themselves.
        return timeline(this, post.postId, Observer { })
    }

    /**
     * Delegates to UserModelLoader for glue with the caller's owner, so the entry is bound to that
     * owner's lifecycle rather than this view model's.
     */
    fun timeline(
        owner: LifecycleOwner,
        postId: String,
        observer: Observer<UserTimelineEntity>
    ): LiveData<UserTimelineEntity> = UserModelLoader.observeTimeline(glue, owner, postId, observer)
}
