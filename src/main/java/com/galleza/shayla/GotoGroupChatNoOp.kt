package com.galleza.shayla

/**
 * Callback that ignores the enter-group result, for callers that need no follow-up.
 */
internal object GotoGroupChatNoOp : Function1<Boolean, Unit> {
    override fun invoke(entered: Boolean) {
        // No-op
    }
}
