/*
 * Queues pairs of a user id and an extra string and takes them oldest first. For each one it
 * observes that user's model under the host's lifecycle owner and passes the portrait with the
 * extra string to the host. A loading flag makes tryLoadNext skip starting a load; an empty queue
 * clears it.
 */
package app.avatar

import i.i.c.combo.ComboHost
import app.repository.loader.UserModelLoader
import com.galleza.shayla.repository.user.UserModelWrapper
import com.galleza.shayla.repository.user.glue.UserModelRepositoryGlue
import androidx.lifecycle.Observer
import java.util.LinkedList

class EnterGroupPresenter(val view: ComboHost) {
    private var loading = false
    private val pendingQueue = LinkedList<Pair<Int, String>>()

    fun tryLoadNext() {
        if (loading) {
            return
        }
        loadNextAvatar()
    }

    fun loadNextAvatar() {
        if (pendingQueue.isEmpty()) {
            loading = false
            return
        }

        // The emptiness check above ensures poll returns an entry here rather than null.
        val enterInfo = pendingQueue.poll()
        val data = enterInfo.first
        val extra = enterInfo.second

        UserModelLoader.observe(
            UserModelRepositoryGlue.forUid(data),
            view.getLifeOwner(),
            object : Observer<UserModelWrapper> {
                override fun onChanged(wrapper: UserModelWrapper) {
                    wrapper?.user?.let { it ->
                        view.onComboUpdate(it.portrait, extra)
                        loading = true
                    }
                }
            }
        )
    }

    fun enqueue(enterInfo: Pair<Int, String>) {
        pendingQueue.add(enterInfo)
        tryLoadNext()
    }
}
