package com.galleza.shayla.link

import e.r.f0

object ViewModelFactoryProvider : () -> f0.b {

    /**
     * Every call builds a new factory; none is cached.
     */
    override fun invoke() = ViewModelFactory()

}
