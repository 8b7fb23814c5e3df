/*
 * Kotlin extensions and top-level aliases over ViewJobBinder, under the many names callers use.
 * Job extensions that take a view forward to ViewJobBinder.bind and return the same job; those
 * that take a LifecycleOwner go through attachToDialog and return its wrapper. View extensions
 * register the view and return it, top-level functions taking a nullable view only register it,
 * and cancelBoundJobs and cancelJobs cancel what is bound. The file-level JvmName exposes all of
 * these to Java as static methods of ViewJobs.
 */
@file:JvmName("ViewJobs")

package app.media

import android.view.View
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.Job

/**
 * Every view-taking Job alias below ends here; a null view leaves the job unbound.
 */
fun Job.bind(view: View?): Job = ViewJobBinder.bind(this, view)

/**
 * The result is the OwnerLifecycleJob made for this job, not the receiver itself.
 */
fun Job.bind(owner: LifecycleOwner): Job = ViewJobBinder.attachToDialog(this, owner)

fun Job.bindToView(view: View?): Job = bind(view)

fun Job.bindJob(view: View?): Job = bind(view)

/**
 * Infix, so it reads as job bindTo view.
 */
infix fun Job.bindTo(view: View?): Job = bind(view)

fun Job.bindView(view: View?): Job = bind(view)

fun Job.bindViewJob(view: View?): Job = bind(view)

fun Job.bindUI(view: View?): Job = bind(view)

fun Job.attach(view: View?): Job = bind(view)

fun Job.attachTo(view: View?): Job = bind(view)

fun Job.track(view: View?): Job = bind(view)

fun Job.bindLifecycleJob(view: View?): Job = bind(view)

fun Job.bindToParent(view: View?): Job = bind(view)

fun Job.bindViewLaunch(view: View?): Job = bind(view)

fun Job.bind2View(view: View?): Job = bind(view)

fun Job.bindAutoRelease(view: View?): Job = bind(view)

fun Job.bindJobOnView(view: View?): Job = bind(view)

fun Job.bindJobViewContext(view: View?): Job = bind(view)

fun Job.bindTag(view: View?): Job = bind(view)

fun Job.bindToClickView(view: View?): Job = bind(view)

fun Job.bindToViewLifecycle(view: View?): Job = bind(view)

fun Job.binding(view: View?): Job = bind(view)

fun Job.chain(view: View?): Job = bind(view)

fun Job.bindLifecycle(view: View?): Job = bind(view)

/**
 * Overloads chosen by argument type: a View goes to the view registry, a LifecycleOwner to the
 * owner-lifecycle wrapper.
 */
fun Job.bindLifecycle(owner: LifecycleOwner): Job = bind(owner)

fun Job.bindToLifecycle(view: View?): Job = bind(view)

fun Job.bindToLifecycle(owner: LifecycleOwner): Job = bind(owner)

fun Job.bindLifecycleOwner(view: View?): Job = bind(view)

fun Job.bindLifecycleOwner(owner: LifecycleOwner): Job = bind(owner)

fun Job.bindViewLifecycle(owner: LifecycleOwner): Job = bind(owner)

fun Job.bindToViewOwnerWithJob(owner: LifecycleOwner): Job = bind(owner)

fun Job.bindViewJobKey(owner: LifecycleOwner): Job = bind(owner)

/**
 * The JvmName keeps this from clashing in Java with the extension Job.bind(view), which compiles
 * to the same static bind(Job, View) returning Job.
 */
@JvmName("bindJobToView")
fun bind(job: Job, view: View?): Job = job.bind(view)

/**
 * Renamed for the same JVM clash, this time with Job.bindToView(view).
 */
@JvmName("bindToViewOf")
fun bindToView(job: Job, view: View?): Job = job.bind(view)

/**
 * The same clash, with Job.bindJob(view).
 */
@JvmName("bindJobOf")
fun bindJob(job: Job, view: View?): Job = job.bind(view)

/**
 * Registers the receiver for detach cancellation and returns it, typed as its own view class, so
 * it can be used inline in a chain.
 */
fun <V : View> V.bind(): V = apply { ViewJobBinder.prepare(this) }

fun <V : View> V.prepare(): V = apply { ViewJobBinder.prepare(this) }

fun <V : View> V.prepareClick(): V = apply { ViewJobBinder.prepare(this) }

fun <V : View> V.prepareForClick(): V = apply { ViewJobBinder.prepare(this) }

fun <V : View> V.prepareView(): V = apply { ViewJobBinder.prepare(this) }

fun <V : View> V.attach(): V = apply { ViewJobBinder.prepare(this) }

fun <V : View> V.bindJob(): V = apply { ViewJobBinder.prepare(this) }

fun <V : View> V.bindToLifecycle(): V = apply { ViewJobBinder.prepare(this) }

fun <V : View> V.bindToJobLifecycle(): V = apply { ViewJobBinder.prepare(this) }

fun <V : View> V.prepareClickable(): V = apply { ViewJobBinder.prepare(this) }

fun <V : View> V.initJobBinding(): V = apply { ViewJobBinder.prepare(this) }

fun <V : View> V.prepareJobBinding(): V = apply { ViewJobBinder.prepare(this) }

fun <V : View> V.applyClickEffect(): V = apply { ViewJobBinder.prepare(this) }

fun <V : View> V.enableClick(): V = apply { ViewJobBinder.prepare(this) }

fun <V : View> V.watchJobs(): V = apply { ViewJobBinder.prepare(this) }

fun <V : View> V.bindClickNeedLife(): V = apply { ViewJobBinder.prepare(this) }

fun <V : View> V.bindDefaultJob(): V = apply { ViewJobBinder.prepare(this) }

fun <V : View> V.setupClick(): V = apply { ViewJobBinder.prepare(this) }

fun <V : View> V.setupClickable(): V = apply { ViewJobBinder.prepare(this) }

/**
 * The JvmName gives Java a separate static name next to the V.prepare() extension, which also
 * compiles to a static prepare taking a View.
 */
@JvmName("prepareOf")
fun prepare(view: View?) = ViewJobBinder.prepare(view)

@JvmName("prepareClickOf")
fun prepareClick(view: View?) = ViewJobBinder.prepare(view)

@JvmName("prepareForClickOf")
fun prepareForClick(view: View?) = ViewJobBinder.prepare(view)

/**
 * Unlike the View extensions, these top-level forms accept null, which ViewJobBinder.prepare
 * ignores, and return nothing.
 */
fun bindView(view: View?) = ViewJobBinder.prepare(view)

fun prepareTouch(view: View?) = ViewJobBinder.prepare(view)

fun prepareForTouch(view: View?) = ViewJobBinder.prepare(view)

fun applyPressEffect(view: View?) = ViewJobBinder.prepare(view)

/**
 * Cancels the jobs bound so far; the view stays registered, so later binds and detaches keep
 * working.
 */
fun View.cancelBoundJobs() = ViewJobBinder.clearJobs(this)

fun View.cancelJobs() = ViewJobBinder.clearJobs(this)

/**
 * Takes a non-null view and otherwise works like prepare.
 */
fun observeDetach(view: View) {
    ViewJobBinder.prepare(view)
}
