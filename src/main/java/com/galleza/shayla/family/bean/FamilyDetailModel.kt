/*
 * Holds one family's details as parsed from the JSON reply, including the owner fields and the
 * member list. Fields missing from the JSON keep the defaults given here, such as a member limit
 * of 500 and level 1. toEntity copies everything into a new FamilyModelEntity, turning each member
 * into its entity form along the way.
 */
package com.galleza.shayla.family.bean

import app.family.convert.toEntity
import com.galleza.shayla.repository.entity.FamilyModelEntity
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class FamilyDetailModel(
    @SerializedName("id")
    val fid: Int = 0,
    @SerializedName("name")
    val name: String = "",
    @SerializedName("portrait")
    val portrait: String = "",
    @SerializedName("description")
    val description: String = "",
    @SerializedName("m_count")
    val mCount: Int = 0,
    @SerializedName("v_day")
    val vDay: Int = 0,
    @SerializedName("v_week")
    val vWeek: Int = 0,
    @SerializedName("v_total")
    val vTotal: Int = 0,
    @SerializedName("r_week")
    val rWeek: Int = 0,
    @SerializedName("r_total")
    val rTotal: Int = 0,
    @SerializedName("m_limit")
    val mLimit: Int = 500,
    @SerializedName("f_level")
    val fLevel: Int = 1,
    @SerializedName("fl_total")
    val flTotal: Int = 0,
    @SerializedName("fl_current_level_max")
    val flCurrentLevelMax: Int = 0,
    @SerializedName("o_uid")
    val oUid: Int = 0,
    @SerializedName("o_name")
    val oName: String = "",
    @SerializedName("o_portrait")
    val oPortrait: String = "",
    @SerializedName("o_birth")
    val oBirth: String = "",
    @SerializedName("o_gender")
    val oGender: Int = 0,
    @SerializedName("is_member")
    val isMember: Int = 0,
    @SerializedName("role")
    val role: Int = 0,
    @SerializedName("is_sign_in")
    val isSignIn: Int = 0,
    @SerializedName("status")
    val status: Int = 0,
    @SerializedName("members")
    val members: List<FamilyMember> = emptyList()
) : ProguardKeep {

    /**
     * Copies each scalar field one to one, then appends the converted members to the new entity's
     * members list rather than replacing that list.
     */
    fun toEntity(): FamilyModelEntity = FamilyModelEntity().also { entity ->
        entity.id = fid.toLong()
        entity.name = name
        entity.portrait = portrait
        entity.description = description
        entity.mCount = mCount
        entity.vDay = vDay
        entity.vWeek = vWeek
        entity.vTotal = vTotal
        entity.rWeek = rWeek
        entity.rTotal = rTotal
        entity.mLimit = mLimit
        entity.fLevel = fLevel
        entity.flTotal = flTotal
        entity.flCurrentLevelMax = flCurrentLevelMax
        entity.oUid = oUid
        entity.oName = oName
        entity.oPortrait = oPortrait
        entity.oBirth = oBirth
        entity.oGender = oGender
        entity.isMember = isMember
        entity.role = role
        entity.isSignIn = isSignIn
        entity.status = status
        // Each FamilyMember goes through the imported toEntity extension, keeping the server
        // order.
        entity.members.addAll(members.map { it.toEntity() })
    }
}
