package app.stringmap

import java.util.HashMap

/**
 * Store for stringMap.
 */
class StringMapStore {

    /**
     * A public var, so callers may replace the whole map as well as edit its entries.
     */
    var values = HashMap<String, String>()
}
