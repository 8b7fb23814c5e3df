package com.galleza.shayla.view_holder

import android.view.View

/** A tease gift shows as a gift does. */
class IMOutgoingTeaseGiftMessageViewHolder(itemView: View) : IMOutgoingGiftMessageViewHolder(itemView)
