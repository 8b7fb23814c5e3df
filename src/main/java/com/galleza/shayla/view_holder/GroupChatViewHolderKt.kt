package com.galleza.shayla.view_holder

import app.core.ui.media.ColorAction
import app.core.ui.media.ReplaceAction
import app.core.ui.router.RouterAction
import com.galleza.shayla.util.DefaultImageAction
import com.galleza.shayla.util.DefaultReplaceActionBean
import com.galleza.shayla.util.HighlightAction

// Maps a highlight action name to the action that handles it.
val groupChatActionBuilder: (String) -> HighlightAction<*>? = { actionName: String ->
    val replaceAction: HighlightAction<DefaultReplaceActionBean> = ReplaceAction()
    when (actionName) {
        "router" -> RouterAction()
        "img" -> DefaultImageAction()
        "color" -> ColorAction()
        "replace" -> replaceAction
        else -> null
    }
}
