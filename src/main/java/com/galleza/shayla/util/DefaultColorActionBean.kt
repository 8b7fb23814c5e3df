/*
 * Immutable holder for a text color string, passed wherever an ActionParamBean is expected.
 */
package com.galleza.shayla.util

data class DefaultColorActionBean(
    val textColor: String
) : ActionParamBean
