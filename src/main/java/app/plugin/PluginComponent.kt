/*
 * A plugin component with no members beyond those of ComponentBase.
 */
package app.plugin

import core.component.ComponentBase

class PluginComponent : ComponentBase()
