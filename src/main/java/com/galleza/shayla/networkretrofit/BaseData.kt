/*
 * Open base type for report payloads; subclasses add the fields that carry event details.
 */
package com.galleza.shayla.networkretrofit

import com.quavatro.ingkee.base.utils.ProguardKeep

open class BaseData : ProguardKeep
