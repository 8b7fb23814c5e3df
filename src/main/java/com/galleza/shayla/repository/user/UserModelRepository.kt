/*
 * Keeps one ObjectBox store per logged-in user, together with the user-model repository built on
 * it. It also hands out child repositories and turns strategy observers into wrapper streams. The
 * companion get() caches a single instance. When the current uid differs from the uid that
 * instance captured, get() closes the old store and opens a new one, so callers should fetch
 * through get() or ins() instead of holding an instance across logins. Reads and writes go through
 * a lazily built Reducer that pairs the UserModelEntity box with the notifier. Each load method
 * needs its strategy field assigned first; otherwise it returns an error Observable.
 */
package com.galleza.shayla.repository.user

import android.annotation.SuppressLint
import android.content.Context
import app.common.core.reducer.action.Reducer
import app.lib.core.store.reducer.UploadResult
import app.core.data.repository.base.BaseRepository
import app.lib.core.repository.base.QueryRequest
import app.lib.core.repository.base.RefreshRequest
import app.repository.RepositoryContext
import app.common.core.repository.objectbox.MyObjectBox
import app.log.Logger
import app.login.UserManager
import com.galleza.shayla.logMessage
import com.galleza.shayla.objectbox.impl.ObjectboxNotifier
import com.galleza.shayla.objectbox.impl.ObjectboxStrategy
import com.galleza.shayla.repository.entity.UserCardEntity
import com.galleza.shayla.repository.entity.UserCavalierEntity
import com.galleza.shayla.repository.entity.UserLevelEntity
import com.galleza.shayla.repository.entity.UserModelEntity
import com.galleza.shayla.repository.entity.UserOnlineEntity
import com.galleza.shayla.repository.entity.UserPhotoEntity
import com.galleza.shayla.repository.entity.UserSocialEntity
import com.galleza.shayla.repository.entity.UserTimelineEntity
import io.objectbox.BoxStore
import io.objectbox.exception.DbException
import io.objectbox.kotlin.boxFor
import java.io.File
import okhttp3.internal.closeQuietly
import rx.Observable
import rx.functions.Func1

class UserModelRepository private constructor(val context: Context) : BaseRepository<UserModelEntity>(UserModelNotifier()) {
    /**
     * Read once on first access, so an instance stays bound to the uid that was current then;
     * get() compares against this value to decide whether to rebuild.
     */
    private val me by lazy { UserManager.ins().getUid() }
    /**
     * Each user gets a separate directory, filesDir/objectbox/User_Repository_<uid>; for uid 42
     * that is objectbox/User_Repository_42. resetBoxStore passes the same name to deleteAllFiles.
     */
    private val name by lazy { "User_Repository_$me" }
    private val objectbox by lazy {
        MyObjectBox.builder()
                .apply { androidContext(context) }
                .directory(File(context.filesDir, "objectbox/$name"))
                .build()
    }
    val uid: Int get() = me

    val store: BoxStore get() = objectbox

    /**
     * Built on first use, and touching objectbox here opens the store if buildBox has not already
     * done so.
     */
    private val reducer by lazy { Reducer(objectbox.boxFor(UserModelEntity::class), UserModelEntity::class.java, notifier) }

    /**
     * Each child repository is created on first access and receives this instance as its
     * constructor argument.
     */
    val onlineRepository by lazy { UserOnlineRepository(this) }

    val cardRepository by lazy { UserCardRepository(this) }

    val socialRepository by lazy { UserSocialRepository(this) }

    val timelineRepository by lazy { UserTimelineRepository(this) }

    val photoRepository by lazy { UserPhotoRepository(this) }

    val levelRepository by lazy { UserLevelRepository(this) }

    val imageCacheRepository by lazy { UserImageCacheRepository(this) }

    val cavalierRepository by lazy { UserCavalierRepository(this) }

    /**
     * These strategies start null and are assigned from outside. Each load method reads its field
     * at call time and returns an error Observable while the field is still null.
     */
    var userStrategy: ObjectboxStrategy<UserModelEntity>? = null

    var onlineStrategy: ObjectboxStrategy<UserOnlineEntity>? = null

    var cardStrategy: ObjectboxStrategy<UserCardEntity>? = null

    var timelineStrategy: ObjectboxStrategy<UserTimelineEntity>? = null

    var photoStrategy: ObjectboxStrategy<UserPhotoEntity>? = null

    var levelStrategy: ObjectboxStrategy<UserLevelEntity>? = null

    var socialStrategy: ObjectboxStrategy<UserSocialEntity>? = null

    var cavalierStrategy: ObjectboxStrategy<UserCavalierEntity>? = null

