/*
 * Keeps one set of coroutine jobs per view and cancels that set as a whole. The companion's
 * registry maps each view to one BoundJobs, created on first use and added as that view's
 * attach-state listener. The view-only entry points just make sure that entry exists, and the
 * job-taking ones also add the job to it. clearJobs cancels a view's set but keeps the entry. A
 * job bound to a LifecycleOwner goes to OwnerLifecycleJob instead and never enters the registry.
 */
package app.media

import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.galleza.shayla.util.OwnerLifecycleJob
import kotlinx.coroutines.Job
import java.util.WeakHashMap

/**
 * Ties coroutine jobs to a view: every job bound to a view is cancelled when that view is detached
 * from its window, or when its jobs are cleared. The many entry points are the names callers use
 * for these three operations (prepare a view, bind a job, clear a view's jobs).
 */
class ViewJobBinder {

    /**
     * The live jobs of one view, and also the listener that cancels them on detach.
     */
    private class BoundJobs : View.OnAttachStateChangeListener {
        val jobs = LinkedHashSet<Job>()

        fun add(job: Job) {
            synchronized(jobs) { jobs.add(job) }
            // A finished job removes itself, so the set holds only unfinished jobs; if the job has
            // already completed, the handler runs at once and removes it again.
            job.invokeOnCompletion { synchronized(jobs) { jobs.remove(job) } }
        }

        fun cancelAll() {
            // Copies and empties the set under the lock, then cancels outside the loop over the
            // set, so the completion handlers that cancel() sets off, which remove from jobs,
            // never change the set while it is being iterated.
            val running = synchronized(jobs) {
                val copy = jobs.toList()
                jobs.clear()
                copy
            }
            running.forEach { it.cancel() }
        }

        override fun onViewAttachedToWindow(v: View) {
        }

        override fun onViewDetachedFromWindow(v: View) {
            cancelAll()
        }
    }

    companion object {
        /**
         * Weak keys: an entry does not by itself keep its view alive.
         */
        private val registry = WeakHashMap<View, BoundJobs>()

        /**
         * Returns the view's BoundJobs, creating and registering it only once; the lock makes two
         * threads racing on a new view share one instance.
         */
        private fun jobsOf(view: View): BoundJobs = synchronized(registry) {
            registry[view] ?: BoundJobs().also {
                registry[view] = it
                // The listener stays registered, so every later detach cancels whatever jobs are
                // in the set at that moment.
                view.addOnAttachStateChangeListener(it)
            }
        }

        @JvmStatic
        fun prepare(view: View?) {
            if (view != null) jobsOf(view)
        }

        @JvmStatic
        fun bind(view: View?) = prepare(view)

        @JvmStatic
        fun bindView(view: View?) = prepare(view)

        @JvmStatic
        fun attach(view: View?) = prepare(view)

        @JvmStatic
        fun prepareView(view: View?) = prepare(view)

        @JvmStatic
        fun prepareClick(view: View?) = prepare(view)

        @JvmStatic
        fun prepareForClick(view: View?) = prepare(view)

        @JvmStatic
        fun register(view: View?) = prepare(view)

        @JvmStatic
        fun enableJob(view: View?) = prepare(view)

        @JvmStatic
        fun jobed(view: View?) = prepare(view)

        @JvmStatic
        fun setupClickable(view: View?) = prepare(view)

        @JvmStatic
        fun applyPressEffect(view: View?) = prepare(view)

        @JvmStatic
        fun track(view: View?) = prepare(view)

        /**
         * A null view leaves the job unbound; the job is returned either way so calls can chain.
         */
        @JvmStatic
        fun bind(job: Job, view: View?): Job {
            if (view != null) jobsOf(view).add(job)
            return job
        }

        @JvmStatic
        fun bind(job: Job, owner: LifecycleOwner): Job = attachToDialog(job, owner)

        @JvmStatic
        fun bindJob(job: Job, view: View?): Job = bind(job, view)

        @JvmStatic
        fun bindToView(job: Job, view: View?): Job = bind(job, view)

        @JvmStatic
        fun bindTo(job: Job, view: View?): Job = bind(job, view)

        @JvmStatic
        fun bindWith(job: Job, view: View?): Job = bind(job, view)

        @JvmStatic
        fun bindResult(job: Job, view: View?): Job = bind(job, view)

        @JvmStatic
        fun attach(job: Job, view: View?): Job = bind(job, view)

        @JvmStatic
        fun attachToView(job: Job, view: View?): Job = bind(job, view)

        @JvmStatic
        fun attachJob(job: Job, view: View?): Job = bind(job, view)

        /**
         * Returns the new OwnerLifecycleJob wrapper rather than job itself.
         */
        @JvmStatic
        fun attachToDialog(job: Job, owner: LifecycleOwner): Job = OwnerLifecycleJob(owner, job)

        @JvmStatic
        fun clearJobs(view: View?) {
            if (view == null) return
            // Only looks up and never creates an entry, so a view that was never prepared or bound
            // is a no-op; the entry stays registered after clearing.
            synchronized(registry) { registry[view] }?.cancelAll()
        }

        @JvmStatic
        fun unbind(view: View?) = clearJobs(view)
    }
}
