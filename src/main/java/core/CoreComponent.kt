/*
 * A concrete ComponentBase subclass that adds no members of its own.
 */
package core

import core.component.ComponentBase

class CoreComponent : ComponentBase()
