/*
 * Lists three merge kinds as plain enum constants with no fields or methods.
 */
package com.galleza.shayla.strategy

enum class MessageMergeType {
    FIRST,
    HISTORY,
    UPDATE
}
