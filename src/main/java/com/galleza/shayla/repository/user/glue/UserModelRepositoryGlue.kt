/*
 * Keeps one glue object per user id and connects Android lifecycle owners to the RxJava user data
 * streams of UserModelRepository. Each observe method checks the owner's state and takes the
 * repository's load stream for this uid. It drops repeats with a Func2 comparator, hands the
 * stream and a local-store fallback to LiveDataFactory, and attaches the observer before
 * returning. The matching refresh methods run the repository's strategy for the same uid, and
 * writes go through workOnIO. Each instance shares the repository lazily and holds its own
 * userCache, which getUser, setCachedUser and loadUser emissions fill.
 */
package com.galleza.shayla.repository.user.glue

import android.util.SparseArray
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import app.base.core.log.AppLogger
import app.login.UserManager
import app.shared.common.compare.AlbumComparator
import app.shared.common.repository.live.data.LiveDataFactory
import app.shared.common.repository.util.ListComparator
import app.shared.common.storage.query.EntityQuery
import com.galleza.shayla.repository.entity.AppConfigEntity
import com.galleza.shayla.repository.entity.UserModelEntity
import com.galleza.shayla.repository.entity.UserTimelineEntity
import com.galleza.shayla.repository.user.UserAlbumWrapper
import com.galleza.shayla.repository.user.UserCardWrapper
import com.galleza.shayla.repository.user.UserCavalierWrapper
import com.galleza.shayla.repository.user.UserFriendWrapper
import com.galleza.shayla.repository.user.UserIntimacyWrapper
import com.galleza.shayla.repository.user.UserLevelWrapper
import com.galleza.shayla.repository.user.UserModelRepository
import com.galleza.shayla.repository.user.UserModelWrapper
import com.galleza.shayla.repository.user.UserOnlineWrapper
import com.galleza.shayla.repository.user.UserRelationWrapper
import com.galleza.shayla.repository.user.UserSocialWrapper
import com.galleza.shayla.repository.user.UserTimelineRepository
import com.galleza.shayla.repository.user.UserTimelineWrapper
import com.galleza.shayla.util.workOnIO
import io.objectbox.query.QueryBuilder
import rx.functions.Func2

/**
 * Constructing one directly gives an object that is not held in the shared cache, so its userCache
 * is separate from that of the instance get2 returns for the same uid.
 */
class UserModelRepositoryGlue(val uid: Int = 0) {
    companion object {
        /**
         * SparseArray keyed by uid, created on the first access to cache.
         */
        private val glue = lazy { SparseArray<UserModelRepositoryGlue>() }
        val cache get() = glue.value

        fun get2(remoteId: Int): UserModelRepositoryGlue {
            // Locks on the companion object, the same lock clear() takes, so the check and the
            // insert happen as one step: two threads asking for uid 42 receive the same instance.
            return synchronized(UserModelRepositoryGlue) {
                cache[remoteId] ?: UserModelRepositoryGlue(remoteId).also {
                    cache.put(remoteId, it)
                }
            }
        }

        /**
         * The default is evaluated on each call, so after the logged-in uid changes, a call with
         * no argument returns the instance for the new uid while the old one stays cached.
         */
        fun getInstance(uid: Int = UserManager.ins().uid): UserModelRepositoryGlue = get2(uid)

        /**
         * This lookup and the others down to userModelOf all delegate to get2 with no extra logic.
         */
        fun forUid(uid: Int): UserModelRepositoryGlue = get2(uid)

        fun forSelf(): UserModelRepositoryGlue = getCurrent()

        fun getModel(uid: Int): UserModelRepositoryGlue = get2(uid)

        fun getLiveData(uid: Int): UserModelRepositoryGlue = get2(uid)

        fun getUserLiveData(uid: Int): UserModelRepositoryGlue = get2(uid)

        fun getUserModel(uid: Int): UserModelRepositoryGlue = get2(uid)

        fun of(uid: Int): UserModelRepositoryGlue = get2(uid)

        fun get(uid: Int = UserManager.ins().uid): UserModelRepositoryGlue = get2(uid)

        fun getOrCreate(uid: Int): UserModelRepositoryGlue = get2(uid)

        fun userModel(uid: Int): UserModelRepositoryGlue = get2(uid)

        /**
         * JvmStatic exposes this lookup as a static method to Java callers.
         */
        @JvmStatic
        fun userModelOf(uid: Int): UserModelRepositoryGlue = get2(uid)

        val instance: UserModelRepositoryGlue
            get() = getCurrent()

        /**
         * Reads the uid afresh on every call, so instance and forSelf follow the current login.
         */
        fun getCurrent(): UserModelRepositoryGlue {
            val uid = UserManager.ins().uid
            return get2(uid)
        }

        /**
         * Instances already handed out keep working, but the next get2 for any uid builds a new
         * object with an empty userCache.
         */
        fun clear() {
            synchronized(UserModelRepositoryGlue) {
                cache.clear()
            }
        }
    }

