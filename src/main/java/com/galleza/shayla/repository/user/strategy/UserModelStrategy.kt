/*
 * Fetches a user's profile over the network, turns the JSON payload into a UserModelEntity and
 * stores it in the repository; observers receive it by watching the repository. A uid-filtered
 * observer starts a fetch when subscribed and calls cancel when it errors or unsubscribes. Fetches
 * for the same key share one in-flight request through loadingKeys. When the uid belongs to the
 * logged-in user, UserManager is also given the fresh model and VIP flag, or just the cached VIP
 * flag when nothing changed.
 */
package com.galleza.shayla.repository.user.strategy

import android.os.Bundle
import android.util.SparseBooleanArray
import com.galleza.shayla.bean.UserDataBean
import com.galleza.shayla.constellation
import com.galleza.shayla.http.ApiUserAggregationBean
import com.galleza.shayla.objectbox.impl.ObjectboxStrategy
import com.galleza.shayla.repository.entity.UserModelEntity
import com.galleza.shayla.repository.user.UserModelRepository
import com.galleza.shayla.repository.utils.runOnIO
import com.galleza.shayla.repository.utils.toModel
import com.galleza.shayla.util.getGson
import com.cynorex.network.RetrofitManager
import com.quavatro.ingkee.common.plugin.model.UserModel
import com.quavatro.ingkee.mechanism.config.InkeConfig
import app.api.UserApi
import app.main.common.network.ResponseCallback
import app.media.ConstellationUtil
import app.log.Logger
import app.login.UserManager
import app.net.result.ApiResult
import rx.Observable
import rx.functions.Func1

class UserModelStrategy(private val repository: UserModelRepository) : ObjectboxStrategy<UserModelEntity>() {
    /**
     * Holds true for a key while its request is running and false once it finishes; every read and
     * write happens inside synchronized(loadingKeys), because the finish callback clears the flag
     * from request code rather than from this method.
     */
    private val loadingKeys = SparseBooleanArray()
    /**
     * Returns true both when it starts a request and when it finds one already running, so the
     * result does not tell a caller which case happened.
     */
    override fun execute(uid: Int, key: Int): Boolean {
        // a request for this key is already running
        synchronized(loadingKeys) {
            if (loadingKeys[key, false]) {
                return true
            } else {
                // The flag is set inside the same lock as the check, so two callers with the same
                // key cannot both get past the check and start duplicate requests.
                loadingKeys.put(key, true)
            }
        }

        // The validator treats only errorCode 0 as success; the last callback clears the key's
        // flag.
        RetrofitManager.request(
                UserApi::class.java,
                {
                    it.getUserInfo(uid)
                },
                { bean: UserDataBean ->
                    if (bean.data == null) {
                        // A response without data leaves both the cache and UserManager unchanged.
                        return@request
                    }
                    runOnIO {
                        val cacheEntity = repository.findByUid(uid)
                        // Identical raw JSON with a positive age means the cached entity is
                        // current, so parsing and saving are skipped and only the logged-in user's
                        // VIP flag is refreshed. An entity whose age is not positive is re-parsed
                        // on every response.
                        if (cacheEntity?.rawString == bean.data && cacheEntity.age > 0) {
                            if (uid == UserManager.ins().uid) {
                                UserManager.ins().setIsVip(cacheEntity.isVip)
                            }
                            return@runOnIO
                        } else {
                            // A parse failure gives null, which is logged only in the debug
                            // package; nothing is then saved or sent to UserManager.
                            val exUser: ExUserModel? = try {
                                getGson().fromJson(bean.data, ExUserModel::class.java)
                            } catch (e: Exception) {
                                if (InkeConfig.isDebugPkg) {
                                    Logger.error(e.toString())
                                }
                                null
                            }
                            var saveAndNotify: UserModelEntity? = null
                            exUser?.let {
                                // The entity takes the uid that was requested, not the parsed id,
                                // and stores the raw JSON so the next identical response can be
                                // recognised as cached.
                                saveAndNotify = it.toEntity()
                                saveAndNotify?.uid = uid
                                saveAndNotify?.rawString = bean.data
                            }
                            if (saveAndNotify != null) {
                                // The entity is saved before UserManager is updated, so the
                                // repository already holds the data that UserManager is given.
                                repository.saveUser(saveAndNotify!!)
                                if (uid == UserManager.ins().uid) {
                                    UserManager.ins().updateUser(saveAndNotify!!.toModel())
                                    UserManager.ins().setIsVip(saveAndNotify!!.isVip)
                                }
                            }
                        }
                    }
                },
                { bean: UserDataBean ->
                    runOnIO {
                        // A null or blank server message is replaced by a fixed fallback text
                        // before the error is reported for this uid.
                        val msg = if(bean.errorMsg.isNullOrBlank()) "网络不稳定，请重试" else bean.errorMsg
                        repository.notifyError(uid, 65536, msg)
                    }
                },
                // releases the key once the request has finished
                ResponseCallback { _: UserDataBean ->
                    synchronized(loadingKeys) {
                        loadingKeys.put(key, false)
                    }
                },
                validator = { bean: UserDataBean ->
                    bean.errorCode == 0
                }
        )
        return true
    }

