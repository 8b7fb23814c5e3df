package com.galleza.shayla.view_holder

import android.view.View

/** A luck gift shows as a gift does. */
class IMOutgoingLuckGiftMessageViewHolder(itemView: View) : IMOutgoingGiftMessageViewHolder(itemView)
