/*
 * An action turns one state into the next in a suspending step.
 */
package sdk.chat.core.store.redux

interface ReduxAction<T, E : ReduxState<T>> {
    suspend fun perform(state: E): E
}
