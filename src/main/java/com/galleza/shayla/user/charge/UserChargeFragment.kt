/*
 * Shows a recharge screen with a three-column grid of payment packages, a choice between two
 * payment types (1 is reported as "weixin" and 2 as "alipay"), an agreement link and a charge
 * button. All state lives in a UserChargeModel taken from the hosting activity: the package list,
 * the selected index, the payment type and the haveCharged flag. The adapter and the click
 * handlers read this shared model, so it must be assigned before the list binds. Once the package
 * list loads, a post event is sent. Each charge attempt sends a result event, either from the
 * payment callback or when the charge call returns false.
 */
package com.galleza.shayla.user.charge

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galleza.shayla.R
import com.galleza.shayla.base.BaseFragment
import com.galleza.shayla.bean.PaymentBean
import com.galleza.shayla.financial.ChargeUtils
import com.galleza.shayla.financial.WalletUtils
import com.galleza.shayla.formatState
import com.galleza.shayla.track.ChargePostTrack
import com.galleza.shayla.track.ChargeResultTrack
import com.galleza.shayla.util.workOnUI
import com.galleza.shayla.view.TimelineTitleBar
import com.quavatro.ingkee.base.ui.recycleview.SafeGridLayoutManager
import com.quavatro.ingkee.common.widget.webkit.InKeWebActivity
import com.quavatro.ingkee.mechanism.servicecenter.webservice.WebKitParam
import app.media.bindJob
import app.media.bindView
import app.viewmodel.ViewModelHelper
import app.widget.SpaceItemDecoration
import app.log.Logger
import app.util.ResourceUtil
import app.base.android.ui.click.guard.ClickGuard

/**
 * @description 用户充值页
 */
class UserChargeFragment : BaseFragment() {

  lateinit var model: UserChargeModel

  lateinit var adapter: ChargeAdapter

  /**
   * Falls back to "" when there are no arguments or no "arg_from" key; it becomes the last field
   * of both tracking events.
   */
  fun getFrom() = arguments?.getString("arg_from") ?: ""

