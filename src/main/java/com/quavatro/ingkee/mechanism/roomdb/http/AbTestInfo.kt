/*
 * One A/B test entry. In JSON, the key and the received ID are named "key" and "value", while
 * mDefaultId keeps its field name and serves as the fallback when no ID arrived. mTestID stays
 * TEST_ID_NULL (-1) until a server value is copied in.
 */
package com.quavatro.ingkee.mechanism.roomdb.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class AbTestInfo : ProguardKeep {

    //AB测试的key值
    @SerializedName("key")
    var mTestKey = ""
    //AB测试的id值
    @SerializedName("value")
    var mTestID = TEST_ID_NULL

    //如果值没有拿到，新增key默认值
    var mDefaultId = TEST_ID_1

    constructor()

    constructor(key: String, defaultId: Int) {
        this.mTestKey = key
        this.mDefaultId = defaultId
    }

    override fun toString(): String {
        return "mTestKey = $mTestKey, mTestId = $mTestID,mDefaultId = $mDefaultId"
    }

    companion object {

        private const val TAG = "AbTestInfo"

        const val TEST_ID_NULL : Int = -1
        const val TEST_ID_0 : Int = 0
        const val TEST_ID_1 : Int = 1
        const val TEST_ID_2 : Int = 2
        const val TEST_ID_3 : Int = 3
        const val TEST_ID_4 : Int = 4
        const val TEST_ID_5 : Int = 5
    }

}
