/*
 * Holds location fields, each defaulting to an empty string. The private constructor prevents
 * creating it outside the class.
 */
package com.galleza.shayla.base

import com.quavatro.ingkee.base.utils.ProguardKeep

class LocationParam private constructor() : ProguardKeep {

    companion object

    var city = ""
    var province = ""
    var latitude = ""
    var longitude = ""
    var cityCode = ""
    var adCode = ""
    var country = ""
    var originCountry = ""
    var district = ""

}
