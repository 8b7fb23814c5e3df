/*
 * Link message built with the laud_msg key; it adds no fields of its own.
 */
package com.galleza.shayla.link.model

class LikeMessage : LinkMessage("laud_msg")
