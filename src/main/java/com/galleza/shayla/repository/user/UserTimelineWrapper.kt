package com.galleza.shayla.repository.user

import androidx.annotation.Keep
import com.galleza.shayla.repository.entity.UserTimelineEntity

/**
 * errorOrigin becomes the wrapper state and errorRepo its error; state is the repository's state.
 */
@Keep
class UserTimelineWrapper(
    list: List<UserTimelineEntity>,
    state: UserTimelineRepository.ErrorState,
    errorOrigin: Int = 0,
    errorRepo: String = ""
) : EntityWrapper(errorOrigin, errorRepo) {

    val timelines: List<UserTimelineEntity> = list

    val repositoryState: UserTimelineRepository.ErrorState = state
}
