/*
 * Supplies a ViewModelProvider.Factory that always creates a new VideoDateEndEvaluateViewModel,
 * whatever class is requested. Because the cast is unchecked, asking for another type fails only
 * where the caller uses the result.
 */
package com.galleza.shayla.link

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.galleza.shayla.link.viewmodel.VideoDateEndEvaluateViewModel

object ViewModelFactoryProvider : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return object : ViewModelProvider.Factory {
            @Suppress("unchecked_cast")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return VideoDateEndEvaluateViewModel() as T
            }
        }
    }
}
