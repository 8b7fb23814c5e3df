/*
 * Declares a message type that passes "common.alert" to LinkMessage and adds no members of its
 * own.
 */
package com.galleza.shayla.link.model

class LinkAlertMessage : LinkMessage("common.alert")
