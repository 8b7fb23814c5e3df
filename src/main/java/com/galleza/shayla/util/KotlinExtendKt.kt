/*
 * Gathers top-level helpers: JSON through one shared Gson, Fresco image loading into drawee views
 * and text spans, on-device face detection, text and count formatting, touch-area and
 * coroutine-scope helpers for views, and ViewModel and network-request wiring. The three request
 * helpers all forward the same arguments to RetrofitManager and differ only in the CoroutineScope
 * they pass, so a request's lifetime follows a lifecycle owner, a ViewModel or a fragment's view.
 * viewCoroutineScope stores its scope in a view tag, so repeated calls on one view share a single
 * scope. Most other functions keep no state.
 */
@file:JvmName("KotlinExtendKt")

package com.galleza.shayla.util

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.media.FaceDetector
import android.net.Uri
import android.text.style.ImageSpan
import android.util.TypedValue
import android.view.View
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope

import com.facebook.common.executors.CallerThreadExecutor
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.facebook.drawee.generic.RoundingParams
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.galleza.shayla.R
import com.galleza.shayla.performTease
import com.galleza.shayla.toLogMessage
import com.galleza.shayla.player.AsyncVideoPlayer
import com.galleza.shayla.track.DetectFaceByGoogleTrack
import com.google.gson.Gson
import com.cynorex.network.RetrofitManager
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import com.quavatro.meelivevideo.VideoPlayer
import com.tencent.bugly.crashreport.CrashReport

import app.cache.CacheDirs
import com.quavatro.ingkee.base.utils.digest.DigestUtils
import app.tallavel.ImageOptimizer
import app.log.Logger
import android.view.TouchDelegate
import app.media.ImageFileChecker
import app.media.ViewCoroutineScope
import app.media.ViewJobBinder
import app.network.ResponseWrapper
import app.span.ResourceImageSpan
import app.util.ResourceUtil
import app.base.android.ui.click.guard.ClickGuard

import kotlin.math.roundToInt

import java.io.File

import kotlin.coroutines.resume
import kotlin.reflect.KClass

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * A single Gson is built on first read of G and reused by every caller after that.
 */
val gsonLazy = lazy { Gson() }
val G: Gson
    get() = gsonLazy.value

/**
 * A null receiver is serialized as a bare Any instance rather than as a JSON null.
 */
fun Any?.toJsonString(): String = G.toJson(this ?: Any())

/**
 * Removes every tab, carriage return and line feed but keeps spaces.
 */
fun String.trimSpecial(): String = replace("[\\t\\r\\n]".toRegex(), "")

fun SafetySimpleDraweeView.avatar(url: String, scaleType: Int = 1, enableCircle: Boolean = false, roundRadius: Float = 3f.dpToPxFloat()) {
    // Loads with the default avatar placeholder and forwards only the circle and radius choices.
    image(url, R.drawable.common_image_default_avatar, enableCircle, roundRadius)
}

/**
 * Builds a new hierarchy on every call and assigns it before setImageURI, so the placeholder and
 * rounding apply to the load that follows.
 */
fun SafetySimpleDraweeView.image(url: String, @DrawableRes placeholder: Int, enableCircle: Boolean = false, roundRadius: Float = 3f.dpToPxFloat()) {
    if (enableCircle) {
        hierarchy = GenericDraweeHierarchyBuilder(resources)
                .setPlaceholderImage(placeholder)
                .setPlaceholderImageScaleType(ScalingUtils.ScaleType.FIT_XY)
                .setRoundingParams(RoundingParams.asCircle())
                .build()
    } else {
        hierarchy = GenericDraweeHierarchyBuilder(resources)
                .setPlaceholderImage(placeholder)
                .setPlaceholderImageScaleType(ScalingUtils.ScaleType.FIT_XY)
                .setRoundingParams(RoundingParams.fromCornersRadius(roundRadius))
                .build()
    }
    setImageURI(url)
}

/**
 * Returns false only for a path the checker rejects or a clean detection with no face. A null
 * decode or any exception returns true. Otherwise the detection result is reported to
 * DetectFaceByGoogleTrack and returned.
 */