    /**
     * Resolved on first use, then held for the life of this instance.
     */
    private val repository = lazy { UserModelRepository.get() }

    /**
     * Built on the first getConfigModel call. The filter uses the repository's uid at query time,
     * not this instance's uid.
     */
    private val configModel = lazy {
        val box = getRepository().store.boxFor(AppConfigEntity::class.java)
        object : EntityQuery<AppConfigEntity>(box, AppConfigEntity::class.java) {
            override fun buildQuery(builder: QueryBuilder<AppConfigEntity>, uniqueId: String) {
                val currentUid = getRepository().uid
                // With uid 0 and a blank id, the builder is returned with no filter added. With
                // uid 5 and a blank id, it filters on uid == 5.
                if (currentUid <= 0 && uniqueId.isBlank()) {
                    return
                }
                // a unique id takes precedence over the owner's uid
                if (!uniqueId.isBlank()) {
                    builder.filter { it.unique == uniqueId }
                } else if (currentUid > 0) {
                    builder.filter { it.uid == currentUid }
                }
            }
        }
    }

    fun getConfigEntity(): AppConfigEntity? {
        // Yields the first match of the query, or null when nothing matches.
        return getConfigModel().query().firstOrNull()
    }

    fun getConfigModel() = configModel.value

    fun getRepository() = repository.value

    private var userCache: UserModelEntity? = null

    /**
     * The first call reads the store. If nothing is found, userCache stays null and the next call
     * reads the store again. Once a user is found, later calls return that same object without a
     * read.
     */
    fun getUser(): UserModelEntity? {
        var cache = userCache
        if (cache == null) {
            cache = getRepository().findByUid(uid)
            userCache = cache
        }
        return cache
    }

    /**
     * Never reads the store; it stays null until getUser finds a user or setCachedUser is called.
     */
    fun getCachedUser() = userCache

    /**
     * JvmName gives the Java getter a different name, since the default getter would clash with
     * the JVM signature of fun getUser().
     */
    val user: UserModelEntity?
        @JvmName("userEntity") get() = getUser()

    /**
     * Passes == as the predicate, so an emission whose user equals the previous user is dropped.
     */
    fun observeUser(
            owner: LifecycleOwner,
            observer: Observer<UserModelWrapper>
    ) = observerUserPredicate(owner, observer) { old, new -> old == new }

    fun observerUserPredicate(
            owner: LifecycleOwner,
            observer: Observer<UserModelWrapper>,
            predicate: (UserModelEntity, UserModelEntity) -> Boolean
    ): LiveData<UserModelWrapper> {
        // A destroyed owner gets ObservableLiveData.empty(), and no repository stream is created
        // or observed here.
        return when (owner.lifecycle.currentState) {
            Lifecycle.State.DESTROYED -> ObservableLiveData.empty()
            else -> {
                // The distinct step runs before doOnNext, so userCache changes only for emissions
                // that pass through. Error wrappers are among those, because PredicateComparator
                // never treats an error as a repeat.
                val source = getRepository().loadUser(uid)
                        .distinctUntilChanged(PredicateComparator(predicate))
                        .doOnNext { setCachedUser(it.user) }
                // falls back to the locally stored user
                LiveDataFactory.create(source) { getRepository().findByUid(uid)?.let { UserModelWrapper(user = it) } }
                        .also { d ->
                            d.observe(owner, observer)
                        }
            }
        }
    }

    /**
     * Adapts a two-entity predicate to the Func2 that RxJava's distinctUntilChanged takes, where
     * true means the new item is a repeat and is dropped.
     */
    private class PredicateComparator(
            private val predicate: (UserModelEntity, UserModelEntity) -> Boolean
    ) : Func2<UserModelWrapper, UserModelWrapper, Boolean> {
        override fun call(old: UserModelWrapper, new: UserModelWrapper): Boolean {
            // Example: equal users with a non-error new wrapper give true, so the item is dropped.
            // Equal users with new.isError() give false, so the item is passed on.
            return !new.isError() && predicate(old.user, new.user)
        }
    }

    fun setCachedUser(user: UserModelEntity?) {
        userCache = user
    }

    /**
     * Alias that forwards to setUser.
     */
    fun saveUser(entity: UserModelEntity) = setUser(entity)

