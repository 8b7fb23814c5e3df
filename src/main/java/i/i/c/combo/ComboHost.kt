/*
 * Receives combo updates as type and value strings, and supplies a LifecycleOwner.
 */
package i.i.c.combo

import androidx.lifecycle.LifecycleOwner

interface ComboHost {
    fun onComboUpdate(type: String, value: String)
    fun getLifeOwner(): LifecycleOwner
}