    companion object {
        @SuppressLint("StaticFieldLeak")
        private lateinit var repository: UserModelRepository

        // a new repository is built whenever the current user changes
        fun get(context: Context?  = RepositoryContext.appContext): UserModelRepository {
            // Locking on the companion object makes the check-and-replace atomic, so two callers
            // of get() cannot both open a store for the same user.
            synchronized(this) {
                if(context == null) {
                    throw IllegalArgumentException("ctx must not be null.")
                }
                if(!::repository.isInitialized) {
                    // If buildBox throws, the assignment is skipped and repository stays
                    // uninitialised, so the next call tries again.
                    repository = UserModelRepository(context).also { it.buildBox() }
                } else {
                    // With a cached me of 5 and getUid() now returning 7, store 5 is closed and
                    // store 7 is opened.
                    if(repository.me != UserManager.ins().getUid()) {
                        repository.destroyBox()
                        repository = UserModelRepository(context).also { it.buildBox() }
                    }
                }
                return repository
            }

        }

        /**
         * Uses the default RepositoryContext.appContext, so ins() throws IllegalArgumentException
         * when that context is null.
         */
        fun ins(): UserModelRepository = get()
    }

   /**
    * Opens the store eagerly. On DbException it logs the error, deletes this user's store files
    * through resetBoxStore, and rethrows, so get() does not cache the failed instance.
    */
   fun buildBox() {
        Logger.d(logMessage("buildBox():$me"))

        try {
            // touching the lazy store opens it
            synchronized(objectbox) {
                objectbox
            }
        } catch (e: DbException) {
            Logger.d(logMessage(e.toString()))
            resetBoxStore(context)
            throw e
        }
    }

    /**
     * Closes the store without throwing. When me is zero or negative, the store files are deleted
     * as well. Because synchronized touches objectbox, a store that was never opened gets opened
     * here before it is closed.
     */
    fun destroyBox() {
        Logger.d(logMessage("destroyBox():$me"))
        synchronized(objectbox) {
            objectbox.closeQuietly()
            if (me<=0) {
                resetBoxStore(context)
            }
        }
    }

    private fun resetBoxStore(context: Context) {
        try {
            // empties BoxStore's static set before the store files are deleted
            val field = BoxStore::class.java.getDeclaredField("openFiles").also {
                it.isAccessible = true
            }
            val names = field.get(null) as MutableSet<String>
            synchronized(names) {
                if (!names.isEmpty()) {
                    names.clear()
                }
                (names as Object).notifyAll()
            }
            BoxStore.deleteAllFiles(context, name)
        } catch (e:Exception) {
            Logger.d(logMessage(e.toString()))
        }
    }

    /**
     * Forwards the refresh to the reducer as a RefreshRequest for this uid and uniqueId.
     */
    override fun requestRefresh(uid: Int, uniqueId: String) {
        reducer.reduce(RefreshRequest(uid, uniqueId))
    }

    /**
     * After the base class records the error, the entity found for uid gets _state and _error set
     * and is emitted through notifier. No reducer call follows here, and if no entity exists
     * nothing is emitted.
     */
    override fun setErrorState(uid: Int, state: Int, error: String) {
        super.setErrorState(uid, state, error)
        val entity = query(uid)
        entity?._state = state
        entity?._error = error
        entity?.also { notifier.emit(it) }
    }

    override fun saveUser(value: UserModelEntity) {
        var saved: UserModelEntity = value
        // merge
        if (value.id <= 0) {
            val local = query(value.uid, value.providerUnique())

            //如果本地有记录，就更新数据。如果本来没有数据，直接保存value。
            if (local != null) {

                with(local) {
                    nick = value.nick
                    portrait = value.portrait
                    gender = value.gender
                    hometown = value.hometown
                    birth = value.birth
                    description = value.description
                    timbre = value.timbre
                    location = value.location
                    official = value.official
                    authentication = value.authentication
                    authenticationPhoto = value.authenticationPhoto
                    rawString = value.rawString
                    age = value.age
                    constellation = value.constellation
                    job = value.job
                    incoming = value.incoming
                    height = value.height
                    isVip = value.isVip
                    // Only a positive incoming id replaces the stored one. For example, a local
                    // value of 12 with an incoming 0 keeps 12.
                    if (value.myFamilyId > 0) myFamilyId = value.myFamilyId
                    countryCode = value.countryCode
                    achieveEmblem = value.achieveEmblem
                    isLimitedBirth = value.isLimitedBirth
                    isLimitedCountry = value.isLimitedCountry
                    isLimitedGender = value.isLimitedGender
                    lang = value.lang
                }
                saved = local
            }
        }
        reducer.reduce(UploadResult(saved))
    }

    /**
     * Uses the same merge as saveUser but copies only myFamilyId. Unlike saveUser, it copies zero
     * or negative values too, so this path can clear the family id.
     */
    fun updateMyFamilyId(value: UserModelEntity) {
        var saved: UserModelEntity = value
        // merge
        if (value.id <= 0) {
            val local = query(value.uid, value.providerUnique())

            if (local != null) {
                with(local) {
                    myFamilyId = value.myFamilyId
                }
                saved = local
            }
        }
        reducer.reduce(UploadResult(saved))
    }

