package lib.app.core.stats

import com.google.gson.JsonObject

/** The behaviorValue of a behavior report that names a user: a JSON object holding the uid. */
object EncodedIds {
    fun of(uid: Int): String = JsonObject().apply { addProperty("uid", uid) }.toString()
}
