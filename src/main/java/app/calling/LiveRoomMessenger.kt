/*
 * Adds live-room commands to PortSender. Each one builds an envelope from a command code and a
 * sequence number, adds the room id and the current user's uid, and passes it to sendMessage.
 */
package app.calling

import app.event.MessageCmd
import app.login.UserManager
import com.galleza.shayla.link.model.PortSender

/**
 * Only enter passes an explicit MessageCmd; the other commands use sendMessage's default command.
 */
fun PortSender.enter(liveId: String, seq: Long) {
    buildEnvelope("c.jr", seq).apply {
        put("liveid", liveId)
        put("userid", UserManager.ins().uid)
    }
        .let {
            sendMessage(MessageCmd.进入房间, it)
        }
}

fun PortSender.heartBeat(liveId: String, slot: Int, seq: Long) {
    buildEnvelope("c.lka", seq).apply {
        put("liveid", liveId)
        put("userid", UserManager.ins().uid)
        put("slot", slot)
    }
        .let {
            sendMessage(data = it)
        }
}

fun PortSender.leave(liveId: String, seq: Long) {
    // Runs before the leave envelope is built, so the unsubscribe has already happened even if
    // sending fails.
    unsubscribe()
    buildEnvelope("c.lr", seq).apply {
        put("liveid", liveId)
        put("userid", UserManager.ins().uid)
    }
        .let {
            sendMessage(data = it)
        }
}

fun PortSender.mute(liveId: String, seq: Long, mute: Boolean) {
    buildEnvelope("c.mt", seq).apply {
        put("liveid", liveId)
        put("userid", UserManager.ins().uid)
        // The flag is sent as 1 or 0, and op_uid is also set to the current user's uid.
        put("mute", if (mute) 1 else 0)
        put("op_uid", UserManager.ins().uid)
    }
        .let {
            sendMessage(data = it)
        }
}

fun PortSender.quit(liveId: String, slot: Int, seq: Long) {
    buildEnvelope("c.hem", seq).apply {
        put("liveid", liveId)
        put("userid", UserManager.ins().uid)
        // The slot goes under the key slt here, unlike slot in heartBeat, and to is the user's own
        // uid.
        put("slt", slot)
        put("to", UserManager.ins().uid)
    }
        .let {
            sendMessage(data = it)
        }
}
