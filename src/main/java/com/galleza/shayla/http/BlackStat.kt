/*
 * Four relation states, each paired with a lowercase string value.
 */
package com.galleza.shayla.http

enum class BlackStat(val value:String){
    NORMAL("normal"),
    BLACKLIST("blacklist"),
    DEFRIEND("defriend"),
    MUTUAL("mutual")
}
