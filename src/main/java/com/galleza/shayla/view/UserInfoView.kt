package com.galleza.shayla.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.api.IntimacyService
import app.media.viewScope
import app.userinfo.UserInfoProvider
import com.cynorex.network.RetrofitManager
import com.galleza.shayla.R
import com.galleza.shayla.UserGiftWallFragment
import com.galleza.shayla.bean.GiftBean
import com.galleza.shayla.family.bean.FamilyDetailModel
import com.galleza.shayla.repository.entity.UserCardEntity
import com.galleza.shayla.repository.entity.UserCavalierEntity
import com.galleza.shayla.repository.entity.UserLevelEntity
import com.galleza.shayla.repository.entity.UserPhotoEntity
import com.galleza.shayla.repository.entity.UserTimelineEntity
import com.galleza.shayla.viewmodel.UserInfoViewModel
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class UserInfoView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    val viewModel: UserInfoViewModel = (context as? UserInfoProvider)?.userInfo
            ?: throw IllegalStateException("UserInfoView: context use this view need implement UserInfoViewModelProvider")

    val mainItems: List<InfoItem> = listOf(
            InfoItem("level", "等级"),
            InfoItem("complete", "完善资料"),
            InfoItem("id", "ID"),
            InfoItem("authentication", "真人认证"),
            InfoItem("description", "内心独白"),
            InfoItem("flow", "基本资料"),
            InfoItem("card", "声音名片"),
            InfoItem("timeline", "动态"),
            InfoItem("album", "相册"),
            InfoItem("family", "家族"),
            InfoItem("cavalier", "守护骑士"),
            InfoItem("gift", "礼物墙"),
            InfoItem("space", "")
    )

    val detailItems: List<InfoItem> = listOf(
            InfoItem("marital", "情感状态"),
            InfoItem("height", "身高"),
            InfoItem("weight", "体重"),
            InfoItem("job", "职业"),
            InfoItem("income", "年收入"),
            InfoItem("appointment", "接受约会"),
            InfoItem("living", "居住状况"),
            InfoItem("premarital_cohabitation", "婚前同居"),
            InfoItem("house", "是否购房"),
            InfoItem("car", "是否购车")
    )

    private val infoAdapter = UserInfoAdapter()

    init {
        layoutManager = LinearLayoutManager(context)
        adapter = infoAdapter
        mainItems.firstOrNull { it.type == "space" }?.data = InfoData.SpaceData
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewModel.userInfo.observe(viewModel, UserInfoViewObserver(this))
        viewModel.level.observe(viewModel, Observer {
            setItemData("level") { name -> InfoData.LevelData(name, Type.Level, it) }
        })
        viewModel.timeline.observe(viewModel, Observer {
            setItemData("timeline") { name -> if (it.isNullOrEmpty()) null else InfoData.TimelineData(name, Type.Timeline, it) }
        })
        viewModel.album.observe(viewModel, Observer {
            setItemData("album") { name -> if (it.isNullOrEmpty()) null else InfoData.AlbumData(name, Type.Album, it) }
        })
        viewModel.card.observe(viewModel, Observer {
            setItemData("card") { name ->
                if (it.isNullOrEmpty() && viewModel.isWatchOther) null
                else InfoData.VoiceCardData(name, Type.VoiceCard, it ?: emptyList())
            }
        })
        viewModel.cavalier.observe(viewModel, Observer {
            setItemData("cavalier") { name -> if (it.isNullOrEmpty()) null else InfoData.CavalierData(name, Type.Cavalier, it) }
        })
        viewModel.gifts.observe(viewModel, Observer {
            setItemData("gift") { name -> if (it.isNullOrEmpty()) null else InfoData.GiftData(name, Type.Gift, it) }
        })
        viewModel.family.observe(viewModel, Observer {
            setItemData("family") { name -> if (it == null || it.fid <= 0) null else InfoData.FamilyData(name, Type.Family, it) }
        })
        viewScope().launch(Dispatchers.IO) {
            refreshUserInfo(this@UserInfoView)
        }
    }

    override fun onDetachedFromWindow() {
        viewModel.userInfo.removeObservers(viewModel)
        viewModel.level.removeObservers(viewModel)
        viewModel.timeline.removeObservers(viewModel)
        viewModel.album.removeObservers(viewModel)
        viewModel.card.removeObservers(viewModel)
        viewModel.cavalier.removeObservers(viewModel)
        viewModel.gifts.removeObservers(viewModel)
        viewModel.family.removeObservers(viewModel)
        super.onDetachedFromWindow()
    }

    private fun setItemData(type: String, create: (String) -> InfoData?) {
        val item = mainItems.firstOrNull { it.type == type } ?: return
        item.data = create(item.value)
        refreshItems()
    }

    fun refreshItems() {
        infoAdapter.submitList(mainItems.mapNotNull { it.data })
    }

    fun formatInfoValue(value: Any): String? = when (value) {
        is String -> value
        is Boolean -> if (value) "1" else "0"
        is Number -> {
            val number = value.toDouble()
            if (!number.isInfinite() && number == Math.floor(number)) number.toLong().toString() else number.toString()
        }
        else -> null
    }

    class InfoItem(val type: String, val value: String) {
        @Volatile
        var data: InfoData? = null
    }

    enum class Type {
        Level, Auth, Timeline, Album, VoiceCard, Id, Text, Flow, Family, Cavalier, Gift, Complete, Space
    }

    sealed class InfoData(val name: String, val type: Type) {
        class LevelData(name: String, type: Type, val levelData: UserLevelEntity?) : InfoData(name, type)
        class AuthData(name: String, type: Type, val authStatus: Int) : InfoData(name, type)
        class TimelineData(name: String, type: Type, val timelineList: List<UserTimelineEntity>) : InfoData(name, type)
        class AlbumData(name: String, type: Type, val albumList: List<UserPhotoEntity>) : InfoData(name, type)
        class VoiceCardData(name: String, type: Type, val cards: List<UserCardEntity>) : InfoData(name, type)
        class IdData(name: String, type: Type, val text: String, val copyable: Boolean, val vipHighlight: Boolean) : InfoData(name, type)
        class TextData(name: String, type: Type, val text: String) : InfoData(name, type)
        class FlowData(name: String, type: Type, val tags: List<String>) : InfoData(name, type)
        class FamilyData(name: String, type: Type, val family: FamilyDetailModel) : InfoData(name, type)
        class CavalierData(name: String, type: Type, val cavaliers: List<UserCavalierEntity>) : InfoData(name, type)
        class GiftData(name: String, type: Type, val gifts: List<GiftBean>) : InfoData(name, type)
        object CompleteData : InfoData("complete", Type.Complete)
        object SpaceData : InfoData("space", Type.Space)
    }

    inner class UserInfoAdapter : ListAdapter<InfoData, InfoVH>(ItemDiffCallback()) {

        val view: UserInfoView
            get() = this@UserInfoView

        override fun getItemViewType(position: Int): Int = getItem(position).type.ordinal

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InfoVH {
            val row = InfoRow(parent.context)
            return when (Type.values()[viewType]) {
                Type.Level -> LevelVH(row)
                Type.Auth -> AuthVH(row)
                Type.Timeline -> TimelineVH(row)
                Type.Album -> AlbumVH(row)
                Type.VoiceCard -> VoiceCardVH(row)
                Type.Id -> IdVH(row)
                Type.Text -> TextVH(row)
                Type.Flow -> FlowVH(row)
                Type.Family -> FamilyVH(row)
                Type.Cavalier -> CavalierVH(row)
                Type.Gift -> GiftVH(row)
                Type.Complete -> CompleteVH(row, UserInfoNavigation(this))
                Type.Space -> SpaceVH(row)
            }
        }

        override fun onBindViewHolder(holder: InfoVH, position: Int) {
            holder.bind(getItem(position), position)
        }
    }

    class InfoRow(context: Context) : LinearLayout(context) {
        val title = TextView(context)
        val content = TextView(context)
        val container = LinearLayout(context)

        init {
            orientation = VERTICAL
            val padding = dp(15f)
            setPadding(padding, dp(10f), padding, dp(10f))
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
            title.setTextColor(Color.parseColor("#9497B1"))
            addView(title)
            content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
            content.setTextColor(Color.WHITE)
            addView(content)
            container.orientation = HORIZONTAL
            val scroll = HorizontalScrollView(context)
            scroll.isHorizontalScrollBarEnabled = false
            scroll.addView(container)
            addView(scroll)
        }

        fun dp(value: Float): Int =
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics).toInt()

        fun show(name: String, text: CharSequence?) {
            title.text = name
            title.visibility = if (name.isBlank()) View.GONE else View.VISIBLE
            content.text = text
            content.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
            container.removeAllViews()
        }

        fun addImage(url: String) {
            val size = dp(70f)
            val image = SafetySimpleDraweeView(context)
            val lp = LayoutParams(size, size)
            lp.marginEnd = dp(6f)
            container.addView(image, lp)
            image.hierarchy.setPlaceholderImage(R.drawable.ph_user_album_photo)
            image.setImageURI(url)
        }

        fun addLabel(text: String): TextView {
            val label = TextView(context)
            label.text = text
            label.setTextColor(Color.WHITE)
            label.gravity = Gravity.CENTER
            label.setPadding(0, 0, dp(12f), 0)
            container.addView(label)
            return label
        }
    }

    abstract class InfoVH(val row: InfoRow) : RecyclerView.ViewHolder(row) {
        abstract fun bind(data: InfoData, position: Int)
    }

    inner class LevelVH(row: InfoRow) : InfoVH(row) {
        override fun bind(data: InfoData, position: Int) {
            val level = (data as InfoData.LevelData).levelData
            row.show(data.name, level?.let { "财富 Lv.${it.richLevel}    魅力 Lv.${it.charmLevel}" })
            row.setOnClickListener(if (viewModel.isWatchOther) LevelInfoOtherClickListener() else LevelInfoClickListener())
        }
    }

    inner class AuthVH(row: InfoRow) : InfoVH(row) {
        override fun bind(data: InfoData, position: Int) {
            val auth = data as InfoData.AuthData
            val verified = auth.authStatus == 1
            row.show(data.name, if (verified) "已认证" else if (viewModel.isWatchOther) "未认证，邀请TA认证" else "未认证，去认证")
            row.setOnClickListener(if (verified) null else AuthClickListener(this, viewModel, position))
        }

        fun invokeInviteVerify(position: Int) {
            val uid = viewModel.userId
            RetrofitManager.instance.httpRequest(IntimacyService::class.java, {
                InvitePeerRealAuthCall(uid).invoke(this)
            }, InviteSuccessToast, InviteFailureToast)
        }
    }

    inner class TimelineVH(row: InfoRow) : InfoVH(row) {
        override fun bind(data: InfoData, position: Int) {
            val timelines = (data as InfoData.TimelineData).timelineList
            row.show(data.name, "${timelines.size}")
            row.setOnClickListener(TimelineClickListener())
        }
    }

    inner class AlbumVH(row: InfoRow) : InfoVH(row) {
        override fun bind(data: InfoData, position: Int) {
            val album = (data as InfoData.AlbumData).albumList
            row.show(data.name, null)
            album.sortedBy { it.pos }.forEach { row.addImage(it.url) }
            row.setOnClickListener(AlbumClickListener())
        }
    }

    inner class VoiceCardVH(row: InfoRow) : InfoVH(row) {
        override fun bind(data: InfoData, position: Int) {
            val cards = (data as InfoData.VoiceCardData).cards
            row.show(data.name, if (cards.isEmpty()) "录制你的声音名片" else null)
            cards.forEach { row.addLabel(it.tagTitle) }
            row.setOnClickListener(if (cards.isEmpty() && !viewModel.isWatchOther) CreateVoiceCardClickListener() else null)
        }
    }

    inner class IdVH(row: InfoRow) : InfoVH(row) {
        override fun bind(data: InfoData, position: Int) {
            val id = data as InfoData.IdData
            row.show(data.name, id.text)
            row.content.setTextColor(if (id.vipHighlight) Color.parseColor("#FFD16B") else Color.WHITE)
            row.setOnClickListener(IdTextClickListener())
        }
    }

    inner class TextVH(row: InfoRow) : InfoVH(row) {
        override fun bind(data: InfoData, position: Int) {
            row.show(data.name, (data as InfoData.TextData).text)
            row.setOnClickListener(if (viewModel.isWatchOther) null else TextClickListener())
        }
    }

    inner class FlowVH(row: InfoRow) : InfoVH(row) {
        override fun bind(data: InfoData, position: Int) {
            row.show(data.name, null)
            (data as InfoData.FlowData).tags.forEach { row.addLabel(it) }
            row.setOnClickListener(if (viewModel.isWatchOther) null else FlowClickListener())
        }
    }

    inner class FamilyVH(row: InfoRow) : InfoVH(row) {
        override fun bind(data: InfoData, position: Int) {
            val family = (data as InfoData.FamilyData).family
            row.show(data.name, family.name)
            if (family.portrait.isNotBlank()) row.addImage(family.portrait)
            row.setOnClickListener(FamilyClickListener(this, family))
        }
    }

    inner class CavalierVH(row: InfoRow) : InfoVH(row) {
        val container: LinearLayout
            get() = row.container

        override fun bind(data: InfoData, position: Int) {
            row.show(data.name, null)
            (data as InfoData.CavalierData).cavaliers.forEach {
                row.addLabel(it.nick).setOnClickListener(CavalierUserClickListener(this, it.targetId))
            }
            row.setOnClickListener(CavalierModelClickListener(viewModel))
        }
    }

    inner class GiftVH(row: InfoRow) : InfoVH(row) {
        private val wall = UserGiftWallFragment.GiftListVH.create(row, viewModel.isWatchOther, viewModel)
                .also { row.addView(it.itemView) }

        override fun bind(data: InfoData, position: Int) {
            row.show("", null)
            wall.bind(data.name, (data as InfoData.GiftData).gifts)
        }
    }

    inner class CompleteVH(row: InfoRow, private val navigation: () -> Unit) : InfoVH(row) {
        override fun bind(data: InfoData, position: Int) {
            row.show(data.name, "资料越完整，越容易遇到有趣的人")
            row.setOnClickListener(CompleteClickListener(this))
        }

        fun clickAction() {
            navigation()
        }
    }

    class SpaceVH(row: InfoRow) : InfoVH(row) {
        override fun bind(data: InfoData, position: Int) {
            row.show("", null)
            row.minimumHeight = row.dp(60f)
        }
    }
}