    fun setUser(entity: UserModelEntity) {
        // Every entity is written, the cached object too after a change. The save does not
        // update userCache; userCache changes only through setCachedUser.
        // The save runs through workOnIO, so the caller does not wait for the write.
        workOnIO {
            getRepository().saveUser(entity)
        }
    }

    fun refresh() = refreshUser()

    fun refreshUser() {
        // userStrategy is nullable; when it is absent, the call does nothing.
        getRepository().userStrategy?.execute(uid)
    }

    fun observerUserCards(
            owner: LifecycleOwner,
            observer: Observer<UserCardWrapper>
    ): LiveData<UserCardWrapper> {
        return when (owner.lifecycle.currentState) {
            Lifecycle.State.DESTROYED -> ObservableLiveData.empty()
            else -> {
                // Both lists are copied with toList before comparison, and each comparison is
                // logged with the uid and the error flag of the new wrapper.
                val source = getRepository().loadCard(uid)
                        .distinctUntilChanged(Func2 { old, new ->
                            AppLogger.d("UserModelRepositoryGlue.cards():$uid, ${new.isError()}")
                            !new.isError() && ListComparator.areSame(old.cards.toList(), new.cards.toList())
                        })
                LiveDataFactory.create(source) {
                    // A null list from the card repository gives a null fallback rather than an
                    // empty wrapper.
                    getRepository().cardRepository.listByUid(uid)?.let {
                        UserCardWrapper(cards = it)
                    }
                }.also {
                    it.observe(owner, observer)
                }
            }
        }
    }

    fun refreshCards() {
        getRepository().cardStrategy?.execute(uid)
    }

    fun observerUserAlbum(
            owner: LifecycleOwner,
            observer: Observer<UserAlbumWrapper>
    ): LiveData<UserAlbumWrapper> {
        return when (owner.lifecycle.currentState) {
            Lifecycle.State.DESTROYED -> ObservableLiveData.empty()
            else -> {
                // Same flow as the cards stream, but AlbumComparator decides whether two photo
                // lists are the same.
                val source = getRepository().loadPhoto(uid)
                        .distinctUntilChanged(Func2 { old, new ->
                            AppLogger.d("UserModelRepositoryGlue.album():$uid, ${new.isError()}")
                            !new.isError() && AlbumComparator.areSame(old.album.toList(), new.album.toList())
                        })
                LiveDataFactory.create(source) {
                    getRepository().photoRepository.listByUid(uid)?.let {
                        UserAlbumWrapper(album = it)
                    }
                }.also {
                    it.observe(owner, observer)
                }
            }
        }
    }

    fun refreshPhotos() {
        getRepository().photoStrategy?.execute(uid)
    }

    fun observerUserTimelines(
            owner: LifecycleOwner,
            observer: Observer<UserTimelineWrapper>
    ): LiveData<UserTimelineWrapper> {
        return when (owner.lifecycle.currentState) {
            Lifecycle.State.DESTROYED -> ObservableLiveData.empty()
            else -> {
                // AlbumPhotoComparator, defined below, compares the timelines lists and passes
                // error wrappers through.
                val source = getRepository().loadTimeline(uid)
                        .distinctUntilChanged(AlbumPhotoComparator)
                LiveDataFactory.create(source) {
                    getRepository().timelineRepository.listByUid(uid)?.let {
                        // Stored timelines are wrapped with ErrorState.NORMAL, so a fallback value
                        // never carries an error state.
                        UserTimelineWrapper(it, UserTimelineRepository.ErrorState.NORMAL)
                    }
                }.also {
                    it.observe(owner, observer)
                }
            }
        }
    }

    fun refreshTimelines() {
        getRepository().timelineStrategy?.execute(uid)
    }

    fun timeline(entity: UserTimelineEntity) {
        // Writes one timeline entity through workOnIO; the caller does not wait for the save.
        workOnIO {
            getRepository().timelineRepository.save(entity)
        }
    }

    fun updateFamilyId(fid: Int) {
        workOnIO {
            // When no user is stored, the new entity takes this instance's uid.
            val mine = getUser() ?: UserModelEntity().apply {
                uid = this@UserModelRepositoryGlue.uid
            }
            // When a user was cached, this changes the object userCache holds, so getCachedUser
            // shows the new id before updateMyFamilyId runs.
            mine.myFamilyId = fid
            getRepository().updateMyFamilyId(mine)
        }
    }

