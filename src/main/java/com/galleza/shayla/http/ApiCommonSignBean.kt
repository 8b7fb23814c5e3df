/*
 * Reply type with no fields, so anything in the body is ignored when parsed.
 */
package com.galleza.shayla.http

import com.quavatro.ingkee.base.utils.ProguardKeep

class ApiCommonSignBean : ProguardKeep
