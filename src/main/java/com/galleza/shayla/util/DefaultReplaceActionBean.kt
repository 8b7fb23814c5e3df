/*
 * Action parameter carrying one optional text value, null by default.
 */
package com.galleza.shayla.util

data class DefaultReplaceActionBean(
    val text: String? = null
) : ActionParamBean
