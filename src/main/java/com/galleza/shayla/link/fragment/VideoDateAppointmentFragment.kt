/*
 * Screen that shows the video date appointment text and lets the user confirm it or leave. It
 * requests the text from an activity-scoped VideoDateSettingViewModel and fills a scrollable
 * TextView whenever a non-null value arrives. Confirm and back taps are ignored when they come too
 * fast, then run as UI jobs bound to their views. Confirm marks the appointment as submitted
 * before navigating to the video date screen, and back finishes the whole activity.
 */
package com.galleza.shayla.link.fragment

import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Space
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import com.galleza.shayla.R
import com.galleza.shayla.base.BaseFragment
import com.galleza.shayla.link.viewmodel.VideoDateSettingViewModel
import com.galleza.shayla.util.workOnUI
import app.media.ViewJobBinder
import lib.app.main.nav.link.date.VideoDateAppointmentFragmentDirections
import com.galleza.shayla.util.DisplayUtil
import app.base.android.ui.click.guard.ClickGuard

class VideoDateAppointmentFragment : BaseFragment() {

    /**
     * Scoped to the activity, so every fragment in the same activity that asks for this view model
     * this way gets the same instance.
     */
    private val viewModel: VideoDateSettingViewModel by activityViewModels { ViewModelFactory() }

    class ViewModelFactory : ViewModelProvider.Factory {
        /**
         * modelClass is ignored and a VideoDateSettingViewModel is always built, so this factory
         * must only be asked for that type or the unchecked cast fails.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            VideoDateSettingViewModel() as T
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            R.layout.fragment_video_date_apoointment,
            container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Makes the spacer exactly as tall as the status bar, so the content below is not drawn
        // under it.
        view.findViewById<Space>(R.id.statusBarSpace).layoutParams.height =
            DisplayUtil.getStatusBarHeight(requireContext())
        val videoConfirm = view.findViewById<TextView>(R.id.videoDateConfirm)
        ViewJobBinder.bindView(videoConfirm)
        videoConfirm.setOnClickListener {
            // Ignore repeated taps
            if (ClickGuard.isFastClick(it)) {
                return@setOnClickListener
            }
            // Navigation runs only after markSubmitAppointment returns inside this job, so the
            // submission is marked before the user leaves this screen.
            val job = workOnUI {
                viewModel.markSubmitAppointment()
                val action = VideoDateAppointmentFragmentDirections.actionToVideoDateFragment()
                NavHostFragment.findNavController(this@VideoDateAppointmentFragment).navigate(action)
            }
            ViewJobBinder.bindResult(job, it)
        }

        val tv = view.findViewById<TextView>(R.id.videoDateContent)
        // Lets long appointment text scroll inside the TextView instead of being cut off.
        tv.movementMethod = ScrollingMovementMethod.getInstance()
        viewModel.reqVideoAppointment().observe(viewLifecycleOwner, Observer {
            // A null value leaves the text already shown in place.
            if (it != null) {
                requireView().findViewById<TextView>(R.id.videoDateContent).text = it
            }
        })

        val back = view.findViewById<ImageView>(R.id.back)
        ViewJobBinder.bindView(back)
        back.setOnClickListener {
            if (ClickGuard.isFastClick(it)) {
                return@setOnClickListener
            }
            val job = workOnUI {
                // Closes the whole activity instead of going back one step in the navigation
                // graph.
                requireActivity().finish()
            }
            ViewJobBinder.bindResult(job, it)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
