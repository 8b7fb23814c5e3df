/*
 * Click listener holding a tips dialog reference that callers may assign; it starts as null.
 */
package app.addfriend

import android.view.View
import com.galleza.shayla.dialog.AddFriendTipsDialog

class AddFriendTipsClickListener
    :View.OnClickListener {
    var addFriendTipsDialog: AddFriendTipsDialog? =null
    override fun onClick(v: View?) {
        TODO("Not yet implemented")
    }
}
