/*
 * Pairs a family entity with EntityWrapper's state and error; @Keep shields it from code
 * shrinking.
 */
package com.galleza.shayla.repository.family

import androidx.annotation.Keep
import com.galleza.shayla.repository.entity.FamilyModelEntity
import com.galleza.shayla.repository.user.EntityWrapper

@Keep
open class FamilyModelWrapper(
    state: Int = 0,
    error: String = "",
    val family: FamilyModelEntity
) : EntityWrapper(state = state, error = error)