  /**
   * Redraws only the old and new rows. For example, with 2 selected, tapping 4 stores 4 and
   * rebinds rows 2 and 4. A null selection counts as 0, and tapping the current row does nothing.
   */
  fun selectAt(position: Int) {
    val current = model.select.value ?: 0
    if (current != position) {
      model.select.value = position
      adapter.notifyItemChanged(current)
      adapter.notifyItemChanged(position)
    }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.fragment_user_charge, container, false)
  }

  override fun onResume() {
    super.onResume()
    // Runs on every resume, so the gold count is fetched again each time this screen comes back to
    // the front.
    WalletUtils.getWalletData { self ->
      // the view may already be gone when the wallet data arrives
      view?.findViewById<TextView>(R.id.gold_count)?.text = self.gold.toString()
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    activity?.let {
      model = ViewModelHelper.of(it).get(UserChargeModel::class.java)
    }

    requireView().findViewById<TimelineTitleBar>(R.id.titleBar).setLeftClick {
      activity?.finish()
    }
    requireView().findViewById<TimelineTitleBar>(R.id.titleBar).setRightView { right ->
      right.text = "金币清单"
      right.setTextColor(Color.parseColor("#FF666666"))
      bindView(right)
      right.setOnClickListener { v ->
        if (ClickGuard.isFastClick(v)) return@setOnClickListener
        // Every click handler here follows the same pattern: fast repeat taps are dropped by
        // ClickGuard, and the work runs in a workOnUI job tied to the clicked view by bindJob.
        val job = workOnUI {
          InKeWebActivity.openLink(v.context, WebKitParam(ResourceUtil.getString(R.string.uf), true))
        }
        bindJob(job, v)
      }
    }

    adapter = ChargeAdapter()
    requireView().findViewById<RecyclerView>(R.id.charge_list).apply {
      layoutManager = SafeGridLayoutManager(context, 3)
      addItemDecoration(SpaceItemDecoration(3, 15, 6))
      adapter = this@UserChargeFragment.adapter
    }

    // Only the values 1 and 2 change the check marks; any other value leaves both as they were.
    model.type.observe(viewLifecycleOwner) {
      when (it) {
        1 -> {
          requireView().findViewById<ImageView>(R.id.check_wechat).isSelected = true
          requireView().findViewById<ImageView>(R.id.check_alipay).isSelected = false
        }
        2 -> {
          requireView().findViewById<ImageView>(R.id.check_wechat).isSelected = false
          requireView().findViewById<ImageView>(R.id.check_alipay).isSelected = true
        }
      }
    }

    requireView().findViewById<LinearLayout>(R.id.charge_type_wechat).let {
      bindView(it)
      it.setOnClickListener { v ->
        if (ClickGuard.isFastClick(v)) return@setOnClickListener
        val job = workOnUI {
          // postValue delivers the value later on the main thread, and the type observer above
          // then updates the check marks.
          model.type.postValue(1)
        }
        bindJob(job, v)
      }
    }
    requireView().findViewById<LinearLayout>(R.id.charge_type_alipay).let {
      bindView(it)
      it.setOnClickListener { v ->
        if (ClickGuard.isFastClick(v)) return@setOnClickListener
        val job = workOnUI {
          model.type.postValue(2)
        }
        bindJob(job, v)
      }
    }

    // Only the bracketed title is clickable. It is drawn in a custom colour without underline and
    // opens the page from the ud string resource.
    requireView().findViewById<TextView>(R.id.agreement).text =
        SpannableStringBuilder()
            .append("充值即同意")
            .append("《用户充值协议》",
                object : ClickableSpan() {
                  override fun onClick(widget: View) {
                    InKeWebActivity.openLink(context, WebKitParam(ResourceUtil.getString(R.string.ud), true))
                  }

                  override fun updateDrawState(ds: TextPaint) {
                    ds.color = Color.parseColor("#FF7EA6FE")
                    ds.isUnderlineText = false
                  }
                }, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    // A ClickableSpan only gets taps with LinkMovementMethod set, and the transparent highlight
    // hides the press background.
    requireView().findViewById<TextView>(R.id.agreement).movementMethod = LinkMovementMethod.getInstance()
    requireView().findViewById<TextView>(R.id.agreement).highlightColor = Color.TRANSPARENT

    requireView().findViewById<TextView>(R.id.charge).also { bindView(it) }.setOnClickListener { v ->
      if (ClickGuard.isFastClick(v)) return@setOnClickListener
      val job = workOnUI {
        Logger.d("select=${model.select.value}, type=${model.type.value}".formatState())
        // The charge silently does nothing in these cases: empty list, null type or selection,
        // selection out of range, or the activity destroyed or finishing.
        if (model.list.isNotEmpty()) {
          val type = model.type.value ?: return@workOnUI
          val select = model.select.value ?: return@workOnUI
          if (select in model.list.indices) {
            activity?.let { act ->
              if (!act.isDestroyed && !act.isFinishing) {
                val beam = model.list[select]
                // Each charge call's callback reports the payment outcome. Its code is sent as a
                // string, with "0" if the user has charged before and "1" otherwise. Any type
                // other than 1 or 2 yields false.
                val result = when (type) {
                  1 -> {
                    model.chargeWithWeChat(act, beam) { code, term, message ->
                      ChargeResultTrack(beam.id.toString(), "weixin", code.toString(), term, message,
                          if (model.haveCharged) "0" else "1", getFrom()).send()
                    }
                  }
                  2 -> {
                    model.chargeWithAlipay(act, beam) { code, term, message ->
                      ChargeResultTrack(beam.id.toString(), "alipay", code.toString(), term, message,
                          if (model.haveCharged) "0" else "1", getFrom()).send()
                    }
                  }
                  else -> false
                }
                // A false result sends code "2" with term "UNDEFINED", since the payment client is
                // missing or does not support it. Any type other than 1 is reported as "alipay"
                // here.
                if (!result) {
                  ChargeResultTrack(beam.id.toString(),
                      if (type == 1) "weixin" else "alipay",
                      "2", "UNDEFINED", "未安装支付客户端或者支付客户端版本不支持",
                      if (model.haveCharged) "0" else "1", getFrom()).send()
                }
              }
            }
          }
        }
      }
      bindJob(job, v)
    }

    // The model belongs to the activity, so the list is cleared before refilling to avoid
    // duplicates when the view is rebuilt. The first package whose value is 600 (shown as "¥ 6")
    // becomes the default selection. If none matches, the earlier selection stays.
    ChargeUtils.getPaymentList { list ->
      if (model.list.isNotEmpty()) {
        model.list.clear()
      }
      model.haveCharged = list.balance.haveCharged
      list.payments.let { payments ->
        model.list.addAll(payments)
        for (index in payments.indices) {
          if (payments[index].value == 600) {
            model.select.value = index
            break
          }
        }
      }
      adapter.notifyDataSetChanged()
      ChargePostTrack(if (model.haveCharged) "0" else "1", getFrom()).send()
    }

  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  /**
   * The views are looked up lazily on first access and reused when the holder is rebound.
   */
  class ChargeViewHolder(item: View) : RecyclerView.ViewHolder(item) {
    val goldView by lazy { itemView.findViewById<TextView>(R.id.gold_count) }
    val valueView by lazy { itemView.findViewById<TextView>(R.id.value) }
    val profitView by lazy { itemView.findViewById<TextView>(R.id.profit) }

    @SuppressLint("SetTextI18n")
    fun bind(data: PaymentBean, selected: Boolean, haveCharged: Boolean) {
      goldView.text = data.gold.toString()
      goldView.isSelected = selected
      // Integer division by 100 drops the remainder, so 600 shows "¥ 6" and 650 also shows "¥ 6".
      valueView.text = "¥ ${data.value / 100}"
      valueView.isSelected = selected

      // A null or blank desc hides the profit label entirely.
      val desc = data.desc ?: ""
      if (desc.isBlank()) {
        profitView.text = ""
        profitView.visibility = GONE
      } else {
        profitView.text = desc
        // Only the first row, for a user who has not charged before, gets the purple background;
        // every other labelled row is yellow.
        if (adapterPosition == 0 && !haveCharged) {
          profitView.setBackgroundResource(R.drawable.charge_desc_bg_purple)
        } else {
          profitView.setBackgroundResource(R.drawable.charge_desc_bg_yellow)
        }
        profitView.visibility = VISIBLE
      }
    }
  }

  inner class ChargeAdapter : RecyclerView.Adapter<ChargeViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChargeViewHolder {
      return ChargeViewHolder(LayoutInflater.from(parent.context)
          .inflate(R.layout.item_charge_list, parent, false))
    }

    /**
     * The click listener captures the position at bind time. selectAt rebinds both affected rows,
     * so their listeners and selected state are refreshed together.
     */
    override fun onBindViewHolder(holder: ChargeViewHolder, position: Int) {
      model.list[position].let { data ->
        val selected = model.select.value == position
        holder.bind(data, selected, model.haveCharged)
        holder.itemView.isSelected = selected
        bindView(holder.itemView)
        holder.itemView.setOnClickListener { v ->
          if (ClickGuard.isFastClick(v)) return@setOnClickListener
          val job = workOnUI {
            selectAt(position)
          }
          bindJob(job, v)
        }
      }
    }

    /**
     * The count tracks the shared model list, so the whole grid must be refreshed after the list
     * is replaced.
     */
    override fun getItemCount() = model.list.size
  }

}
