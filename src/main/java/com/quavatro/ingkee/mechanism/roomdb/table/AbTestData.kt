/*
 * Room row that holds every A/B test entry for one user, keyed by uid, with the map stored through
 * RoomConverter. A new row takes the current uid from UserManager and starts with an empty map.
 * putInfo registers keys with their defaults, and replaceMapFromList and syncData then copy only
 * test IDs into entries that already exist. Every method locks on the row, so calls from different
 * threads do not interleave.
 */
package com.quavatro.ingkee.mechanism.roomdb.table

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.mechanism.roomdb.http.AbTestInfo
import app.login.UserManager

/**
 * 对应数据库的一行记录,同一个uid对应同一份实验key和值
 */
@Entity(tableName = "ab_test_data")
class AbTestData : ProguardKeep {

    //用uid作为主键 根据用户id区分是哪一个用户的ab实验数据
    @PrimaryKey
    @ColumnInfo(name = "uid")
    var mUid: Int

    //map<key,value<key,id>>
    @ColumnInfo(name = "ab_test")
    var mInfoMap: HashMap<String, AbTestInfo>

    init {
        val uid = UserManager.ins().uid
        this.mUid = uid
        this.mInfoMap = HashMap()
    }

    @Synchronized
    fun getInfoByKey(key: String): AbTestInfo? {
        return mInfoMap[key]
    }

    @Synchronized
    fun getMapAsList(): ArrayList<AbTestInfo> {
        val list = ArrayList<AbTestInfo>()
        for (entry in mInfoMap.entries) {
            list.add(entry.value)
        }
        return list
    }

    @Synchronized
    fun putInfo(key: String, defaultValue: Int) {
        // This replaces any existing entry for the key, so that entry's received ID resets to
        // TEST_ID_NULL.
        this.mInfoMap[key] = AbTestInfo(key, defaultValue)
    }

    @Synchronized
    fun replaceMapFromList(list: List<AbTestInfo>) {
        //遍历实验内容对象列表
        for (info in list) {
            //取出实验内容中定位ab实验的key
            val infoInDb = mInfoMap[info.mTestKey]
            //如果当前map对应的key存在
            if (infoInDb != null) {
                // Keys missing from the map are ignored. For example, a list entry with key "x"
                // changes nothing unless putInfo("x", ...) ran first.
                infoInDb.mTestID = info.mTestID
            }
        }
    }

    @Synchronized
    fun syncData(data: AbTestData) {
        this.mUid = data.mUid

        for ((key) in mInfoMap) {
            //取出从数据库中读出的ab测试的key-value的对象
            //如果存在与请求结果中返回的ab测试一直
            val infoInDb = data.mInfoMap[key]
            if (infoInDb != null) {
                //更新该条ab测试的值为重新请求的值
                val infoInRam = mInfoMap[key]
                if (infoInRam != null) {
                    infoInRam.mTestID = infoInDb.mTestID
                }

            }
        }
    }

    @Synchronized
    override fun toString(): String {
        var result = ""
        for ((_, value) in mInfoMap) {
            result += value.toString() + "\n"
        }
        return "uid=$mUid\n$result"
    }
}