fun detectFaceByGoogle(path: String, which: Int, resize: Boolean = true): Boolean {
    if (!ImageFileChecker.instance.isValid(path)) {
        return false
    }
    var bitmap: Bitmap? = null
    var hasFace = false
    try {
        val options = BitmapFactory.Options()
        // FaceDetector works only on RGB_565 bitmaps.
        options.inPreferredConfig = Bitmap.Config.RGB_565
        if (resize) {
            // Decodes at a quarter of the width and height, so a 4000x3000 file becomes about
            // 1000x750, which keeps memory and detection time down.
            options.inSampleSize = 4
        }
        Logger.d("detectFaceByGoogleAPI#which=$which, resize=$resize".toLogMessage())
        bitmap = BitmapFactory.decodeFile(path, options)
        if (bitmap == null) {
            return true
        }
        // FaceDetector needs an even bitmap width
        if (bitmap.width % 2 != 0) {
            bitmap = Bitmap.createBitmap(bitmap!!, 0, 0, bitmap.width - 1, bitmap.height)
        }
        Logger.d("detectFaceByGoogleAPI#width=${bitmap.width}, height=${bitmap.height}".toLogMessage())
        // Only one face is searched for, so the result just says whether any face was found.
        val detector = FaceDetector(bitmap.width, bitmap.height, 1)
        val faces = arrayOfNulls<FaceDetector.Face>(1)
        detector.findFaces(bitmap, faces)
        Logger.d("detectFaceByGoogleAPI#result=${faces[0]}".toLogMessage())
        hasFace = faces[0] != null
        DetectFaceByGoogleTrack.report(which, hasFace)
    } catch (e: Exception) {
        CrashReport.postCatchedException(Exception("detectFaceByGoogleAPI#detect face by google api error.", e))
        return true
    } finally {
        // Runs on every exit, including the early returns, so the decoded bitmap is freed.
        if (bitmap != null && !bitmap.isRecycled) {
            bitmap.recycle()
        }
    }
    return hasFace
}

/**
 * For example, a 16-character string with the defaults keeps 11 characters plus "..." unless index
 * 11 is a low surrogate. In that case 12 characters are kept so the pair is not split.
 */
fun String.ellipsizeWith(maxLength: Int = 12, pattern: String = "..."): String {
    return if (length > maxLength) {
        if (Character.isLowSurrogate(this[maxLength - 1])) {
            substring(0, maxLength) + pattern
        } else {
            substring(0, maxLength - 1) + pattern
        }
    } else this
}

@Suppress("NOTHING_TO_INLINE")
inline fun expandTouchArea(view: View, left: Int, top: Int, right: Int, bottom: Int) {
    // Once the view is laid out, the rect starts at its hit rect in its parent and grows by the
    // four given values on each side.
    view.post {
        Rect().apply {
            view.getHitRect(this)
            this.left -= left
            this.top -= top
            this.right += right
            this.bottom += bottom
        }.also { rect ->
            val delegate = TouchDelegate(rect, view)
            // The parent is read inside post, after layout. A parent holds only one TouchDelegate,
            // so a later call for a sibling view replaces this one.
            view.parent.let { parent ->
                if (parent is View) {
                    parent.touchDelegate = delegate
                }
            }
        }
    }
}

/**
 * Uses the system display metrics, not a Context's, so it works without a Context.
 */
fun Float.dpToPxFloat(): Float {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, Resources.getSystem().displayMetrics)
}

fun Int.dpToPx(): Int {
    // Truncates rather than rounds: 3 dp at density 2.75 gives 8.25, which becomes 8.
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.toFloat(), Resources.getSystem().displayMetrics).toInt()
}

/**
 * Suspends until Fresco delivers a decoded bitmap or fails. It resumes with a span, or with null
 * when there is no bitmap or the fetch fails.
 */
suspend fun fetchImageSpan(source: String, maxSize: Int) = suspendCancellableCoroutine<ImageSpan?> {
    val request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(source)).build()
    Fresco.getImagePipeline().fetchDecodedImage(request, source).subscribe(object : BaseBitmapDataSubscriber() {
        override fun onNewResultImpl(bitmap: Bitmap?) {
            if (bitmap != null) {
                // Fresco releases the pipeline's bitmap after this callback returns, so the span
                // needs its own copy.
                val copy = bitmap.copy(bitmap.config, bitmap.isMutable)
                val d = BitmapDrawable(ResourceUtil.getResources(), copy)
                if (maxSize > 0) {
                    // With a positive maxSize the drawable is squeezed into a square of that side.
                    // Otherwise it keeps the drawable's default bounds.
                    d.setBounds(0, 0, maxSize, maxSize)
                }
                it.resume(ResourceImageSpan(d, 2))
            } else {
                it.resume(null)
            }
        }

        override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
            it.resume(null)
        }

    }, CallerThreadExecutor.getInstance())
}

