/*
 * A center-top dialog that carries an optional callback to run on confirmation.
 */
package com.galleza.shayla.link.view

import com.quavatro.ingkee.common.widget.dialog.CustomCenterTopDialog

class LinkAnnouncementDialog protected constructor() : CustomCenterTopDialog(null) {

    var confirmListener: (() -> Unit)? = null
}