    fun observerUserCavaliers(
            owner: LifecycleOwner,
            observer: Observer<UserCavalierWrapper>
    ): LiveData<UserCavalierWrapper> {
        return when (owner.lifecycle.currentState) {
            Lifecycle.State.DESTROYED -> ObservableLiveData.empty()
            else -> {
                val source = getRepository().loadCavalier(uid)
                        .distinctUntilChanged(CavalierComparator)
                LiveDataFactory.create(source) {
                    getRepository().cavalierRepository.listByUid(uid)?.let {
                        UserCavalierWrapper(cavaliers = it)
                    }
                }.also {
                    it.observe(owner, observer)
                }
            }
        }
    }

    fun observerUserOnline(
            owner: LifecycleOwner,
            observer: Observer<UserOnlineWrapper>
    ): LiveData<UserOnlineWrapper> {
        return when (owner.lifecycle.currentState) {
            Lifecycle.State.DESTROYED -> ObservableLiveData.empty()
            else -> {
                // The online, social and level streams compare their single held value with ==,
                // logging each comparison.
                val source = getRepository().loadOnline(uid)
                        .distinctUntilChanged(Func2 { old, new ->
                            AppLogger.d("UserModelRepositoryGlue.online():$uid, ${new.isError()}")
                            !new.isError() && old.online == new.online
                        })
                LiveDataFactory.create(source) {
                    getRepository().onlineRepository.let { repo ->
                        repo.findByUid(uid)?.let { UserOnlineWrapper(online = it) }
                    }
                }.also {
                    it.observe(owner, observer)
                }
            }
        }
    }

    fun refreshOnline() {
        getRepository().onlineStrategy?.execute(uid)
    }

    fun observerUserIntimacy(
            other: Int,
            owner: LifecycleOwner,
            observer: Observer<UserIntimacyWrapper>
    ): LiveData<UserIntimacyWrapper> {
        return when (owner.lifecycle.currentState) {
            Lifecycle.State.DESTROYED -> ObservableLiveData.empty()
            else -> {
                // Keyed by both uid and other. The fallback picks the first stored intimacy of uid
                // whose targetId equals other: for other 7, that is the first record targeting 7,
                // or null when there is none.
                val source = getRepository().socialRepository.loadIntimacy(uid, other)
                        .distinctUntilChanged(IntimacyComparator)
                LiveDataFactory.create(source) {
                    getRepository().socialRepository.let { repo ->
                        repo.intimacyRepository.listByUid(uid).firstOrNull { it.targetId == other }?.let {
                            UserIntimacyWrapper(intimacy = it)
                        }
                    }
                }.also {
                    it.observe(owner, observer)
                }
            }
        }
    }

    fun observerUserFriends(
            type: Int,
            owner: LifecycleOwner,
            observer: Observer<UserFriendWrapper>
    ): LiveData<UserFriendWrapper> {
        return when (owner.lifecycle.currentState) {
            Lifecycle.State.DESTROYED -> ObservableLiveData.empty()
            else -> {
                // The comparator also passes through every refresh wrapper, so a refresh reaches
                // the observer even when the list is unchanged.
                val source = getRepository().socialRepository.loadFriends(uid, type, 0)
                        .distinctUntilChanged(Func2 { old, new ->
                            AppLogger.d(
                                    "UserModelRepositoryGlue.friends():$uid, " +
                                            "${new.isError()}, ${new.isRefresh()}"
                            )
                            !new.isError() && !new.isRefresh() &&
                                    ListComparator.areSame(old.friends.toList(), new.friends.toList())
                        })
                LiveDataFactory.create(source) {
                    getRepository().socialRepository.let { repo ->
                        val data = repo.findByUid(uid)
                        // Type 0 reads numMutual, 1 numFollowing, 2 numFollower, and any other
                        // type gives 0. The count goes into numFollower whatever the type, so type
                        // 1 with numFollowing 12 gives numFollower = 12.
                        val count = when (type) {
                            0 -> data?.numMutual ?: 0
                            1 -> data?.numFollowing ?: 0
                            2 -> data?.numFollower ?: 0
                            else -> 0
                        }
                        val friends = repo.friendRepository.listByUid(uid).filter { it.type == type }
                        UserFriendWrapper(numFollower = count, type = type, friends = friends)
                    }
                }.also {
                    it.observe(owner, observer)
                }
            }
        }
    }

    fun refreshFriendTypes() {
        // Resets the friend page for each of the three types that observerUserFriends maps to
        // counts, with first left at true.
        listOf(0, 1, 2).forEach {
            refreshFriend(it)
        }
    }

    fun refreshFriend(
            type: Int,
            first: Boolean = true
    ) {
        // Delegates the page reset for this uid and type to the social repository.
        getRepository().socialRepository.resetFriendPage(uid, type, first)
    }

