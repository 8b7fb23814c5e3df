/*
 * Carries the State that an action reads and hands back.
 */
package im.message.core.repo.base

import sdk.chat.core.store.redux.State

class ActionResult(val state: State)
