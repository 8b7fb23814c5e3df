/*
 * Red packet messages render exactly as outgoing text messages do.
 */
package com.galleza.shayla.view_holder

import android.view.View

class IMOutgoingRedPacketMessageViewHolder(itemView: View) : IMOutgoingTextMessageViewHolder(itemView)
