/*
 * Is a port state that carries no data, so the single object instance stands for it.
 */
package com.galleza.shayla.link.model

object SaLinkSuccess : PortState()
