/*
 * Pairs a relation entity with a state and an error message for subscribers.
 */
package com.galleza.shayla.repository.user

import androidx.annotation.Keep
import com.galleza.shayla.repository.entity.UserRelationEntity

@Keep
class UserRelationWrapper(state: Int = 0, error: String = "", val relation: UserRelationEntity)
    : EntityWrapper(state, error)
