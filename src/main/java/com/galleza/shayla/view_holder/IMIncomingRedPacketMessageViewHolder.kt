/*
 * Red packet messages render exactly as incoming text messages do.
 */
package com.galleza.shayla.view_holder

import android.view.View

class IMIncomingRedPacketMessageViewHolder(itemView: View) : IMIncomingTextMessageViewHolder(itemView)
