package app.shared.ui

import android.os.Bundle
import androidx.navigation.NavDirections
import com.galleza.shayla.R

/**
 * The profile editor's way to its one-field editors (written as Safe Args would write it for the
 * global actions of user_info_navigation).
 */
class UserInfoEditDirections private constructor() {

    private class Direction(private val actionId: Int, private val arguments: Bundle) : NavDirections {
        override fun getActionId(): Int = actionId

        override fun getArguments(): Bundle = arguments
    }

    companion object {
        fun actionToTextEdit(key: String, title: String, maxLength: Int, lines: Int): NavDirections =
            Direction(R.id.action_to_text_edit, Bundle().apply {
                putString("key", key)
                putString("title", title)
                putInt("maxLength", maxLength)
                putInt("lines", lines)
            })

        fun actionToBirthEdit(key: String): NavDirections =
            Direction(R.id.action_to_birth_edit, Bundle().apply { putString("key", key) })
    }
}
