/*
 * Forwards each subscription to the matching observer method of the given UserModelRepositoryGlue
 * and hands back the LiveData that method returns, with several names reaching each method. View
 * overloads first wrap the view in a new ViewLifecycleOwner. Only observeTimeline builds its own
 * LiveData, narrowing the timelines down to one post.
 */
package app.repository.loader

import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import app.lifecycle.ViewLifecycleOwner
import com.galleza.shayla.repository.entity.UserTimelineEntity
import com.galleza.shayla.repository.user.UserAlbumWrapper
import com.galleza.shayla.repository.user.UserCardWrapper
import com.galleza.shayla.repository.user.UserCavalierWrapper
import com.galleza.shayla.repository.user.UserLevelWrapper
import com.galleza.shayla.repository.user.UserModelWrapper
import com.galleza.shayla.repository.user.UserRelationWrapper
import com.galleza.shayla.repository.user.UserSocialWrapper
import com.galleza.shayla.repository.user.UserTimelineWrapper
import com.galleza.shayla.repository.user.glue.UserModelRepositoryGlue

/**
 * Subscribes screens, views and view models to one user's data in UserModelRepositoryGlue. Each
 * observer stays subscribed for the life of its owner; a view stands for its own
 * ViewLifecycleOwner.
 */
object UserModelLoader {

    /**
     * Makes a new ViewLifecycleOwner on every call, so two calls for one view subscribe under two
     * separate owners.
     */
    private fun ownerOf(view: View): LifecycleOwner = ViewLifecycleOwner(view)

    /**
     * The base for observeUser, load and loadUser; returns the LiveData from glue.observeUser
     * unchanged.
     */
    @JvmStatic
    fun observe(
        glue: UserModelRepositoryGlue,
        owner: LifecycleOwner,
        observer: Observer<UserModelWrapper>
    ): LiveData<UserModelWrapper> = glue.observeUser(owner, observer)

    @JvmStatic
    fun observeUser(
        glue: UserModelRepositoryGlue,
        owner: LifecycleOwner,
        observer: Observer<UserModelWrapper>
    ): LiveData<UserModelWrapper> = observe(glue, owner, observer)

    @JvmStatic
    fun load(
        glue: UserModelRepositoryGlue,
        owner: LifecycleOwner,
        observer: Observer<UserModelWrapper>
    ): LiveData<UserModelWrapper> = observe(glue, owner, observer)

    @JvmStatic
    fun loadUser(
        glue: UserModelRepositoryGlue,
        owner: LifecycleOwner,
        observer: Observer<UserModelWrapper>
    ): LiveData<UserModelWrapper> = observe(glue, owner, observer)

    /**
     * View variant: the subscription lasts as long as the ViewLifecycleOwner made for this view.
     */
    @JvmStatic
    fun observeUserModel(
        glue: UserModelRepositoryGlue,
        view: View,
        observer: Observer<UserModelWrapper>
    ): LiveData<UserModelWrapper> = observe(glue, ownerOf(view), observer)

    /**
     * Relation variant: other is forwarded as the first argument, and observeRelations and
     * loadRelation route here.
     */
    @JvmStatic
    fun observeRelation(
        glue: UserModelRepositoryGlue,
        other: Int,
        owner: LifecycleOwner,
        observer: Observer<UserRelationWrapper>
    ): LiveData<UserRelationWrapper> = glue.observerUserRelations(other, owner, observer)

    @JvmStatic
    fun observeRelations(
        glue: UserModelRepositoryGlue,
        other: Int,
        owner: LifecycleOwner,
        observer: Observer<UserRelationWrapper>
    ): LiveData<UserRelationWrapper> = observeRelation(glue, other, owner, observer)

    @JvmStatic
    fun loadRelation(
        glue: UserModelRepositoryGlue,
        other: Int,
        owner: LifecycleOwner,
        observer: Observer<UserRelationWrapper>
    ): LiveData<UserRelationWrapper> = observeRelation(glue, other, owner, observer)

    @JvmStatic
    fun observeAlbum(
        glue: UserModelRepositoryGlue,
        owner: LifecycleOwner,
        observer: Observer<UserAlbumWrapper>
    ): LiveData<UserAlbumWrapper> = glue.observerUserAlbum(owner, observer)

    /**
     * The same as the owner overload, with a fresh ViewLifecycleOwner for the view.
     */
    @JvmStatic
    fun observeAlbum(
        glue: UserModelRepositoryGlue,
        view: View,
        observer: Observer<UserAlbumWrapper>
    ): LiveData<UserAlbumWrapper> = observeAlbum(glue, ownerOf(view), observer)

    @JvmStatic
    fun observeCavaliers(
        glue: UserModelRepositoryGlue,
        owner: LifecycleOwner,
        observer: Observer<UserCavalierWrapper>
    ): LiveData<UserCavalierWrapper> = glue.observerUserCavaliers(owner, observer)

    @JvmStatic
    fun observeSocial(
        glue: UserModelRepositoryGlue,
        owner: LifecycleOwner,
        observer: Observer<UserSocialWrapper>
    ): LiveData<UserSocialWrapper> = glue.observerUserSocial(owner, observer)

    @JvmStatic
    fun observeTimelines(
        glue: UserModelRepositoryGlue,
        owner: LifecycleOwner,
        observer: Observer<UserTimelineWrapper>
    ): LiveData<UserTimelineWrapper> = glue.observerUserTimelines(owner, observer)

    @JvmStatic
    fun observeCards(
        glue: UserModelRepositoryGlue,
        owner: LifecycleOwner,
        observer: Observer<UserCardWrapper>
    ): LiveData<UserCardWrapper> = glue.observerUserCards(owner, observer)

    @JvmStatic
    fun observeLevel(
        glue: UserModelRepositoryGlue,
        owner: LifecycleOwner,
        observer: Observer<UserLevelWrapper>
    ): LiveData<UserLevelWrapper> = glue.observerUserLevel(owner, observer)

    /**
     * The user's timeline whose postId matches, each time the user's timelines change; no value
     * while none matches.
     */
    @JvmStatic
    fun observeTimeline(
        glue: UserModelRepositoryGlue,
        owner: LifecycleOwner,
        postId: String,
        observer: Observer<UserTimelineEntity>
    ): LiveData<UserTimelineEntity> {
        // A LiveData of its own, so the observer receives single entries instead of the whole
        // wrapper.
        val result = MediatorLiveData<UserTimelineEntity>()
        // The glue requires an observer, so a no-op one is passed; the mediator below reads the
        // returned LiveData itself.
        val timelines = glue.observerUserTimelines(owner, Observer { })
        // Example: with timelines whose postIds are a and b and a postId of b, entry b is emitted;
        // with only a, nothing is set and the last matched value stays. The source is read only
        // while result has active observers.
        result.addSource(timelines) { wrapper ->
            wrapper?.timelines?.firstOrNull { it.postId == postId }?.let { result.value = it }
        }
        // Observing under owner keeps result, and so the timelines source, active while owner is
        // at least started.
        result.observe(owner, observer)
        // Callers can add more observers to the returned mediator; each gets the same matched
        // entries.
        return result
    }
}
