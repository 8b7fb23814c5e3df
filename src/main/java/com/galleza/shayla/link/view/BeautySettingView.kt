package com.galleza.shayla.link.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.galleza.shayla.R
import com.galleza.shayla.link.bean.BeautySettingListBean
import com.galleza.shayla.link.bean.UserBeautyConfigBean
import com.galleza.shayla.link.viewmodel.BeautySettingViewModel
import com.quavatro.meelivevideo.VideoManager

class BeautySettingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val faceSetting: SettingFaceItemView
    private val filterSetting: SettingFilterItemView
    private val tabFace: TextView
    private val tabFilter: TextView

    private var viewModel: BeautySettingViewModel? = null
    private var settings: BeautySettingListBean? = null
    private var videoManager: VideoManager? = null

    init {
        inflate(context, R.layout.view_beauty_setting, this)
        faceSetting = findViewById(R.id.beautyFaceSetting)
        filterSetting = findViewById(R.id.beautyFilterSetting)
        tabFace = findViewById(R.id.tvBeautyTabFace)
        tabFilter = findViewById(R.id.tvBeautyTabFilter)
        tabFace.setOnClickListener { selectTab(0) }
        tabFilter.setOnClickListener { selectTab(1) }
        selectTab(0)
    }

    private fun selectTab(tab: Int) {
        tabFace.isSelected = tab == 0
        tabFilter.isSelected = tab == 1
        faceSetting.visibility = if (tab == 0) View.VISIBLE else View.GONE
        filterSetting.visibility = if (tab == 1) View.VISIBLE else View.GONE
    }

    fun bind(settings: BeautySettingListBean?, config: UserBeautyConfigBean?, videoManager: VideoManager?) {
        this.settings = settings
        this.videoManager = videoManager
        faceSetting.bindData(settings?.beauty, config?.beauty, videoManager)
        filterSetting.bind(settings?.filter, config?.filter, videoManager)
    }

    fun bindViewModel(viewModel: BeautySettingViewModel) {
        this.viewModel = viewModel
    }

    fun show() {
        visibility = View.VISIBLE
    }

    fun dismiss(viewModel: BeautySettingViewModel) {
        if (visibility != View.VISIBLE) return
        visibility = View.GONE
        this.viewModel = viewModel
        viewModel.saveConfig(faceSetting.selectedItem, filterSetting.selectedItem)
    }

    fun toggle(viewModel: BeautySettingViewModel) {
        if (visibility == View.VISIBLE) dismiss(viewModel) else show()
    }

    fun reset() {
        faceSetting.bindData(settings?.beauty, null, videoManager)
        filterSetting.bind(settings?.filter, null, videoManager)
        viewModel?.saveConfig(faceSetting.selectedItem, filterSetting.selectedItem)
    }
}
