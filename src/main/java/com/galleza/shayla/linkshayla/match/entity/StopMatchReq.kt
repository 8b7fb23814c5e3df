/*
 * Stop-match request parameters; the class adds no fields of its own.
 */
package com.galleza.shayla.linkshayla.match.entity

import com.quavatro.ingkee.network.http.param.ParamEntity

class StopMatchReq : ParamEntity()
