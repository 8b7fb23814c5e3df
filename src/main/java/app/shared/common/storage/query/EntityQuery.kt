package app.shared.common.storage.query

import app.shared.core.objectbox.repository.RepositoryEntity
import io.objectbox.Box
import io.objectbox.query.QueryBuilder

/**
 * Reads and writes one entity type of a box; subclasses narrow the rows with buildQuery.
 */
abstract class EntityQuery<T : RepositoryEntity>(val box: Box<T>, val clazz: Class<T>) {

    abstract fun buildQuery(builder: QueryBuilder<T>, uniqueId: String)

    fun query(uniqueId: String = ""): List<T> {
        val builder = box.query()
        buildQuery(builder, uniqueId)
        return builder.build().find()
    }

    fun save(entity: T) {
        if (entity.id <= 0) {
            query(entity.unique).firstOrNull()?.let { entity.id = it.id }
        }
        box.put(entity)
    }
}
