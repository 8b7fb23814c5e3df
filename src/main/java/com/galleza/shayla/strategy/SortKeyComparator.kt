/*
 * Same ascending sortKey ordering; elements must be MessageBean or the cast throws.
 */
package com.galleza.shayla.strategy

import com.galleza.shayla.bean.MessageBean

class SortKeyComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int =
        compareValues((o1 as MessageBean).sortKey, (o2 as MessageBean).sortKey)
}