    override fun query(uid: Int, uniqueId: String): UserModelEntity? {
        // Sends a QueryRequest through the reducer, keeps the entries that one(uid.toString())
        // selects, and returns the first of them or null.
        return reducer.reduce(QueryRequest(uid, uniqueId)).one(uid.toString()).firstOrNull()
    }

    /**
     * Each entity the user strategy emits is mapped through UserWrapFunc into a UserModelWrapper.
     */
    fun loadUser(uid: Int) =
        userStrategy?.observer(uid)?.map(UserWrapFunc)
            ?: Observable.error(Throwable("please init user repo first.uid = $uid"))

    object UserWrapFunc: Func1<UserModelEntity, UserModelWrapper> {
        override fun call(t: UserModelEntity): UserModelWrapper {
            return UserModelWrapper(entity = t).also {
                // The wrapper's state is -1 when the entity reports this state code through
                // isState, and 0 otherwise; the error text is copied across. The other wrap
                // functions and load lambdas follow the same pattern, each with its own code.
                it.state = if (t.isState(65536)) {
                    -1
                } else 0
                it.error = t.error
            }
        }
    }

    fun loadOnline(uid: Int) =
        onlineStrategy?.observer(uid)?.map(OnlineWrapFunc)
                ?: Observable.error(Throwable("please init online repo first.uid = $uid"))

    object OnlineWrapFunc: Func1<UserOnlineEntity, UserOnlineWrapper> {
        override fun call(t: UserOnlineEntity): UserOnlineWrapper {
            return UserOnlineWrapper(entity = t).also {
                it.state = if (t.isState(65792)) {
                    -1
                } else 0
                it.error = t.error
            }
        }
    }

    fun loadCard(uid: Int) =
        cardStrategy?.observer(uid)?.map { entity ->
           val list = cardRepository.query(uid)
            UserCardWrapper(list = list).also {
                it.state = if (entity.isState(66048)) {
                    -1
                } else 0
                it.error = entity.error
            }
        }
                ?: Observable.error(Throwable("please init card repo first.uid = $uid"))

    fun loadTimeline(uid: Int) =
        timelineStrategy?.observer(uid)?.map {
            val list = timelineRepository.query(uid)
            // Unlike the other loaders, state comes from timelineRepository.state rather than from
            // the entity. errorOrigin is 0 only when that state is NORMAL and -1 otherwise, and
            // errorRepo carries the emitted entity's error.
            UserTimelineWrapper(list = list,
                    state = timelineRepository.state,
                    errorOrigin = if (timelineRepository.state == UserTimelineRepository.ErrorState.NORMAL) 0 else -1,
                    errorRepo = it.error)
        }?: Observable.error(Throwable("please init timeline repo first.uid = $uid"))

    fun loadPhoto(uid: Int) =
        photoStrategy?.observer(uid)?.map { entity ->
            val list = photoRepository.queryAll(uid)
            UserAlbumWrapper(list = list).also {
                it.state = if (entity.isState(66048)) {
                    -1
                } else 0
                it.error = entity.error
            }
        }?: Observable.error(Throwable("please init album repo first.uid = $uid"))

    fun loadLevel(uid: Int) =
        levelStrategy?.observer(uid)?.map(LevelWrapFunc)
                ?: Observable.error(Throwable("please init level repo first.uid = $uid"))

    object LevelWrapFunc: Func1<UserLevelEntity, UserLevelWrapper> {
        override fun call(t: UserLevelEntity): UserLevelWrapper {
            return UserLevelWrapper(entity = t).also {
                it.state = if (t.isState(65536)) {
                    -1
                } else 0
                it.error = t.error
            }
        }
    }

    fun loadSocial(uid: Int) =
        socialStrategy?.observer(uid)?.map(SocialWrapFunc)
                ?: Observable.error(Throwable("please init social repo first.uid = $uid"))

    object SocialWrapFunc: Func1<UserSocialEntity, UserSocialWrapper> {
        override fun call(t: UserSocialEntity): UserSocialWrapper {
            return UserSocialWrapper(entity = t).also {
                it.state = if (t.isState(66304)) {
                    -1
                } else 0
                it.error = t.error
            }
        }
    }

    fun loadCavalier(uid: Int) =
        cavalierStrategy?.observer(uid)?.map { entity ->
            val list = cavalierRepository.query(uid)
            UserCavalierWrapper(list = list).also {
                it.state = if (entity.isState(66308)) {
                    -1
                } else 0
                it.error = entity.error
            }
        }?: Observable.error(Throwable("please init social repo first.uid = $uid"))


    /**
     * Passed to the base class in the constructor; the reducer and setErrorState both emit through
     * this notifier.
     */
    private class UserModelNotifier: ObjectboxNotifier<UserModelEntity>()
}
