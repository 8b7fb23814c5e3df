/*
 * Result wrapper carrying a user's photo list; the one-argument constructor marks it as good.
 */
package com.galleza.shayla.repository.user

import androidx.annotation.Keep
import com.galleza.shayla.repository.entity.UserPhotoEntity

@Keep
class UserAlbumWrapper(state: Int = 0, error: String = "", val album: List<UserPhotoEntity>) :
    EntityWrapper(state, error) {

    constructor(list: List<UserPhotoEntity>) : this(state = 0, error = "", album = list)
}
