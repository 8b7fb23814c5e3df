/*
 * ObjectBox entity for a user's profile: nick, portrait, personal details, verification, vip and
 * family fields, country and language, and limit flags. It is keyed by uid alone, so uid 42 gives
 * "42".
 */
package com.galleza.shayla.repository.entity

import app.shared.core.objectbox.repository.RepositoryEntity
import io.objectbox.annotation.Entity

@Entity
class UserModelEntity : RepositoryEntity() {

    override fun providerUnique(): String = "$uid"

    var uid: Int = 0

    var nick: String = ""

    var portrait: String = ""

    var gender: Int = 0

    var hometown: String = ""

    var birth: String = ""

    var age: Int = 0

    var constellation: String = ""

    var description: String = ""

    var timbre: Int = 0

    var location: String = ""

    var official: Int = 0

    /**
     * Java sees this as getAuthentication(), while isVip and the isLimited flags keep their is
     * names as getters; the cursor calls each one by those names.
     */
    var authentication: Boolean = false

    var authenticationPhoto: String = ""

    var job: String = ""

    var incoming: String = ""

    var height: String = ""

    var isVip: Boolean = false

    var myFamilyId: Int = 0

    var countryCode: String = ""

    var achieveEmblem: String = ""

    var isLimitedBirth: Boolean = false

    var isLimitedCountry: Boolean = false

    var isLimitedGender: Boolean = false

    var lang: String = ""

    /**
     * The server's JSON for this user as received, kept to skip re-parsing an unchanged answer.
     */
    var rawString: String = ""
}
