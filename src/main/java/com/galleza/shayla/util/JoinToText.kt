/*
 * Joins with a comma and a space, so ["a", "b"] gives "a, b".
 */
package com.galleza.shayla.util

fun List<String>.joinToText(): String = joinToString(", ")
