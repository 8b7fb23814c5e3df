/*
 * A bottom dialog where the user picks a charge amount from a three-column grid and a payment
 * channel, then starts a charge. onParentReady inflates the layout, gets a UserChargeModel through
 * ViewModelHelper for the host activity, loads the wallet gold and the payment list, and wires
 * every click. The model holds the shared state: the payment list, the selected index, the channel
 * type (1 or 2) and haveCharged. The adapter reads that state on each bind, so every change to it
 * is followed by a notify call. The charge button checks the list, type and index, calls the
 * chosen channel's charge method, and sends a result record either from the channel callback or,
 * if the call returns false, right away.
 */
package com.galleza.shayla.user.charge

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.galleza.shayla.util.onClick
import app.viewmodel.ViewModelHelper
import app.widget.SpaceItemDecoration
import app.log.Logger
import com.galleza.shayla.R
import com.galleza.shayla.bean.PaymentBean
import com.galleza.shayla.buildDebugMessage
import com.galleza.shayla.financial.ChargeUtils
import com.galleza.shayla.financial.WalletUtils
import com.galleza.shayla.track.ChargePostTrack
import com.galleza.shayla.track.ChargeResultTrack
import com.galleza.shayla.view.BottomBaseDialog
import com.quavatro.ingkee.base.ui.recycleview.SafeGridLayoutManager
import kotlinx.android.synthetic.main.fragment_user_charge.*

class UserChargeDialog(activity: FragmentActivity, private val from: String = "", private var outSideListener: (() -> Unit)? = {}, private var onBackPressedListener: (() -> Unit)? = {}) : BottomBaseDialog(activity) {
    // Set in onParentReady and read by the adapter, so binding before that point throws
    // UninitializedPropertyAccessException.
    lateinit var model: UserChargeModel
    lateinit var adapter: ChargeAdapter

