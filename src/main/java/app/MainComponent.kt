/*
 * A ComponentBase subclass that adds no members and has instances.
 */
package app

import core.component.ComponentBase

class MainComponent : ComponentBase()
