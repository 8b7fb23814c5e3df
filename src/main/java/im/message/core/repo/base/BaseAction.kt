/*
 * perform wraps the incoming state in an ActionResult, runs execute and returns the state of the
 * result that execute gives back.
 */
package im.message.core.repo.base

import io.objectbox.BoxStore
import sdk.chat.core.store.redux.ReduxAction
import sdk.chat.core.store.redux.State

abstract class BaseAction : ReduxAction<BoxStore, State> {

    abstract suspend fun execute(actionResult: ActionResult): ActionResult

    override suspend fun perform(state: State): State = execute(ActionResult(state)).state
}
