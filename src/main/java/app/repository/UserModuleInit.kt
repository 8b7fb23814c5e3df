/*
 * Wires the user and family repositories to their loading strategies as an app component reacting
 * to app and login lifecycle events. attachBaseContext stores the context first, so repository
 * code can call RepositoryContext.getContext. Wiring happens at app creation when a user is
 * already logged in, and again on login. Logout clears the user repositories and resets the
 * initialized flag, so the next login rebuilds the strategies. The synchronized methods lock this
 * instance and so exclude one another.
 */
package app.repository

import android.app.Application
import android.content.Context
import app.user.strategy.UserBadgeStrategy
import app.user.strategy.UserCardStrategy
import app.user.strategy.UserOnlineStrategy
import app.user.strategy.UserRelationStrategy
import app.user.strategy.UserSocialStrategy
import core.component.ComponentBase
import app.login.LoginManager
import app.log.Logger
import com.galleza.shayla.repository.FamilyModelStrategy
import com.galleza.shayla.repository.family.FamilyModelRepository
import com.galleza.shayla.repository.user.glue.UserModelRepositoryGlue
import com.galleza.shayla.repository.user.strategy.UserCavalierStrategy
import com.galleza.shayla.repository.user.strategy.UserFriendListStrategy
import com.galleza.shayla.repository.user.strategy.UserIntimacyStrategy
import com.galleza.shayla.repository.user.strategy.UserLevelStrategy
import com.galleza.shayla.repository.user.strategy.UserModelStrategy
import com.galleza.shayla.repository.user.strategy.UserPhotoStrategy
import com.galleza.shayla.repository.user.strategy.UserTimelineStrategy
import com.galleza.shayla.withLogTag

class UserModuleInit : ComponentBase() {

    /**
     * Guards initRepository so repeated calls, such as onAppCreate followed by onLogin, wire
     * strategies only once until deinitRepository resets it.
     */
    private var initialized: Boolean = false

    override fun attachBaseContext(context: Context) {
        RepositoryContext.initContext(context)
    }

    @Synchronized
    override fun onAppCreate(application: Application) {
        Logger.d("onAppCreate:$initialized, ${LoginManager.getInstance().uid}".withLogTag())
        if (LoginManager.getInstance().isLoggedIn) {
            initRepository()
        }
    }

    override fun onAppLaunched(application: Application) {
        // Runs whether or not the repositories were wired, asking the current user model to
        // refresh.
        UserModelRepositoryGlue.getCurrent().refreshUser()
    }

    @Synchronized
    override fun onLogin() {
        Logger.d("onLogin:$initialized, ${LoginManager.getInstance().getUid()}".withLogTag())
        initRepository()
    }

    @Synchronized
    override fun onLogout() {
        Logger.d("onLogout:$initialized".withLogTag())
        deinitRepository()
    }

    @Synchronized
    fun deinitRepository() {
        Logger.d("doRepositoryDeinit:$initialized".withLogTag())
        // Only the user glue is cleared; the family repository keeps its strategies, which the
        // next init overwrites.
        UserModelRepositoryGlue.clear()
        initialized = false
    }

    @Synchronized
    fun initRepository() {
        Logger.d("doRepositoryInit:$initialized, ${LoginManager.getInstance().uid}".withLogTag())
        if (initialized) {
            return
        }

        // Each strategy wraps the repository it loads into; the user strategy alone takes the
        // whole repository set.
        val repositories = UserModelRepositoryGlue.getCurrent().getRepository()
        repositories.userStrategy = UserModelStrategy(repositories)
        repositories.onlineStrategy = UserOnlineStrategy(repositories.onlineRepository)
        repositories.cardStrategy = UserCardStrategy(repositories.cardRepository)
        repositories.photoStrategy = UserPhotoStrategy(repositories.photoRepository)
        repositories.levelStrategy = UserLevelStrategy(repositories.levelRepository)
        repositories.socialStrategy = UserSocialStrategy(repositories.socialRepository)
        repositories.timelineStrategy = UserTimelineStrategy(repositories.timelineRepository)
        repositories.cavalierStrategy = UserCavalierStrategy(repositories.cavalierRepository)
        // Relation, intimacy, friend and badge strategies hang off the social repository through
        // setters.
        repositories.socialRepository.setRelationStrategy(UserRelationStrategy(repositories.socialRepository.relationRepository))
        repositories.socialRepository.setIntimacyStrategy(UserIntimacyStrategy(repositories.socialRepository.intimacyRepository))
        repositories.socialRepository.setFriendStrategy(UserFriendListStrategy(repositories.socialRepository.friendRepository))
        repositories.socialRepository.setBadgeStrategy(UserBadgeStrategy(repositories.socialRepository.badgeRepository))

        val familyRepository = FamilyModelRepository.get()
        familyRepository.strategy = FamilyModelStrategy(familyRepository)
        familyRepository.setRelationStrategy(FamilyRelationStrategy(familyRepository.relationRepository))
        // Set last, so the flag is true only after every strategy above is assigned.
        initialized = true
    }
}
