/*
 * Stored row compared by class and id only, so two unsaved rows of one class, both with id 0, are
 * equal.
 */
package app.store.entity

import io.objectbox.annotation.Id

abstract class BaseEntity {

    @Id
    var id: Long = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || other.javaClass != javaClass) return false
        return id == (other as BaseEntity).id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
}
