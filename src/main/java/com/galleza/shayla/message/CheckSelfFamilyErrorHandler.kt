/*
 * Error callback for the family check that ignores every exception.
 */
package com.galleza.shayla.message

internal val CheckSelfFamilyErrorHandler: (Exception) -> Unit = {}
