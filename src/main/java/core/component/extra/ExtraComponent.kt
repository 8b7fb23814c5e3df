/*
 * A component that keeps every default hook of ComponentBase unchanged.
 */
package core.component.extra

import core.component.ComponentBase

class ExtraComponent : ComponentBase()
