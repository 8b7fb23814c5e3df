/*
 * Another name for UserHobbyBean in the profile model package.
 */
package modules.app.profile.model

import app.timeline.convert.UserHobbyBean

typealias HobbyListModel = UserHobbyBean