@Suppress("NOTHING_TO_INLINE")
inline fun Activity.getStatusBarHeight(): Int {
    // Looks up the platform's status bar dimension by name and returns 0 when it is not defined.
    val resource = resources.getIdentifier("status_bar_height", "dimen", "android")
    return if (resource > 0) resources.getDimensionPixelOffset(resource) else 0
}

@Suppress("NOTHING_TO_INLINE")
inline fun View.getStatusBarHeight(): Int {
    val resource = resources.getIdentifier("status_bar_height", "dimen", "android")
    return if (resource > 0) resources.getDimensionPixelOffset(resource) else 0
}

val Any.TAG: String
    get() {
        val name = javaClass.simpleName
        // Android log tags were limited to 23 characters on older releases, so longer class names
        // are cut to fit.
        return if (name.length > 23) name.substring(0, 23) else name
    }

fun View.viewCoroutineScope(): CoroutineScope {
    // The scope is kept under this fixed tag key. Any other object already stored under the key is
    // replaced by a new scope.
    val tag = getTag(-1073741824)
    return when (tag) {
        is CoroutineScope -> {
            tag
        }
        else -> {
            // SupervisorJob keeps one failing child from cancelling its siblings. Main.immediate
            // runs at once when the caller is already on the main thread.
            val scope = ViewCoroutineScope(this, SupervisorJob() + Dispatchers.Main.immediate)
            setTag(-1073741824, scope)
            scope
        }
    }
}

fun Context.isInstalled(packageName: String?): Boolean {
    if (packageName.isNullOrBlank()) {
        return false
    }
    val packageManager = packageManager
    return try {
        // getApplicationInfo throws when the package is unknown, which the catch turns into false.
        // The flag also matches packages whose data remains after uninstall.
        packageManager.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES) != null
    } catch (exception: Exception) {
        Logger.d("$packageName is not installed.")
        false
    }
}

fun formatCount(count: Int): String {
    return when {
        count in 0..9999 -> count.toString()
        // For example, 25000 passes 2.5 to roundToInt before "万" is appended. Counts from 10,000,000 up
        // use units of 10,000,000.
        count in 10000..9999999 -> "${(count / 10000f).roundToInt()}万"
        else -> "${(count / 10000000f).roundToInt()}千万"
    }
}

fun createVideoPlayer(context: Context, useAsync: Boolean = false): VideoPlayer {
    return if (useAsync) AsyncVideoPlayer.create(context) else VideoPlayer(context)
}

fun cachedImagePath(source: String): String {
    // The cache file is named by the MD5 hex of the source, so the same source always maps to the
    // same file.
    val imageCacheFile = File(CacheDirs.imageDir(), DigestUtils.md5Hex(source))
    // Only a non-empty existing file counts as cached.
    if (imageCacheFile.exists() && imageCacheFile.length() > 0) {
        return imageCacheFile.absolutePath
    }
    val result = imageCacheFile.absolutePath
    // Falls back to the original source when optimizing into the cache path fails.
    return if (ImageOptimizer.optimize(source, result)) result else source
}

fun <VM : ViewModel> parentFragmentViewModel(
        viewModelClass: KClass<VM>,
        fragment: Fragment,
        factoryProducer: (() -> ViewModelProvider.Factory)? = null): Lazy<VM> {
    // By default the factory comes from the hosting activity's application and throws if the
    // fragment is detached when the ViewModel is first read.
    val factoryPromise: () -> ViewModelProvider.Factory = factoryProducer ?: {
        val application = fragment.activity?.application
                ?: throw IllegalStateException("ViewModel can be accessed only when Fragment is attached")
        ViewModelProvider.AndroidViewModelFactory.getInstance(application)
    }

    // The parent fragment's store is looked up only on first access. requireParentFragment throws
    // when there is no parent fragment.
    return ViewModelLazy(viewModelClass, { fragment.requireParentFragment().viewModelStore }, factoryPromise)
}

