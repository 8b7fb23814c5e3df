/*
 * Keeps the current user's A/B test configuration in memory, backed by a Room table and refreshed
 * from the server. loadFromDb merges the stored row for the current uid into abTestData and can
 * then call getInfoOnLine. getInfoOnLine posts the in-memory list, replaces the map with the
 * reply, copies the login_type id into LoginTypeAbConfig and saves the result. getTestId reads one
 * id and falls back to the default id when none is set. Database reads and writes are subscribed
 * on the RxJava io scheduler, so they can finish after the calling method has returned.
 */
package com.quavatro.ingkee.mechanism.roomdb

import app.log.Logger
import base.kit.common.module.abtest.AbTestDefaults
import base.kit.common.module.abtest.LoginTypeAbConfig
import base.kit.common.module.abtest.api.AbTestApi
import base.kit.common.module.abtest.api.AbTestRequest
import app.login.UserManager
import com.cynorex.network.RetrofitManager
import com.quavatro.ingkee.mechanism.roomdb.table.AbTestData
import io.reactivex.SingleObserver

class AbTestManager {

    companion object {

        /**
         * The instance is created on the first getInstance call. SYNCHRONIZED makes concurrent
         * first calls share that one instance.
         */
        private val instanceLazy: Lazy<AbTestManager> = lazy(LazyThreadSafetyMode.SYNCHRONIZED){
            AbTestManager()
        }

        fun getInstance(): AbTestManager{
            return instanceLazy.value
        }

    }

    //内存中的数据
    var abTestData : AbTestData = AbTestDefaults.createDefault()

    init {
        Logger.d("AbTestManager:初始化，当前内存中的默认数据为：$abTestData")
    }

    //从数据库中拿到数据
    fun loadFromDb(fetchOnline: Boolean){
        Logger.d("AbTestManager:开始读取数据库数据")
        // The query uses the uid that is current when this method is called. Both onSuccess and
        // onError continue to the server fetch when fetchOnline is set, so a missing or unreadable
        // row still leads to a request.
        GoogleRoomManager.getLazyInstance().dao.queryByUid(UserManager.ins().uid).
                subscribeOn(io.reactivex.schedulers.Schedulers.io()).
                subscribe(object: SingleObserver<AbTestData>{
                    override fun onSubscribe(d: io.reactivex.disposables.Disposable) {
                    }
                    override fun onSuccess(t: AbTestData) {
                        Logger.d("AbTestManager:获取数据库的数据：$t")
                        // The stored row is applied through syncData on the existing object, and
                        // the field itself is not reassigned here.
                        abTestData.syncData(t)
                        if (fetchOnline){
                            getInfoOnLine()
                        }
                    }
                    override fun onError(e: Throwable) {
                        Logger.d("AbTestManager:读取失败,msg=${e.message}")
                        if (fetchOnline){
                            getInfoOnLine()
                        }
                    }

                })
    }

    //从后台获取数据
    fun getInfoOnLine(){
        Logger.d("AbTestManager:开始从后台获取ab配置")
        RetrofitManager.request(AbTestApi::class.java,
                { api ->
                    abTestData.getMapAsList().forEach {item ->
                        if (item.getMTestKey() == "login_type" && LoginTypeAbConfig.testId != -1){
                            // A login_type id already recorded in LoginTypeAbConfig (anything
                            // other than -1) overrides the in-memory one before the list is sent.
                            item.setMTestID(LoginTypeAbConfig.testId)
                        }
                    }
                    val body = AbTestRequest(abTestData.getMapAsList())
                    api.getAbConfig(body)
                },
                {
                    // A reply with null data leaves both memory and the database unchanged.
                    if (it.data != null){

                        Logger.d("AbTestManager:获取ab配置成功，替换内存中的数据")

                        abTestData.replaceMapFromList(it.data!!.list)
                        abTestData.getMapAsList().forEach {item ->
                            if (item.getMTestKey() == "login_type"){
                                // This copies the server's login_type id back into
                                // LoginTypeAbConfig, the counterpart of the override applied when
                                // the request was built.
                                LoginTypeAbConfig.testId = item.getMTestID()
                            }
                        }//存入本地配置

                        saveToLocal(abTestData)
                        Logger.d("AbTestManager:获取到的数据为：$abTestData")
                    }
                },
                {
                    Logger.d("AbTestManager:后台获取ab配置失败，msg=${it.message}")
                }
        )
    }

    //获取用户的testId
    fun getTestId(key: String) : Int{
        // -1 is returned when the key has no entry. The same value also marks an entry that has no
        // server id yet.
        var currentUserId = -1
        Logger.d("AbTestManager:开始获取$key 的配置")
        abTestData.getInfoByKey(key)?.let {
            Logger.d("AbTestManager:已获取配置，testId=${it.getMTestID()}")
            // For example, with testId -1 and defaultId 2, testId becomes 2, is saved, and 2 is
            // returned. Later calls return 2 without saving again.
            if (it.getMTestID() == -1){
                Logger.d("AbTestManager:该测试未取得后台下发的配置，使用默认配置=${it.getMDefaultId()}")
                it.setMTestID(it.getMDefaultId())
                saveToLocal(abTestData)
            }
            currentUserId = it.getMTestID()
        } ?: run {
            Logger.d("AbTestManager:没有获取到配置")
        }
        Logger.d("AbTestManager:用户测试id=$currentUserId")
        return currentUserId
    }

    //重载ab数据，并重新获取ab数据，用于切换账号
    fun reloadAbTest(){
        // Resetting to defaults first means that if the new uid has no stored row, nothing from
        // the previous account remains. The state is then loaded and fetched again.
        this.abTestData = AbTestDefaults.createDefault()
        loadFromDb(true)
    }

    /**
     * 更新ab测试设置
     * 可能发生的情况：
     * 1.用户原先是未登录状态，手机上没有ab配置记录
     * 2.用户退出登录，手机上保留用户ab配置记录
     * 3.用户切换账号，手机上保留用户ab配置记录
     */
    fun updateSettings(){
        Logger.d("AbTestManager:abTest更新设置")
        // A uid of -1 marks data still at its defaults. The current uid is stamped onto it and the
        // server is asked directly, without reading the database.
        if (this.abTestData.getMUid() == -1){
            Logger.d("AbTestManager:之前未登录")
            /*数据库中并未存有数据，此时获取到的是默认的abtest配置*/
            //登录流程走正常流程
            abTestData.setMUid(UserManager.ins().uid)
            //发送网络请求，获取后台配置
            getInfoOnLine()
        }else{
            Logger.d("AbTestManager:切换账号")
            //先获取默认的abTest数据，再读取数据库
            reloadAbTest()
        }
    }

    /**
     * The insert's result is not awaited; SaveCallback only logs whether it succeeded.
     */
    private fun saveToLocal(data: AbTestData){
        Logger.d("AbTestManager:保存ab数据到本地")
        GoogleRoomManager.getLazyInstance().dao.insert(data)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(SaveCallback(data))
    }

    /**
     * The data reference is kept only so the success log can print what was saved.
     */
    class SaveCallback(private val data: AbTestData): SingleObserver<Long> {
        override fun onSubscribe(d: io.reactivex.disposables.Disposable) {
        }

        override fun onSuccess(t: Long) {
            // t is the value the insert emits, which is logged under the uid label.
            Logger.d("AbTestManager:保存数据成功，uid=$t")
            Logger.d("AbTestManager:保存的数据为：$data")
        }

        override fun onError(e: Throwable) {
            Logger.d("AbTestManager:保存失败，msg=${e.message}")
        }

    }
}
