package com.galleza.shayla.repository.user

import rx.Observable
import rx.subjects.BehaviorSubject

/**
 * Unread badge count (new fans) of the logged-in user, kept in memory for the session.
 */
class UserBadgeRepository(val parent: UserSocialRepository) {

    private val newFans = BehaviorSubject.create(0)

    fun saveNewFans(count: Int) {
        newFans.onNext(count)
    }

    fun newFansCount(): Int = newFans.value ?: 0

    fun observeNewFans(): Observable<Int> = newFans.distinctUntilChanged()
}
