/*
 * Declares the chat-group and family HTTP endpoints as a Retrofit service: creating and editing
 * groups, join applications and their audit, members, roles and permissions, muting, blacklist,
 * invites, quitting and deletion, sign-in, rankings and share info. Every method is a suspend
 * function, so it must be called from a coroutine, and each wraps its payload in ApiResult, typed
 * as Any? where no payload type is declared. GET calls send their arguments as query parameters,
 * while POST calls send one body object encoded by the Retrofit instance's converter. The
 * interface keeps no state; paths have no leading slash and so resolve under that instance's base
 * URL.
 */
package app.family.chatgroup

import app.net.result.ApiResult
import com.galleza.shayla.bean.FamilyConversationBean
import com.galleza.shayla.family.bean.FamilyDetailModel
import com.galleza.shayla.family.http.ApiChatGroupAddBean
import com.galleza.shayla.family.http.ApiChatGroupAddParams
import com.galleza.shayla.family.http.ApiChatGroupBlacklistBean
import com.galleza.shayla.family.http.ApiChatGroupCheckBean
import com.galleza.shayla.family.http.ApiChatGroupDeleteParams
import com.galleza.shayla.family.http.ApiChatGroupEditParams
import com.galleza.shayla.family.http.ApiChatGroupFamilyApplyAuditParam
import com.galleza.shayla.family.http.ApiChatGroupFamilyApplyListBean
import com.galleza.shayla.family.http.ApiChatGroupFamilyDelMemberParam
import com.galleza.shayla.family.http.ApiChatGroupFamilyGroupInfo
import com.galleza.shayla.family.http.ApiChatGroupForbiddenParams
import com.galleza.shayla.family.http.ApiChatGroupInviteParams
import com.galleza.shayla.family.http.ApiChatGroupJoinParams
import com.galleza.shayla.family.http.ApiChatGroupMemberPermissionParams
import com.galleza.shayla.family.http.ApiChatGroupMembersBean
import com.galleza.shayla.family.http.ApiChatGroupQuitParams
import com.galleza.shayla.family.http.ApiChatGroupRankBean
import com.galleza.shayla.family.http.ApiChatGroupSearchBean
import com.galleza.shayla.family.http.ApiChatGroupSetRoleParams
import com.galleza.shayla.family.http.ApiChatGroupShareInfoBean
import com.galleza.shayla.family.http.ApiFamilyMembersRankBean
import com.galleza.shayla.family.http.ChatGroupMemberPermissionBean
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Retrofit generates the implementation at runtime from these annotations, so renaming a path or
 * query name here changes what is sent on the wire. Only some POST methods carry an explicit JSON
 * Content-Type header. Defaulted parameters set paging: start/count offsets for search, blacklist
 * and rankings, and page plus pagesize starting at page 1 for members.
 */
interface ChatGroupApi {
    /**
     * 添加ChatGroup.
     */
    @POST("api/chatgroup/add")
    suspend fun addChatGroup(@Body params: ApiChatGroupAddParams): ApiResult<ApiChatGroupAddBean>

    /**
     * ChatGroup加群申请.
     */
    @POST("api/chatgroup/family_apply")
    suspend fun applyJoinFamily(@Body params: ApiChatGroupJoinParams): ApiResult<Any?>

    /**
     * 修改ChatGroup设置.
     */
    @POST("api/chatgroup/update")
    suspend fun updateChatGroup(@Body params: ApiChatGroupEditParams): ApiResult<Any?>

    /**
     * ChatGroup 进入创建检测.
     */
    @GET("api/chatgroup/add_check")
    suspend fun checkAddChatGroup(): ApiResult<Any?>

    /**
     * Fetches a family's details as FamilyDetailModel by liveid; the family_group_info call below
     * takes the same liveid but returns ApiChatGroupFamilyGroupInfo.
     */
    @GET("api/chatgroup/family_info")
    suspend fun getFamilyInfo(@Query("liveid") liveId: Int): ApiResult<FamilyDetailModel>

    /**
     * 某个家族的ChatGroup信息.
     */
    @GET("api/chatgroup/family_group_info")
    suspend fun getFamilyGroupInfo(@Query("liveid") liveId: Int): ApiResult<ApiChatGroupFamilyGroupInfo>

    /**
     * 查询ChatGroup.
     */
    @GET("api/family/search")
    suspend fun apiChatGroupSearch(
            @Query("keyword") keyword: String,
            @Query("start") start: Int = 0,
            @Query("count") count: Int = 20,
    ): ApiResult<ApiChatGroupSearchBean>

    /**
     * Posts to the forbidden endpoint: the whole ApiChatGroupForbiddenParams object becomes the
     * JSON body, the explicit header fixes its Content-Type, and the response payload is left
     * untyped.
     */
    @Headers("Content-Type: application/json")
    @POST("api/chatgroup/forbidden")
    suspend fun forbidMembers(@Body params: ApiChatGroupForbiddenParams): ApiResult<Any?>

