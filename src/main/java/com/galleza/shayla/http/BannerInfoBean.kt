/*
 * Gson-mapped banner entry with image and jump target; only localUrl, read from launcher_ad_file,
 * is a var and can be reassigned after parsing.
 */
package com.galleza.shayla.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class BannerInfoBean(@SerializedName("id") val id:Int,
                          @SerializedName("pic")val pic:String,
                          @SerializedName("jmp_url")val jmpUrl:String,
                          @SerializedName("launcher_ad_file")var localUrl:String
):ProguardKeep
