/*
 * Emptiness check for Java callers, where null counts as empty.
 */
package core.base.utils.collection

object CollectionUtils {

    @JvmStatic
    fun isEmpty(collection: Collection<*>?): Boolean = collection == null || collection.isEmpty()
}
