/*
 * Single-field request body naming which banner type to ask for.
 */
package com.galleza.shayla.http

import com.quavatro.ingkee.base.utils.ProguardKeep

data class BannerPostBean(val type:Int):ProguardKeep
