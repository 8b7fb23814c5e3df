/*
 * ObjectBox entity holding two config strings for a uid, beauty and gift.
 */
package com.galleza.shayla.repository.entity

import app.shared.core.objectbox.schema.SchemaEntity
import io.objectbox.annotation.Entity

@Entity
class AppConfigEntity : SchemaEntity() {

    /**
     * 美颜配置
     */
    var beauty: String = ""

    /**
     * 礼物信息
     */
    var gift: String = ""

    override fun equals(other: Any?): Boolean {
        // Equality compares uid and both strings; hashCode stays the inherited one.
        if (other !is AppConfigEntity) return false
        val target = other as AppConfigEntity?
        return uid == target!!.uid
                && beauty == target.beauty
                && gift == target.gift
    }

    override fun hashCode(): Int {
        return super.hashCode()
    }

}