    // Treats no selection as index 0; for example, with 0 selected, tapping item 2 stores 2 and
    // rebinds only items 0 and 2 so just their highlight changes, while tapping the selected item
    // returns early.
    private fun selectPayment(position: Int) {
        val current = model.select.value ?: 0
        if (current == position) return
        model.select.value = position
        adapter.notifyItemChanged(current)
        adapter.notifyItemChanged(position)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onParentReady(parent: FrameLayout) {

        View.inflate(context, R.layout.fragment_user_charge, parent)
        val wxBtn = parent.findViewById<View>(R.id.charge_type_wechat)
        val alBtn = parent.findViewById<View>(R.id.charge_type_alipay)
        val list = parent.findViewById<RecyclerView>(R.id.charge_list)
        val action = parent.findViewById<View>(R.id.charge)
        // If activity is null, model stays unset and the observe call below throws.
        activity?.let {
            model = ViewModelHelper.of(it).get(UserChargeModel::class.java)
        }

        WalletUtils.getWalletData {
            // The wallet callback can arrive after the dialog's view is gone, so the synthetic
            // gold_count is only touched while view exists.
            if (view != null) {
                gold_count?.text = it.gold.toString()
            }
        }

        // The clicks use postValue, so the selection highlight updates when the main thread
        // delivers the value to this observer.
        model.type.observe(viewLifecycleOwner, ChargeTypeObserver(wxBtn, alBtn))
        wxBtn.onClick {
            model.type.postValue(1)
        }
        alBtn.onClick {
            model.type.postValue(2)
        }
        adapter = ChargeAdapter()
        list.layoutManager = SafeGridLayoutManager(list.context, 3)
        list.addItemDecoration(SpaceItemDecoration(3, 15, 6))
        list.adapter = adapter



        // Each load replaces the list contents rather than appending; if no entry is worth 600,
        // select keeps its earlier value, which may now point past the new list.
        ChargeUtils.getPaymentList { result ->
            if (model.list.isNotEmpty()) model.list.clear()
            model.haveCharged = result.balance.haveCharged
            result.payments.also { payments ->
                model.list.addAll(payments)
                // Preselect the first payment worth 600 (shown as ¥6)
                for ((index, paymentBean) in payments.withIndex()) {
                    if (paymentBean.value == 600) {
                        model.select.value = index
                        break
                    }
                }
            }
            adapter.notifyDataSetChanged()
            // "0" marks a user who has charged before and "1" one who has not; the result records
            // below use the same flag.
            ChargePostTrack(if (model.haveCharged) "0" else "1", from).send()
        }

        action.onClick {
            Logger.debug("select=${model.select.value}, type=${model.type.value}".buildDebugMessage())
            val data = model.list
            if (!data.isNullOrEmpty()) {
                model.type.value?.also { current ->
                    model.select.value?.also p@{ payIndex ->
                        if (payIndex !in model.list.indices) {
                            return@p
                        }
                        activity?.also {
                            if (it.isDestroyed || it.isFinishing) return@also
                            val bean = model.list[payIndex]
                            // A type other than 1 or 2 gives false, so it is recorded as a failed
                            // start too.
                            val ret = when (current) {
                                1 -> model.chargeWithWeChat(it, bean, result =fun (status, code, msg) {
                                    ChargeResultTrack(bean.id.toString(), "weixin", status.toString(), code, msg, if(model.haveCharged)"0" else "1", from).send()
                                })
                                2 -> model.chargeWithAlipay(it, bean, handler = { status, code, msg ->
                                    ChargeResultTrack(bean.id.toString(), "alipay", status.toString(), code, msg,  if(model.haveCharged)"0" else "1", from).send()
                                })
                                else -> false
                            }
                            // A false result from the channel call means no callback will come, so
                            // a record with status "2" and code "UNDEFINED" is sent here instead.
                            if (!ret) {
                                ChargeResultTrack(bean.id.toString(), if (1 == current) "weixin" else "alipay", "2", "UNDEFINED", "未安装支付客户端或者支付客户端版本不支持", if(model.haveCharged)"0" else "1", from).send()
                            }
                        }

                    }

                }
            }
        }
        // A touch that lands outside the content area counts as an outside click
        dialog?.window?.decorView?.setOnTouchListener { view: View?, event: MotionEvent? ->
            if (event?.action == MotionEvent.ACTION_DOWN && (event.x < -10 || event.y < -10 || event.x >= root_view.width + 10|| event.y >= root_view.height + 20)) {
                outSideListener?.invoke()
                if (isCancelable) {
                    dismiss()
                }
                true
            } else {
                false
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // The back-press listener runs after super even when the dialog is not cancelable and stays
    // open.
    override fun dismissIfCancelable() {
        super.dismissIfCancelable()
        onBackPressedListener?.invoke()
    }

    override fun shouldUseOverlayType(): Boolean {
        return false
    }

    // An inner class, so it reads the dialog's model directly and the item count always follows
    // model.list.
    inner class ChargeAdapter : RecyclerView.Adapter<ChargeViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChargeViewHolder {
            return ChargeViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_layout_charge, parent, false))
        }

        override fun onBindViewHolder(holder: ChargeViewHolder, position: Int) {
            val bean = model.list[position]
            val isSelect = model.select.value == position
            holder.bind(bean, isSelect, model.haveCharged)
            holder.itemView.isSelected = isSelect
            // The click captures the position at bind time, which stays right because the list
            // only changes through a full notifyDataSetChanged.
            holder.itemView.onClick {
                selectPayment(position)
            }
        }

        override fun getItemCount(): Int {
            return model.list.size
        }

    }

    class ChargeViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        private val gold: TextView by lazy { itemView.findViewById<TextView>(R.id.item_charge_gold) }
        private val value: TextView by lazy { itemView.findViewById<TextView>(R.id.item_charge_value) }
        private val profit: TextView by lazy { itemView.findViewById<TextView>(R.id.charge_profit) }

        @SuppressLint("SetTextI18n")
        fun bind(data: PaymentBean, isSelect: Boolean, haveCharged: Boolean) {
            gold.text = data.gold.toString()
            gold.isSelected = isSelect
            // The value is in hundredths and is divided with integer division, so 600 shows as "¥
            // 6" and 650 also as "¥ 6".
            value.text = "\u00A5 ${data.value / 100}"
            value.isSelected = isSelect
            // A null or blank desc hides the profit badge; otherwise the item at position 0 gets
            // its own background while the user has never charged.
            data.desc.orEmpty().also {
                if (it.isBlank()) {
                    profit.text = ""
                    profit.isGone = true
                } else {
                    profit.text = it
                    if(adapterPosition ==0 && !haveCharged){
                        profit.setBackgroundResource(R.drawable.bg_charge_profit1)
                    }else{
                        profit.setBackgroundResource(R.drawable.bg_charge_profit)
                    }
                    profit.isVisible = true
                }
            }
        }

    }
}
