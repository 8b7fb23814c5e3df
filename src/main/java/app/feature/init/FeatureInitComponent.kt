/*
 * Component that adds no members to ComponentBase.
 */
package app.feature.init

import core.component.ComponentBase

class FeatureInitComponent : ComponentBase()