    /**
     * ChatGroup 加群申请列表.
     */
    @GET("api/chatgroup/family_apply_list")
    suspend fun getFamilyApplyList(
            @Query("liveid") familyId: Int,
            @Query("version_id") versionId: Long,
    ): ApiResult<ApiChatGroupFamilyApplyListBean>

    /**
     * ChatGroup权限
     */
    @POST("api/chatgroup/member_permission")
    @Headers("Content-Type: application/json")
    suspend fun getMemberPermission(
            @Body param: ApiChatGroupMemberPermissionParams
    ): ApiResult<ChatGroupMemberPermissionBean>

    /**
     * ChatGroupSetRole.
     */
    @POST("api/chatgroup/set_role")
    @Headers("Content-Type: application/json")
    suspend fun setRole(@Body params: ApiChatGroupSetRoleParams): ApiResult<Any?>

    /**
     * 删除黑名单
     */
    @GET("api/chatgroup/cancel_pull_black")
    suspend fun cancelPullBlack(
            @Query("liveid") liveId: Int,
            @Query("uid") uid: Int,
            @Query("peer_uid") peerUid: Int,
    ): ApiResult<Any?>

    /**
     * 退群.
     */
    @POST("api/chatgroup/quit")
    suspend fun quitChatGroup(@Body params: ApiChatGroupQuitParams): ApiResult<Any?>

    /**
     * ChatGroup 审核加群申请.
     */
    @Headers("Content-Type: application/json")
    @POST("api/chatgroup/family_apply_audit")
    suspend fun auditFamilyApply(@Body param: ApiChatGroupFamilyApplyAuditParam): ApiResult<Any?>

    /**
     * Posts ApiChatGroupDeleteParams as the body; unlike deleteFamilyMember just after it, no
     * explicit Content-Type header is declared, so the converter's own content type applies.
     */
    @POST("api/chatgroup/delete")
    suspend fun deleteChatGroup(@Body params: ApiChatGroupDeleteParams): ApiResult<Any?>

    /**
     * ChatGroup 删除家族成员.
     */
    @Headers("Content-Type: application/json")
    @POST("api/chatgroup/family_del_member")
    suspend fun deleteFamilyMember(@Body param: ApiChatGroupFamilyDelMemberParam): ApiResult<Any?>

    /**
     * ChatGroup家族Chat.
     */
    @GET("api/chatgroup/family_chat")
    suspend fun getFamilyChat(@Query("version_id") versionId: Long): ApiResult<FamilyConversationBean>

    /**
     * 某个ChatGroup的家族成员.
     */
    @GET("api/chatgroup/members")
    suspend fun apiChatGroupMembers(
            @Query("liveid") familyId: Int,
            @Query("page") page: Int = 1,
            @Query("pagesize") pageSize: Int = 20,
            @Query("type") type: Int = 0,
    ): ApiResult<ApiChatGroupMembersBean>

    /**
     * 黑名单.
     */
    @GET("api/chatgroup/black_list")
    suspend fun apiChatGroupBlacklist(
            @Query("liveid") liveId: Int,
            @Query("start") start: Int = 0,
            @Query("count") count: Int = 10,
    ): ApiResult<ApiChatGroupBlacklistBean>

    /**
     * 邀请成员.
     */
    @Headers("Content-Type: application/json")
    @POST("api/chatgroup/invite")
    suspend fun inviteToChatGroup(@Body param: ApiChatGroupInviteParams): ApiResult<Any?>

    /**
     * signIn and the two ranking calls after it sit under api/family rather than api/chatgroup.
     * signIn is a GET carrying only liveid. The rankings page with start/count, and
     * apiFamilyMembersRank defaults count to 1, so without an explicit count it requests a single
     * entry.
     */
    @GET("api/family/signin")
    suspend fun signIn(@Query("liveid") liveId: Int): ApiResult<Any?>

    /**
     * 家族排行榜.
     */
    @GET("api/family/rank")
    suspend fun apiChatGroupRank(
            @Query("type") type: Int,
            @Query("start") start: Int = 0,
            @Query("count") count: Int = 20,
    ): ApiResult<ApiChatGroupRankBean>

    /**
     * 某个ChatGroup的家族成员排行榜.
     */
    @GET("api/family/members_rank")
    suspend fun apiFamilyMembersRank(
            @Query("liveid") familyId: Int,
            @Query("start") start: Int = 0,
            @Query("count") count: Int = 1,
    ): ApiResult<ApiFamilyMembersRankBean>

    /**
     * 我的家族.
     */
    @GET("api/chatgroup/my_family")
    suspend fun apiChatGroupCheck(@Query("reward") reward: Int = 0): ApiResult<ApiChatGroupCheckBean>

    /**
     * ChatGroup分享信息.
     */
    @GET("api/chatgroup/share_info")
    suspend fun getShareInfo(@Query("liveid") liveId: Int): ApiResult<ApiChatGroupShareInfoBean>
}
