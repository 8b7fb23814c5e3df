/*
 * Timeline rows of a user, listed newest first by createTime, plus one error flag shared by all
 * uids: setErrorState raises it before reporting, and any save lowers it again.
 */
package com.galleza.shayla.repository.user

import com.galleza.shayla.repository.entity.UserTimelineEntity

class UserTimelineRepository(val parent: UserModelRepository) :
    UserStoreRepository<UserTimelineEntity>(UserTimelineEntity::class.java, { parent.store }) {

    enum class ErrorState { NORMAL, ERROR }

    @Volatile
    var state: ErrorState = ErrorState.NORMAL

    fun query(uid: Int): List<UserTimelineEntity> = queryAll(uid).sortedByDescending { it.createTime }

    override fun setErrorState(uid: Int, state: Int, error: String) {
        this.state = ErrorState.ERROR
        super.setErrorState(uid, state, error)
    }

    override fun save(value: UserTimelineEntity) {
        state = ErrorState.NORMAL
        super.save(value)
    }
}
