/*
 * Two kinds, VOICE and MESSAGE, each tied to an integer code.
 */
package com.galleza.shayla.http

enum class DateType(val value: Int) {
    VOICE(0),
    MESSAGE(1),
}
