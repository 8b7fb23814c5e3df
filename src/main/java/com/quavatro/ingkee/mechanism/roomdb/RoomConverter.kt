/*
 * Room type converter that stores a user's map of AbTestInfo entries as one JSON string column.
 * When writing, a serialization failure becomes an empty string. When reading, null, empty or
 * unparsable text becomes an empty map, so callers never receive null.
 */
package com.quavatro.ingkee.mechanism.roomdb

import android.text.TextUtils
import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.mechanism.roomdb.http.AbTestInfo
import app.log.Logger

class RoomConverter : ProguardKeep {

    @TypeConverter
    fun abListToDb(map: HashMap<String, AbTestInfo>): String {
        return try {
            Gson().toJson(map)
        } catch (e: Exception) {
            ""
        }
    }

    @TypeConverter
    fun dbToAbList(value: String?): HashMap<String, AbTestInfo> {
        val map = HashMap<String, AbTestInfo>()
        try {
            if (!TextUtils.isEmpty(value)) {
                // The TypeToken subclass keeps the generic HashMap<String, AbTestInfo> type at
                // runtime, which lets Gson build AbTestInfo values.
                map.putAll(Gson().fromJson<HashMap<String, AbTestInfo>>(value, HashMapTypeToken().type))
            }
        } catch (e: Exception) {
            Logger.d("RoomConverter:ab_test的db-map转换失败")
        }

        return map
    }

    private class HashMapTypeToken : TypeToken<HashMap<String, AbTestInfo>>()

    companion object {
        private const val TAG = "RoomConverter"
    }

}
