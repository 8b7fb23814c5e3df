/*
 * Result wrapper carrying one intimacy row with its state and error.
 */
package com.galleza.shayla.repository.user

import androidx.annotation.Keep
import com.galleza.shayla.repository.entity.UserIntimacyEntity

@Keep
class UserIntimacyWrapper(state: Int = 0, error: String = "", val intimacy: UserIntimacyEntity) :
    EntityWrapper(state, error)
