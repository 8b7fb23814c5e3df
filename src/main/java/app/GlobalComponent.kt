/*
 * The single shared ComponentBase instance; it adds no members.
 */
package app

import core.component.ComponentBase

object GlobalComponent : ComponentBase()
