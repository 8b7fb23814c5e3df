/*
 * Is a port state that carries a JSONObject payload without parsing it further.
 */
package com.galleza.shayla.link.model

import org.json.JSONObject

class RawStream(val data: JSONObject) : PortState()
