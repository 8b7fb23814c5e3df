package com.galleza.shayla

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import app.crash.VisibilityListener
import com.galleza.shayla.base.BaseFragment
import com.galleza.shayla.link.fragment.VideoDateFragment
import com.galleza.shayla.repository.user.glue.UserModelRepositoryGlue

/**
 * Visibility events reach the child only if it implements VisibilityListener.
 */
class DateHolderFragment : BaseFragment(), VisibilityListener {

    private lateinit var holderFragment: BaseFragment

    override fun onShow() {
        // holderFragment is assigned only inside the load callback, so earlier events are dropped,
        // not queued.
        if (::holderFragment.isInitialized) {
            (holderFragment as? VisibilityListener)?.onShow()
        }
    }

    override fun onHide() {
        if (::holderFragment.isInitialized) {
            (holderFragment as? VisibilityListener)?.onHide()
        }
    }

    override fun onLoadingChanged(visible: Boolean) {
        if (::holderFragment.isInitialized) {
            (holderFragment as? VisibilityListener)?.onLoadingChanged(visible)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_date_holder, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A value that changes the page's kind builds a new child and replaces the current one in
        // date_holder_container, so repeated emissions swap the child rather than stack; the same
        // kind keeps its page, whose own user loads would otherwise rebuild it without end.
        UserModelRepositoryGlue.getInstance().observeUser(viewLifecycleOwner, Observer { userModelWrapper ->
            // Gender falls back to 2 when no user is loaded
            val fragment = when (userModelWrapper?.user?.gender ?: 2) {
                0 -> {
                    DateUtilFragment()
                }
                1 -> {
                    VideoDateFragment()
                }
                else -> {
                    VideoDateFragment()
                }
            }
            if (::holderFragment.isInitialized && holderFragment.javaClass == fragment.javaClass) {
                return@Observer
            }
            // Assigned before the commit so forwarded visibility calls reach the new child.
            holderFragment = fragment
            childFragmentManager.beginTransaction()
                    .replace(R.id.date_holder_container, holderFragment)
                    .commit()
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
