package app.widget

import android.content.Context
import android.widget.FrameLayout
import com.galleza.shayla.toLogMessage
import app.log.Logger
import org.cocos2dx.lib.Cocos2dxView
import org.cocos2dx.lib.SpineEventManager
import org.cocos2dx.lib.SpineHeadEntity

class SpineView(context: Context, viewGroup: FrameLayout, layerId: Int) :
    Cocos2dxView(context, viewGroup, layerId) {

    var onTextCallback: ((action: String) -> Unit)? = null

    fun setCompleteListener(listener: ((action: String) -> Unit)?) {
        onTextCallback = listener
    }

    fun runAnim(
        pathName: String,
        spineHeadEntityList: List<SpineHeadEntity>?
    ) {
        Logger.log("runAnim():$pathName".toLogMessage())
        // resume and the event post run on the GL thread, not on the caller's thread.
        runOnGLThread(object : Runnable {
            override fun run() {
                resume()
                SpineEventManager.ins().postEvent(1, pathName, spineHeadEntityList)
            }
        })
    }

    /**
     * The callback method triggered by Cocos when an animation ends.
     *
     * @param filepathName The name of the action that ends.
     */
    override fun animComplete(filepathName: String) {
        Logger.log("animComplete():$filepathName".toLogMessage())
        // Rendering pauses after each finished animation; runAnim resumes it before posting the
        // next event.
        this.pause()
        // Receives the name of the animation that just ended; nothing happens if no callback is
        // set.
        onTextCallback?.invoke(filepathName)
    }

    fun clearAnim() {
        Logger.log("clearAnim()".toLogMessage())
        runOnGLThread(ClearAnimRunnable)
    }

    fun exitView() {
        Logger.log("exitView()".toLogMessage())
        super.doExitView()
    }

    override fun log(logString: String) {
        Logger.logFormat("cocoslog from C++  %s", logString)
    }

    /**
     * Holds no state, so this single instance serves every clearAnim call.
     */
    object ClearAnimRunnable : Runnable {
        override fun run() {
            SpineEventManager.ins().postEvent(3)
        }
    }
}
