package app.media

import com.galleza.shayla.model.ApiUserNearbyBean
import com.galleza.shayla.model.UserRecommendBean
import com.galleza.shayla.util.getGson
import com.google.gson.reflect.TypeToken
import com.tencent.mmkv.MMKV

/**
 * The first page of a discover list kept on disk under [name], so a page shows at once when opened.
 */
class DiscoverCache(name: String) {
    private val store: MMKV = MMKV.mmkvWithID(name)

    fun get(key: String, defaultValue: String): String = store.decodeString(key, defaultValue) ?: defaultValue

    fun put(key: String, sync: Boolean, value: String) {
        store.encode(key, value)
    }

    fun readNearByRecommend(gender: Int): List<UserRecommendBean> {
        val json = get(nearByKey(gender), "")
        if (json.isEmpty()) return emptyList()
        return try {
            getGson().fromJson<List<UserRecommendBean>>(json, object : TypeToken<List<UserRecommendBean>>() {}.type) ?: emptyList()
        } catch (e: Exception) {
            emptyList()
        }
    }

    fun updateNearBy(gender: Int, data: ApiUserNearbyBean) {
        put(nearByKey(gender), false, getGson().toJson(data.list))
    }

    private fun nearByKey(gender: Int) = "nearby_$gender"
}
