/*
 * Exposes a bound reference to the activity's freeCallAnim property, read through this getter.
 */
package com.galleza.shayla

internal val IMMessageListNewActivity.onDestroyFreeCallAnimRef
    get() = this::freeCallAnim
