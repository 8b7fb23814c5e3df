/*
 * Event carrying whether the beauty dialog should be shown.
 */
package com.galleza.shayla.linkshayla.match.entity

import com.quavatro.ingkee.base.utils.ProguardKeep

data class BeautyDialogShowEvent(val isShow: Boolean) : ProguardKeep