    override fun observer(uid: Int, args: Bundle): Observable<UserModelEntity> {
        // A uid of 0 or below gives an error stream at once, without touching the repository; for
        // example uid 0 gives a message ending in "0".
        if (uid <= 0) {
            return Observable.error<UserModelEntity>(Throwable("observer uid must not <= 0."+uid))
        }
        var model = repository.observer()
        // The repository stream carries entities for every user, so the filter passes only those
        // whose uid matches.
        model = model.filter(UidFilter(uid))
        // Each new subscription triggers a fetch, so late subscribers also get fresh data.
        return model.doOnSubscribe { execute(uid) }
                .doOnError { cancel(uid) }
                .doOnUnsubscribe { cancel(uid) }
    }

    private fun executeFamily(user: UserModelEntity) {
        RetrofitManager.request(
                UserApi::class.java,
                {
                    // Asks the aggregation endpoint for the "family" section only.
                    it.getAggregation(user.uid, "family")
                },
                ExecuteFamily2(user)
        )
    }

    class UidFilter(val uid: Int) : Func1<UserModelEntity, Boolean> {
        override fun call(entity: UserModelEntity): Boolean {
            return entity.uid == uid
        }

    }

    /**
     * Changes the entity it was given: it writes the family's fid into it and saves it on the IO
     * thread; when the family section is missing, nothing happens.
     */
    inner class ExecuteFamily2(val user: UserModelEntity) : Function1<ApiResult<ApiUserAggregationBean>, Unit> {
        override fun invoke(it: ApiResult<ApiUserAggregationBean>) {
            it.data?.family?.let {
                runOnIO {
                    user.myFamilyId = it.fid
                    repository.updateMyFamilyId(user)
                }
            }
        }

    }

    /**
     * Gson fills these extra strings from the JSON; any field absent from the payload keeps its
     * empty default.
     */
    class ExUserModel : UserModel() {
        private val job: String = ""
        private val incoming: String = ""
        private val height: String = ""

        fun toEntity(): UserModelEntity {
            val entity = UserModelEntity()
            entity.uid = id
            entity.nick = nick
            entity.portrait = portrait
            entity.gender = gender
            entity.hometown = hometown ?: ""
            entity.birth = birth
            // Age and constellation are set only when a birth string is present; with no birth,
            // age keeps UserModelEntity's default.
            if (!birth.isNullOrBlank()) {
                entity.age = ConstellationUtil.calcAge(ConstellationUtil.strToCalendar(birth))
                entity.constellation = constellation(ConstellationUtil.strToCalendar(birth))
            }
            entity.description = description
            entity.timbre = timbre
            entity.location = location ?: ""
            entity.official = official
            // Only the value 1 counts as authenticated; 0, 2 or any other value maps to false.
            entity.authentication = authentication == 1
            entity.authenticationPhoto = authenticationPhoto
            entity.job = job
            entity.incoming = incoming
            entity.height = height
            entity.isVip = isVip()
            entity.countryCode = countryCode
            entity.achieveEmblem = achieveEmblem
            entity.isLimitedBirth = isLimitedBirth
            entity.isLimitedCountry = isLimitedCountry
            entity.isLimitedGender = isLimitedGender
            entity.lang = lang
            return entity
        }
    }
}
