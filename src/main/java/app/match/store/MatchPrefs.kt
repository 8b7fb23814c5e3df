/*
 * Keeps per-user match settings in the default MMKV store, and every key gets the current user's
 * uid appended through userKey. Simple values are stored directly. Country, beauty face, sticker
 * and filter objects are stored as JSON through Jsons, and each of their getters returns a fixed
 * default when nothing is stored. Their save methods ignore null, so these calls never clear a
 * stored value. The uid is read on every call, so reads and writes follow whichever user is logged
 * in at that moment.
 */
package app.match.store

import com.galleza.shayla.link.bean.BeautyFaceBean
import com.galleza.shayla.link.bean.StickerModel
import com.galleza.shayla.linkshayla.FilterStoreEntity
import com.galleza.shayla.linkshayla.match.entity.MatchCountryModel
import com.galleza.shayla.repository.user.glue.UserModelRepositoryGlue
import com.tencent.mmkv.MMKV
import app.core.base.json.Jsons
import app.login.UserManager

class MatchPrefs {
    companion object Store {

        // per-user key: appends the current user's id
        fun userKey(key: String): String {
            val userId = UserManager.ins().uid
            // For example, key_skip_count with uid 42 becomes key_skip_count42.
            return key + userId
        }

        /**
         * Returns true only once per user. A missing key reads as true and that first call writes
         * false, so every later call returns false.
         */
        fun consumeFirstMatch(): Boolean {
            val kv = MMKV.defaultMMKV()
            val key = userKey("key_first_match")
            val first = kv.decodeBool(key, true)
            if (first) kv.encode(key, false)
            return first
        }

        fun setSkipCount(count: Int) {
            MMKV.defaultMMKV().encode(userKey("key_skip_count"), count)
        }

        fun getSkipCount(): Int {
            return MMKV.defaultMMKV().decodeInt(userKey("key_skip_count"), 0)
        }

        fun isRoomGuideShown(): Boolean {
            // Reads false until markRoomGuideShown has run for this user.
            return MMKV.defaultMMKV().decodeBool(userKey("key_room_guide"), false)
        }

        fun markRoomGuideShown() {
            MMKV.defaultMMKV().encode(userKey("key_room_guide"), true)
        }

        fun setStartConnectCount(count: Int) {
            MMKV.defaultMMKV().encode(userKey("key_start_connect_count"), count)
        }

        fun getStartConnectCount(): Int {
            return MMKV.defaultMMKV().decodeInt(userKey("key_start_connect_count"), 0)
        }

        fun setFreeClickTime(time: Long) {
            MMKV.defaultMMKV().encode(userKey("key_save_free_click_time"), time)
        }

        fun getFreeClickTime(): Long {
            // A stored 0L and a missing key read the same.
            return MMKV.defaultMMKV().decodeLong(userKey("key_save_free_click_time"), 0L)
        }

        fun saveCountry(country: MatchCountryModel.CountryInfo?) {
            if (country != null) {
                MMKV.defaultMMKV().encode(userKey("key_save_country"), Jsons.toJson(country))
            }
        }

        /**
         * Falls back to MatchCountryModel.getGlobal() when nothing is stored.
         */
        fun getCountry(): MatchCountryModel.CountryInfo {
            val json = MMKV.defaultMMKV().decodeString(userKey("key_save_country"), "")
            return if (json.isNullOrEmpty()) {
                MatchCountryModel.getGlobal()
            } else {
                Jsons.fromJson(json, MatchCountryModel.CountryInfo::class.java)
            }
        }

        fun setGender(gender: Int) {
            MMKV.defaultMMKV().encode(userKey("key_save_gender"), gender)
        }

        /**
         * An unset gender reads as 3. For a stored value of 2, the callback runs twice: first with
         * 0, then with 1 if the refreshed card's gender is 0. If no user is stored, it
         * stops after the first call. Any other stored value is passed through unchanged.
         */
        fun readGender(genderResult: (res: Int) -> Unit) {
            val gender = MMKV.defaultMMKV().decodeInt(userKey("key_save_gender"), 3)
            if (gender == 2) {
                genderResult.invoke(0)

                val user = UserModelRepositoryGlue.instance.apply { refreshCards() }.getUser() ?: return
                if (user.gender == 0) {
                    genderResult.invoke(1); return
                }
                if (gender == 1) {
                    genderResult.invoke(0); return
                }
            } else {
                genderResult.invoke(gender)
            }
        }

        fun saveBeautyFace(bean: BeautyFaceBean?) {
            if (bean != null) {
                MMKV.defaultMMKV().encode(userKey("key_face_info"), Jsons.toJson(bean))
            }
        }

        fun getBeautyFace(): BeautyFaceBean {
            val json = MMKV.defaultMMKV().decodeString(userKey("key_face_info"), "")
            // With nothing stored, a default bean is built inline from literal values, so changing
            // the default means editing this call.
            return if (json.isNullOrEmpty()) BeautyFaceBean(0,
                0.1f,
                0.3f,
                0.3f,
                0.15f,
                0.0f,
                0.0f,
                0.0f,
                0.0f,
                0.0f,
                0.0f,
                0.0f) else Jsons.fromJson(json, BeautyFaceBean::class.java)
        }

        fun saveStickerInfo(bean: StickerModel.StickerInfo?) {
            if (bean != null) {
                MMKV.defaultMMKV().encode(userKey("sticker_info"), Jsons.toJson(bean))
            }
        }

        fun getStickerInfo(): StickerModel.StickerInfo {
            // decodeString is called without a default here, so a missing key can read as null.
            // isNullOrEmpty handles both null and an empty string.
            val json = MMKV.defaultMMKV().decodeString(userKey("sticker_info"))
            return if (json.isNullOrEmpty()) StickerModel.StickerInfo(0, "", "", "") else Jsons.fromJson(json, StickerModel.StickerInfo::class.java)
        }

        fun saveFilterInfo(bean: FilterStoreEntity?) {
            if (bean != null) {
                MMKV.defaultMMKV().encode(userKey("key_filter_info"), Jsons.toJson(bean))
            }
        }

        fun getFilterInfo(): FilterStoreEntity {
            val json = MMKV.defaultMMKV().decodeString(userKey("key_filter_info"), "")
            // The default filter entity is built from literals, including a run of 50s, whenever
            // no JSON is stored.
            return if (json.isNullOrEmpty()) FilterStoreEntity(0, "", 0, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 0) else Jsons.fromJson(json, FilterStoreEntity::class.java)
        }

        fun setAutoVideo(isAuto: Boolean) {
            MMKV.defaultMMKV().encode(userKey("auto_video"), isAuto)
        }

        fun isAutoVideo(): Boolean {
            // Reads false until setAutoVideo(true) has been stored for this user.
            return MMKV.defaultMMKV().decodeBool(userKey("auto_video"), false)
        }
    }


}
