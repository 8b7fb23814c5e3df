/*
 * Orders MessageBeans by ascending sortKey; any non-MessageBean element throws ClassCastException.
 */
package com.galleza.shayla.strategy

import com.galleza.shayla.bean.MessageBean

class MessageSortKeyComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int =
        compareValues((o1 as MessageBean).sortKey, (o2 as MessageBean).sortKey)
}
