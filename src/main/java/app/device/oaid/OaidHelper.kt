/*
 * Reads the device's advertising identifier (OAID) through the miitmdid SDK and caches it in keep.
 * On a first call, obtainOaid starts a fetch and returns an empty string; later calls return the
 * cached value. The SDK answers through OnSupport, which fills keep and passes non-blank values to
 * AtomManager. On Samsung ROMs the SDK is skipped and an empty value is cached.
 */
package app.device.oaid

import android.os.Build
import android.content.Context
import app.atom.AtomManager
import sdk.base.core.context.GlobalContext
import app.device.rom.RomHelper
import app.log.Logger
import com.bun.miitmdid.core.JLibrary
import com.bun.miitmdid.core.MdidSdk
import com.bun.miitmdid.core.MdidSdkHelper
import com.bun.supplier.IIdentifierListener
import com.bun.supplier.IdSupplier

object OaidHelper : IIdentifierListener {

    /**
     * Once keep is set, even to an empty string, obtainOaid returns it and never fetches again.
     */
    private lateinit var keep: String

    fun initLibrary(context: Context) {
        Logger.d("OaidHelper.prepare():" + RomHelper.isSamsung())
        if (RomHelper.isSamsung()) {
            return
        }
        try {
            val ret = JLibrary.InitEntry(context)
            Logger.d("OaidHelper.prepare():status=$ret")
        } catch (ignored: Exception) {
            // ignored
        }
    }

    fun obtainOaid(sync: Boolean = false): String {
        Logger.d("OaidHelper.getOaid():sync=$sync, ${RomHelper.isSamsung()}")
        if (::keep.isInitialized) {
            return keep
        }
        // The sync path through MdidSdk is taken only below API 28; otherwise the callback path
        // through MdidSdkHelper is used. Either way this call returns "", and the value shows up
        // on a later call once OnSupport has run.
        if (sync && Build.VERSION.SDK_INT < 28) {
            fetchOaidSync()
        } else {
            fetchOaidAsync()
        }
        return ""
    }

    fun fetchOaidAsync() {
        Logger.d("OaidHelper.getOaidAsync():" + RomHelper.isSamsung())
        if (RomHelper.isSamsung()) {
            keep = ""
            return
        }
        val application = GlobalContext.getApplication()
        try {
            onSdkInitResult(MdidSdkHelper.InitSdk(application, true, this))
        } catch (ignored: Exception) {
            // ignored
        }
    }

    fun fetchOaidSync() {
        Logger.d("OaidHelper.getOaidSync():" + RomHelper.isSamsung())
        if (RomHelper.isSamsung()) {
            keep = ""
            return
        }
        val application = GlobalContext.getApplication()
        try {
            onSdkInitResult(MdidSdk().InitSdk(application, this))
        } catch (ignored: Exception) {
            // ignored
        }
    }

    override fun OnSupport(isSupported: Boolean, idSupplier: IdSupplier?) {
        Logger.d("OaidHelper.OnSupport():isSupported=$isSupported")
        if (idSupplier == null || !isSupported) {
            return
        }
        // A null oaid becomes "". That still marks keep as initialized, so later calls return the
        // blank value.
        keep = idSupplier.oaid ?: ""
        if (keep.isNotBlank()) {
            // 本次调用初始化成功 拿到oaid随后续操作使用
            AtomManager.getInstance().refreshOaid(keep)
            Logger.d("OaidHelper.OnSupport():keep=$keep")
        } else {
            Logger.d("OaidHelper.OnSupport():can't get oaid here.")
        }
    }

    fun onSdkInitResult(ret: Int) {
        Logger.d("OaidHelper.onInitSdk():ret=$ret")
    }
}
