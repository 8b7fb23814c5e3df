/*
 * RxJava Action0 that refreshes the family conversation each time it runs.
 */
package com.galleza.shayla.message

import com.galleza.shayla.action.updateFamilyConversation
import rx.functions.Action0

internal val ConversationRefreshAction = Action0 { updateFamilyConversation() }
