/*
 * Guesses whether the app runs on an emulator by reading system properties through the getprop
 * shell command. Two checks run merged on the io scheduler: the hardware check flags "x86" in any
 * of three properties, and the wifi check flags an eth0 or eth1 wifi interface. Each check emits
 * at most one true. Only true values pass the filter, and the result is used only for logging.
 */
package app.device

import app.log.Logger
import com.quavatro.ingkee.network.http.DefaultSubscriber
import rx.Observable
import rx.functions.Action1
import rx.functions.Func1
import java.io.IOException
import java.io.InputStreamReader

object EmulatorUtils {

    /**
     * A nonzero exit gives ""; otherwise the whole output is returned with surrounding whitespace trimmed.
     */
    @Throws(IOException::class, InterruptedException::class)
    fun getProp(propName: String): String {
        // Throws IOException if the command cannot start; inside the Rx chains, such failures
        // become onError and end the merged stream.
        val process = Runtime.getRuntime().exec("getprop $propName")
        try {
            if (process.waitFor() != 0)
                return ""

            val reader = InputStreamReader(process.inputStream)
            return reader.use { it.readText() }.trim()
        } finally {
            process.destroy()
        }
    }

    fun checkEmulator() {
        Observable.merge(
            checkHardwareProps(),
            checkWifiInterface()
        ).subscribeOn(rx.schedulers.Schedulers.io())
            .filter { it }
            .doOnNext(EmulatorLogAction)
            .subscribe(DefaultSubscriber("emulator request error."))
    }

    object EmulatorLogAction : Action1<Boolean> {
        override fun call(isEmulator: Boolean) {
            Logger.d("EmulatorUtils.emulator():$isEmulator")
        }
    }

    fun checkWifiInterface(): Observable<Boolean> {
        return Observable
            .just("wifi.interface")
            .observeOn(rx.schedulers.Schedulers.io())
            .map(WifiPropMapper)
            .map(EthNetFilter)
            .takeFirst { it }
    }

    object WifiPropMapper : Func1<String, String> {
        override fun call(propName: String): String {
            return getProp(propName)
        }
    }

    fun checkHardwareProps(): Observable<Boolean> {
        return Observable
            .from(
                arrayOf("ro.product.device", "ro.build.product", "ro.arch")
            )
            .observeOn(rx.schedulers.Schedulers.io())
            .map(PropMapper)
            .map(X86ArchFilter)
            .takeFirst { it }
    }

    object PropMapper : Func1<String, String> {
        override fun call(propName: String): String {
            return getProp(propName)
        }
    }

    object EthNetFilter : Func1<String, Boolean> {
        override fun call(ip: String?): Boolean {
            Logger.d("EmulatorUtils.isEthNet():$ip")
            // Compares the trimmed getprop output of wifi.interface.
            return "eth0" == ip || "eth1" == ip
        }
    }

    object X86ArchFilter : Func1<String, Boolean> {
        override fun call(arch: String?): Boolean {
            Logger.d("EmulatorUtils.isX86arch():$arch")
            return "x86" == arch
        }
    }

}
