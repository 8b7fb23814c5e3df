/*
 * A HandlerThread that also carries a tag string beside its name.
 */
package app.thread.instrument.hook

import android.os.HandlerThread

class NamedHandlerThread(name: String, val tag: String) : HandlerThread(name)
