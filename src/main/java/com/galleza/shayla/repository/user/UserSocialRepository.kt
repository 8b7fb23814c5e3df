/*
 * Holds a user's social counts and acts as the parent of the relation, intimacy, friend and badge
 * sub-repositories, which are created lazily. Saves and error marking go through a lazily built
 * reducer and the SocialNotifier. loadFriends, loadIntimacy and loadRelation turn a strategy's
 * observable stream into wrapper objects that carry a state and an error. Each strategy must be
 * set through its setter before the matching load call; until then that call returns an error
 * observable.
 */
package com.galleza.shayla.repository.user

import android.os.Bundle
import app.core.data.repository.base.BaseRepository
import app.lib.core.repository.base.QueryRequest
import app.lib.core.repository.base.RefreshRequest
import app.lib.core.store.reducer.ObjectboxReducer
import app.lib.core.store.reducer.UploadResult
import app.lib.core.store.reducer.queryFirst
import app.log.Logger
import app.user.strategy.UserBadgeStrategy
import com.galleza.shayla.objectbox.impl.ObjectboxNotifier
import com.galleza.shayla.objectbox.impl.ObjectboxStrategy
import com.galleza.shayla.repository.entity.UserFriendEntity
import com.galleza.shayla.repository.entity.UserIntimacyEntity
import com.galleza.shayla.repository.entity.UserRelationEntity
import com.galleza.shayla.repository.entity.UserSocialEntity
import rx.Observable
import rx.functions.Func1

