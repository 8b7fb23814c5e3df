/*
 * Port state carrying the wrapped result of an HTTP heartbeat.
 */
package com.galleza.shayla.link.model

import app.component.result.ResultWrapper

class HttpHeartBeat(val data: ResultWrapper<HeartBeatBean>) : PortState()
