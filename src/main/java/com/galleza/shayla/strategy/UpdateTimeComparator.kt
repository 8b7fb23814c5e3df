/*
 * Orders MessageBeans by ascending updateTime; any non-MessageBean element throws
 * ClassCastException.
 */
package com.galleza.shayla.strategy

import com.galleza.shayla.bean.MessageBean

class UpdateTimeComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int =
        compareValues((o1 as MessageBean).updateTime, (o2 as MessageBean).updateTime)
}
