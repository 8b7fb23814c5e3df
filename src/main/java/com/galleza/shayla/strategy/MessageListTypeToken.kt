/*
 * Gson TypeToken keeping the full List<MessageBean> type for generic deserialization.
 */
package com.galleza.shayla.strategy

import com.galleza.shayla.bean.MessageBean
import com.google.gson.reflect.TypeToken

class MessageListTypeToken : TypeToken<List<MessageBean>>()
