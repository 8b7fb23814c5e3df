/*
 * Converts user profiles between the plugin's UserModel and the repository's UserModelEntity, and
 * provides two helpers that run a block on a coroutine dispatcher. The two mappers mirror each
 * other field by field. On the way to the entity, the model's Int flags become Booleans and null
 * hometown or location become empty strings. On the way back, the Booleans become 1 or 0.
 */
package com.galleza.shayla.repository.utils

import com.galleza.shayla.repository.entity.UserModelEntity
import com.quavatro.ingkee.common.plugin.model.UserModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Launches in GlobalScope, so the block is not cancelled with any screen or lifecycle.
 */
inline fun runOnIO(crossinline action: () -> Unit) {
    GlobalScope.launch (Dispatchers.IO) { action() }
}

/**
 * Each call creates a new MainScope that is neither kept nor cancelled.
 */
inline fun runOnMain(crossinline action: () -> Unit) {
    MainScope().launch { action() }
}

fun UserModel.toEntity(): UserModelEntity {
    return UserModelEntity().also {
        it.uid = id
        it.nick = nick
        it.portrait = portrait
        it.gender = gender
        it.hometown = hometown ?: ""
        it.birth = birth
        // Only 1 counts as VIP, so a value of 2 becomes false here and comes back from toModel as
        // 0.
        it.isVip = isVip == 1
        it.description = description
        it.timbre = timbre
        it.location = location ?: ""
        it.official = official
        it.authentication = authentication == 1
        it.authenticationPhoto = authenticationPhoto
        it.countryCode = countryCode
        it.achieveEmblem = achieveEmblem
        it.isLimitedBirth = isLimitedBirth
        it.isLimitedCountry = isLimitedCountry
        it.isLimitedGender = isLimitedGender
        it.lang = lang
    }
}

fun UserModelEntity.toModel(): UserModel {
    return UserModel().also {
        it.id = uid
        it.nick = nick
        it.portrait = portrait
        it.gender = gender
        it.hometown = hometown ?: ""
        it.birth = birth
        it.isVip = if (this.isVip) 1 else 0
        it.description = description
        it.timbre = timbre
        it.location = location ?: ""
        it.official = official
        it.authentication = if (authentication) 1 else 0
        it.countryCode = countryCode
        it.achieveEmblem = achieveEmblem
        it.isLimitedBirth = isLimitedBirth
        it.isLimitedCountry = isLimitedCountry
        it.isLimitedGender = isLimitedGender
        it.lang = lang
    }

}
