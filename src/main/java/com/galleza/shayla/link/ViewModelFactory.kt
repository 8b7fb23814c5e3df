package com.galleza.shayla.link

import com.galleza.shayla.link.viewmodel.LinkOne2OneViewModel
import e.r.c0
import e.r.f0

class ViewModelFactory : f0.b {
    /**
     * modelClass is ignored; requesting any other class fails only where the caller uses the
     * result.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : c0?> a(modelClass: Class<T>): T = LinkOne2OneViewModel() as T
}