fun VideoPlayer.resume() {
    // Does nothing when there is no underlying player.
    ijkMediaPlayer?.start()
}

fun formatDuration(seconds: Int): String {
    // Exactly 3600 is not above the threshold and shows as "60:00". 3725 shows as "01:02:05".
    return if (seconds > 3600) {
        String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
    } else {
        String.format("%02d:%02d", seconds / 60, seconds % 60)
    }
}

fun TextView.setUserNameColor(isBreed: Boolean) {
    setTextColor(if (isBreed) resources.getColor(R.color.cl_text_new_color) else resources.getColor(R.color.cl_text_color))
}

fun View.tease(teaseId: Int, isStrongOnClick: Boolean = false, beforeButtonSendClicked: Int = 0, action: ((View, Int) -> Unit)) {
    Logger.d("tease=$teaseId".toLogMessage())
    // attach is called once, at setup. The job binding happens per click.
    ViewJobBinder.attach(this)
    setOnClickListener { view ->
        if (ClickGuard.isRepeatedClick(view)) {
            return@setOnClickListener
        }
        // Each click that passes the repeat check starts a new job on the main thread, which is
        // then bound to the clicked view.
        val job = GlobalScope.launch(Dispatchers.Main) {
            performTease(view, teaseId, isStrongOnClick, beforeButtonSendClicked, action)
        }
        ViewJobBinder.bindJob(job, view)
    }
}

fun <T, R> LifecycleOwner.req(
        serviceClazz: Class<T>,
        reqAction: suspend T.() -> R,
        success: (R) -> Unit = {},
        fail: (R) -> Unit = {},
        reqBack: ((R) -> Unit)? = null,
        cancel: (R) -> Unit = {},
        exception: ((Exception) -> Unit)? = null,
        host: String = "",
        responseClazz: Class<out ResponseWrapper<R>>? = null,
        validator: ((R) -> Boolean)? = null,
        responseNeedTrans: Boolean = true): Job {
    return RetrofitManager.instance.request(serviceClazz,
            reqAction, success, fail,
            { reqBack?.invoke(it) }, cancel, exception,
            lifecycleScope,
            host, responseClazz, validator,
            responseNeedTrans
    )
}

fun <T, R> ViewModel.req(
        serviceClazz: Class<T>,
        reqAction: suspend T.() -> R,
        success: (R) -> Unit = {},
        fail: (R) -> Unit = {},
        reqBack: ((R) -> Unit)? = null,
        cancel: (R) -> Unit = {},
        exception: ((Exception) -> Unit)? = null,
        host: String = "",
        responseClazz: Class<out ResponseWrapper<R>>? = null,
        validator: ((R) -> Boolean)? = null,
        responseNeedTrans: Boolean = true): Job {
    return RetrofitManager.instance.request(serviceClazz,
            reqAction, success, fail,
            { reqBack?.invoke(it) }, cancel, exception,
            viewModelScope,
            host, responseClazz, validator,
            responseNeedTrans
    )
}

fun <T, R> Fragment.reqSupervisorScope(
        serviceClazz: Class<T>,
        reqAction: suspend T.() -> R,
        success: (R) -> Unit = {},
        fail: (R) -> Unit = {},
        reqBack: ((R) -> Unit)? = null,
        cancel: (R) -> Unit = {},
        exception: ((Exception) -> Unit)? = null,
        host: String = "",
        responseClazz: Class<out ResponseWrapper<R>>? = null,
        validator: ((R) -> Boolean)? = null,
        responseNeedTrans: Boolean = true): Job {
    // The view's own scope is used while a view exists. Before it is created or after it is gone,
    // the fragment's lifecycleScope is used instead.
    val scope: CoroutineScope = view?.viewCoroutineScope() ?: lifecycleScope
    Logger.d("scope=$scope".toLogMessage())
    return RetrofitManager.instance.request(serviceClazz,
            reqAction, success, fail,
            { reqBack?.invoke(it) }, cancel, exception,
            scope,
            host, responseClazz, validator,
            responseNeedTrans
    )
}

suspend inline fun <T, R> mapOnIO(source: T, crossinline transform: (T) -> R): R {
    // Runs transform on the IO dispatcher, then resumes in the caller's context with its result.
    return withContext(Dispatchers.IO) {
        transform(source)
    }
}
