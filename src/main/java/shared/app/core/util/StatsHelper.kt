package shared.app.core.util

import app.log.Logger

/** Records, per scene, the options a user chose against their defaults, and logs each change. */
class StatsHelper(private val scene: String) {
    private val records = LinkedHashMap<String, Boolean>()

    fun record(key: String, default: Boolean, value: Boolean) {
        records[key] = value
        if (value != default) {
            Logger.d("$scene: $key=$value")
        }
    }
}
