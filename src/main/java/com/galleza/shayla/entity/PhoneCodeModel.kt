/*
 * Response carrying request_id, which may be null and matches PhoneLoginParam's field.
 */
package com.galleza.shayla.entity

import com.quavatro.ingkee.common.plugin.model.BaseModel

data class PhoneCodeModel(
    var request_id: String?
) : BaseModel()
