package com.galleza.shayla.repository.entity

import com.galleza.shayla.util.getGson
import com.galleza.shayla.objectbox.util.toJson2
import io.objectbox.converter.PropertyConverter

/**
 * Stores TimelineContent in ObjectBox as a JSON string and reads it back with Gson.
 */
class TimelineContentConverter : PropertyConverter<TimelineContent?, String?> {
    override fun convertToEntityProperty(databaseValue: String?): TimelineContent? {
        // Malformed or incompatible JSON yields null content instead of failing the entity load.
        return try {
            databaseValue?.let { getGson().fromJson(it, TimelineContent::class.java) }
        } catch (e: Exception) {
            null
        }
    }

    override fun convertToDatabaseValue(entityProperty: TimelineContent?): String? {
        // Null content is stored as a null column value.
        return entityProperty?.let { it.toJson2() }
    }
}
