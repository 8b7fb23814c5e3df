/*
 * Immutable title and description pair, with data-class equality, copy and toString.
 */
package i.i.c.h3.integralqa

data class IntegralQaInfo(
    val title: String,
    val desc: String
)
