/*
 * ObjectBox entity that holds a user's rich and charm progress side by side. For each it keeps the
 * current value, level, difference to the next level, current level maximum, total, title and
 * image.
 */
package com.galleza.shayla.repository.entity

import app.shared.core.objectbox.repository.RepositoryEntity
import io.objectbox.annotation.Entity

@Entity
class UserLevelEntity : RepositoryEntity() {

    /**
     * The key is uid alone, so user 42 maps to "42".
     */
    override fun providerUnique(): String = "$uid"

    var uid: Int = 0

    var richCurrentValue: Int = 0

    var richLevel: Int = 0

    var richNextDiff: Int = 0

    var richCurrentLevelMax: Int = 0

    var richTotal: Int = 0

    var richLevelTitle: String = ""

    var richImage: String = ""

    var charmCurrentValue: Int = 0

    var charmLevel: Int = 0

    var charmNextDiff: Int = 0

    var charmCurrentLevelMax: Int = 0

    var charmTotal: Int = 0

    var charmLevelTitle: String = ""

    var charmImage: String = ""
}
