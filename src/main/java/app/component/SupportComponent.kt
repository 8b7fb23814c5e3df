/*
 * A singleton ComponentBase with no members of its own.
 */
package app.component

import core.component.ComponentBase

object SupportComponent : ComponentBase()
