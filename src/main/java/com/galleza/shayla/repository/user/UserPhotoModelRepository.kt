package com.galleza.shayla.repository.user

import com.galleza.shayla.repository.entity.UserPhotoEntity

val UserModelRepository.userPhotoModelRepository: UserPhotoRepository
    get() = photoRepository

/**
 * Keeps album as uid's album in the order given, its positions counted from 1.
 */
fun UserPhotoRepository.updateUserPhoto(uid: Int, album: List<UserPhotoEntity>) {
    saveAlbum(uid, album.mapIndexed { index, photo ->
        photo.apply {
            this.uid = uid
            pos = index + 1
        }
    })
}