class UserSocialRepository(val parent: UserModelRepository)
    : BaseRepository<UserSocialEntity>(SocialNotifier()) {

    /**
     * Each sub-repository is created on first access, with this repository as its parent.
     */
    val relationRepository by lazy {
        UserRelationRepository(this)
    }

    val intimacyRepository by lazy {
        UserIntimacyRepository(this)
    }

    val friendRepository by lazy {
        UserFriendRepository(this)
    }

    val badgeRepository by lazy {
        UserBadgeRepository(this)
    }

    private val socialBox by lazy { ObjectboxReducer(parent.store.boxFor(UserSocialEntity::class.java), UserSocialEntity::class.java, notifier) }

    fun getUserId() = parent.uid

    fun getBox() = socialBox

    fun getStore() = parent.store

    fun getRelationStrategy() = relationStrategy

    fun setRelationStrategy(relationStrategy: ObjectboxStrategy<UserRelationEntity>?) {
        this.relationStrategy = relationStrategy
    }

    fun setIntimacyStrategy(intimacyStrategy: ObjectboxStrategy<UserIntimacyEntity>?) {
        this.intimacyStrategy = intimacyStrategy
    }

    fun setBadgeStrategy(badgeStrategy: UserBadgeStrategy?) {
        this.badgeStrategy = badgeStrategy
    }

    fun setFriendStrategy(friendStrategy: ObjectboxStrategy<UserFriendEntity>?) {
        this.friendStrategy = friendStrategy
    }

    override fun setErrorState(uid: Int, errorState: Int, error: String) {
        super.setErrorState(uid, errorState, error)
        // Only the first social row for the uid is marked and emitted; if there is none, only the
        // base state is set.
        queryFirst(this, uid)?.let {
            it._state = errorState
            it._error = error
            notifier.emit(it)
        }
    }

    override fun requestRefresh(uid: Int, uniqueId: String) {
        socialBox.dispatch(RefreshRequest(uid, uniqueId))
    }

    override fun save(value: UserSocialEntity) {
        var social = value
        // An entity with no stored id copies its three counts onto the stored row for its uid, if
        // there is one, and that row is saved instead, keeping its id.
        if (social.id <= 0) {
            queryFirst(this, social.uid)?.apply {
                numMutual = social.numMutual
                numFollower = social.numFollower
                numFollowing = social.numFollowing
                social = this
            }
        }
        social.unique = social.providerUnique()
        socialBox.dispatch(UploadResult(social))
    }

    fun loadFriends(uid: Int, type: Int, start: Int): Observable<UserFriendWrapper> {
        val bundle = Bundle()
        bundle.putInt("type", type)
        bundle.putInt("start", start)
        // With no friend strategy the chain yields null and falls through to the error observable
        // below.
        friendStrategy?.observer(uid, bundle)
            ?.map { byRefresh ->
                val entity = queryFirst(this, uid)
                // Type picks the count: 0 gives mutual, 1 following and 2 follower. Any other
                // type, or a missing social row, gives 0.
                val num = when(type) {
                    0 -> entity?.numMutual ?: 0
                    1 -> entity?.numFollowing ?: 0
                    2 -> entity?.numFollower ?: 0
                    else -> 0
                }
                val list = mutableListOf<UserFriendEntity>().apply {
                    // Rows are re-read on every emission and kept only when they match the
                    // requested type, so each wrapper carries the rows stored at that moment.
                    friendRepository.queryAll(uid).forEach {
                        if (it.type == type) {
                            this.add(it)
                        }
                    }
                }
                UserFriendWrapper(
                    type = type,
                    followNum = num,
                    list = list
                ).also {
                    it.state = if (byRefresh.isState(66306)) -1 else if (byRefresh.isState(1)) 1 else 0
                    // During a refresh, a blank error is replaced by the type as text, for example
                    // "2" for followers. FriendRefreshFilter passes a refresh only when its error
                    // equals that text. Outside a refresh, the error is kept only if the source
                    // reports one.
                    it.error = if (it.isRefresh()) {
                        if (byRefresh.error.isBlank()) {
                            type.toString()
                        } else {
                            byRefresh.error
                        }
                    } else {
                        if (byRefresh.isError) {
                            byRefresh.error
                        } else {
                            ""
                        }
                    }
                }
            }?.filter(FriendRefreshFilter)?.let {
                return it
            }
        return Observable.error(Throwable("please init friend repo first."))
    }

    fun resetFriendPage(uid: Int, type: Int, start: Boolean) {
        // the page token keeps the uid above the low 8 bits that hold the friend type
        val token = uid shl 8 or type
        // Nothing runs unless the strategy holds a bundle for this token. For example, uid 5 and
        // type 2 give 1282. A type above 255 would spill into the uid bits. With start false, the
        // bundle's existing start value is reused.
        friendStrategy?.bundle?.get(token)?.apply {
            if (start) {
                putInt("start", 0)
            }
            friendStrategy?.execute(uid, token)
        }
    }

    /**
     * The result is matched on the uid's string form; uniqueId only goes into the query request.
     */
    override fun findEntity(uid: Int, uniqueId: String): UserSocialEntity? {
        return socialBox
            .dispatch(QueryRequest(uid, uniqueId))
            .find(uid.toString()).firstOrNull()
    }

    fun loadIntimacy(uid: Int, targetId: Int): Observable<UserIntimacyWrapper> {
        val bundle = Bundle()
        bundle.putInt("other", targetId)
        // The target id travels in the bundle under "other", and each intimacy entity the strategy
        // emits becomes a wrapper.
        intimacyStrategy?.observer(uid, bundle)
            ?.map(IntimacyWrapMapper)?.let {
                return it
            }
        return Observable.error(Throwable("please init intimacy repo first.uid = $uid"))
    }

    fun loadRelation(uid: Int, targetId: Int): Observable<UserRelationWrapper> {
        val bundle = Bundle()
        bundle.putInt("other", targetId)
        // The target id travels under "other" as in loadIntimacy, and each emitted relation entity
        // becomes a wrapper.
        relationStrategy?.observer(uid, bundle)
            ?.map(RelationWrapMapper)?.let {
                return it
            }
        return Observable.error(Throwable("please init relation repo first.uid = $uid"))
    }

    /**
     * These strategies stay null until their setters run, and each load method returns an error
     * observable while its strategy is null.
     */
    private var relationStrategy: ObjectboxStrategy<UserRelationEntity>? = null

    private var intimacyStrategy: ObjectboxStrategy<UserIntimacyEntity>? = null

    private var friendStrategy: ObjectboxStrategy<UserFriendEntity>? = null

    private var badgeStrategy: UserBadgeStrategy? = null

    class SocialNotifier : ObjectboxNotifier<UserSocialEntity>()

    private object IntimacyWrapMapper : Func1<UserIntimacyEntity, UserIntimacyWrapper> {
        override fun call(intimacy: UserIntimacyEntity): UserIntimacyWrapper {
            return UserIntimacyWrapper(
                intimacy = intimacy
            ).also {
                // An entity in state 66305 maps to -1 and any other maps to 0; the error text
                // passes through unchanged.
                it.state = if (intimacy.isState(66305)) {
                    -1
                } else {
                    0
                }
                it.error = intimacy.error
            }
        }
    }

    private object RelationWrapMapper : Func1<UserRelationEntity, UserRelationWrapper> {
        override fun call(relation: UserRelationEntity): UserRelationWrapper {
            return UserRelationWrapper(
                relation = relation
            ).also {
                // Same mapping as IntimacyWrapMapper: state 66305 gives -1, any other gives 0, and
                // the error is copied.
                it.state = if (relation.isState(66305)) {
                    -1
                } else {
                    0
                }
                it.error = relation.error
            }
        }
    }

    private object FriendRefreshFilter : Func1<UserFriendWrapper, Boolean> {
        override fun call(friendWrapper: UserFriendWrapper): Boolean {
            Logger.d("UserSocialRepository.friends():${friendWrapper.isRefresh()}, ${friendWrapper.isError()}, ${friendWrapper.isOK()}, ${friendWrapper.type}, ${friendWrapper.error}")
            // Passes a wrapper that is OK, is an error, or is a refresh whose error equals its
            // type as text, which is the marker loadFriends sets. Each wrapper checked is logged
            // first.
            return (friendWrapper.isRefresh() && friendWrapper.type.toString() == friendWrapper.error) || friendWrapper.isError() || friendWrapper.isOK()
        }
    }
}
