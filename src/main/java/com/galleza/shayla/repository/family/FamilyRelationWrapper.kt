/*
 * Pairs a relation entity with EntityWrapper's state and error; @Keep shields it from code
 * shrinking.
 */
package com.galleza.shayla.repository.family

import androidx.annotation.Keep
import com.galleza.shayla.repository.entity.FamilyRelationEntity
import com.galleza.shayla.repository.user.EntityWrapper

@Keep
open class FamilyRelationWrapper(
    state: Int = 0,
    error: String = "",
    val relation: FamilyRelationEntity
) : EntityWrapper(state = state, error = error)