    fun saveGift(gift: String) {
        // Locks on this instance, so two saveGift calls on the same glue cannot interleave their
        // read and save. Calls on different instances are not ordered by this lock.
        synchronized(this) {
            // With no stored config, a new AppConfigEntity is filled and saved.
            val entity = getConfigEntity() ?: AppConfigEntity()
            val repo = getConfigModel()
            entity.apply {
                // The uid comes from the repository, not from this instance's uid.
                this.uid = getRepository().uid
                this.gift = gift
                this.unique = providerUnique()
            }
            repo.save(entity)
        }
    }

    fun observerUserRelations(
            other: Int,
            owner: LifecycleOwner,
            observer: Observer<UserRelationWrapper>
    ): LiveData<UserRelationWrapper> {
        return when (owner.lifecycle.currentState) {
            Lifecycle.State.DESTROYED -> ObservableLiveData.empty()
            else -> {
                // Same flow as intimacy: keyed by uid and other, with the fallback taking the
                // first stored relation whose targetId equals other.
                val source = getRepository().socialRepository.loadRelation(uid, other)
                        .distinctUntilChanged(RelationComparator)
                LiveDataFactory.create(source) {
                    getRepository().socialRepository.let { repo ->
                        repo.relationRepository.listByUid(uid).firstOrNull { it.targetId == other }?.let {
                            UserRelationWrapper(relation = it)
                        }
                    }
                }.also {
                    it.observe(owner, observer)
                }
            }
        }
    }

    fun relations(other: Int) {
        workOnIO {
            // Runs the relation strategy with other as its argument rather than uid; a null
            // strategy means nothing runs.
            getRepository().socialRepository.getRelationStrategy()?.execute(other)
        }
    }

    fun observerUserSocial(
            owner: LifecycleOwner,
            observer: Observer<UserSocialWrapper>
    ): LiveData<UserSocialWrapper> {
        return when (owner.lifecycle.currentState) {
            Lifecycle.State.DESTROYED -> ObservableLiveData.empty()
            else -> {
                val source = getRepository().loadSocial(uid)
                        .distinctUntilChanged(Func2 { old, new ->
                            AppLogger.d("UserModelRepositoryGlue.social():$uid, ${new.isError()}")
                            !new.isError() && old.social == new.social
                        })
                LiveDataFactory.create(source) {
                    getRepository().socialRepository.let { repo ->
                        repo.findByUid(uid)?.let { UserSocialWrapper(social = it) }
                    }
                }.also {
                    it.observe(owner, observer)
                }
            }
        }
    }

    fun refreshSocial() {
        getRepository().socialStrategy?.execute(uid)
    }

    fun observerUserLevel(
            owner: LifecycleOwner,
            observer: Observer<UserLevelWrapper>
    ): LiveData<UserLevelWrapper> {
        return when (owner.lifecycle.currentState) {
            Lifecycle.State.DESTROYED -> ObservableLiveData.empty()
            else -> {
                val source = getRepository().loadLevel(uid)
                        .distinctUntilChanged(Func2 { old, new ->
                            AppLogger.d("UserModelRepositoryGlue.level():$uid, ${new.isError()}")
                            !new.isError() && old.level == new.level
                        })
                LiveDataFactory.create(source) {
                    getRepository().levelRepository.let { repo ->
                        repo.findByUid(uid)?.let { UserLevelWrapper(level = it) }
                    }
                }.also {
                    it.observe(owner, observer)
                }
            }
        }
    }

    /**
     * These comparator objects hold no state, so one instance of each serves every stream, and
     * each one treats an error wrapper as new. Cavalier lists are compared without toList copies.
     */
    private object CavalierComparator : Func2<UserCavalierWrapper, UserCavalierWrapper, Boolean> {
        override fun call(old: UserCavalierWrapper, new: UserCavalierWrapper) =
                !new.isError() && ListComparator.areSame(old.cavaliers, new.cavaliers)
    }

    private object IntimacyComparator :
            Func2<UserIntimacyWrapper, UserIntimacyWrapper, Boolean> {
        override fun call(old: UserIntimacyWrapper, new: UserIntimacyWrapper) =
                !new.isError() && old.intimacy == new.intimacy
    }

    private object RelationComparator :
            Func2<UserRelationWrapper, UserRelationWrapper, Boolean> {
        override fun call(old: UserRelationWrapper, new: UserRelationWrapper) =
                !new.isError() && old.relation == new.relation
    }

    private object AlbumPhotoComparator : Func2<UserTimelineWrapper, UserTimelineWrapper, Boolean> {
        override fun call(old: UserTimelineWrapper, new: UserTimelineWrapper) =
                !new.isError() && ListComparator.areSame(old.timelines, new.timelines)
    }
}
