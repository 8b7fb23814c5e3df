/*
 * Converts a CavalierBean received from the API into a UserCavalierEntity.
 */
package app.api

import com.galleza.shayla.http.CavalierBean
import com.galleza.shayla.repository.entity.UserCavalierEntity

/**
 * Builds a new entity on each call, flattening the nested user fields (user.id becomes targetId)
 * and copying value and point as they are.
 */
fun CavalierBean.toEntity(): UserCavalierEntity {
    return UserCavalierEntity().apply {
        this.targetId = this@toEntity.user.id
        this.nick = this@toEntity.user.nick
        this.portrait = this@toEntity.user.portrait
        this.gender = this@toEntity.user.gender
        this.birth = this@toEntity.user.birth
        this.description = this@toEntity.user.description
        this.value = this@toEntity.value
        this.point = this@toEntity.point
    }
}
