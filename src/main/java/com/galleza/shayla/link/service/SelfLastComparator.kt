/*
 * Sorts Links so that those with the current user's uid come after all others; elements that are
 * not Link make the casts throw.
 */
package com.galleza.shayla.link.service

import app.login.UserManager

class SelfLastComparator<T> : Comparator<T> {

    override fun compare(o1: T, o2: T): Int {
        val first = if ((o1 as Link).uid != UserManager.ins().uid)
            -1
        else
            1

        val second = if ((o2 as Link).uid != UserManager.ins().uid)
            -1
        else
            1

        return compareValues(first, second)
    }
}
