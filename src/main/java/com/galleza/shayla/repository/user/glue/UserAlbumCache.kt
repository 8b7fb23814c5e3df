package com.galleza.shayla.repository.user.glue

import com.galleza.shayla.repository.user.UserModelRepository

val UserModelRepositoryGlue.cacheRepository: UserModelRepository
    get() = getRepository()

/**
 * Drops what is known of the user for the server's answer: the profile and the album are loaded
 * again.
 */
fun UserModelRepositoryGlue.invalidate() {
    refreshUser()
    refreshPhotos()
}
