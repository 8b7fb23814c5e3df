/*
 * Row keyed per user, whose unique key is the uid as text.
 */
package app.shared.core.objectbox.schema

import app.shared.core.objectbox.repository.RepositoryEntity

abstract class SchemaEntity : RepositoryEntity() {

    var uid: Int = 0

    override fun providerUnique(): String = "$uid"
}
