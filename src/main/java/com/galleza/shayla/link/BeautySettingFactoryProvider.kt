/*
 * Each invocation yields a new factory that builds beauty setting view models.
 */
package com.galleza.shayla.link

import androidx.lifecycle.ViewModelProvider

object BeautySettingFactoryProvider : Function0<ViewModelProvider.Factory> {

    override fun invoke(): ViewModelProvider.Factory {
        return BeautySettingViewModelFactory()
    }
}
