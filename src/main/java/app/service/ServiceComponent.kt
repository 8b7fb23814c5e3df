/*
 * A service component adding nothing to what ComponentBase provides.
 */
package app.service

import core.component.ComponentBase

class ServiceComponent : ComponentBase()
