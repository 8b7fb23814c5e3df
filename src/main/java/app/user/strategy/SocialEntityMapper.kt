/*
 * Builds a new UserSocialEntity from a network SocialResponse by copying its mutual, follower and
 * following counts; toEntity only delegates to buildEntity.
 */
package app.user.strategy

import com.galleza.shayla.repository.entity.UserSocialEntity
import com.galleza.shayla.repository.user.strategy.SocialResponse

object SocialEntityMapper {
    fun toEntity(response: SocialResponse) : UserSocialEntity {
        return buildEntity(response)
    }

    fun buildEntity(response: SocialResponse): UserSocialEntity {
        // The uid is not set here, so callers must assign it.
        return UserSocialEntity().apply {
            numMutual = response.numMutual
            numFollower = response.numFollower
            numFollowing = response.numFollowing
        }
    }
}
