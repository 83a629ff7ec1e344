/*
 * Base row of the combined order list: subclasses implement bindData, calling bindOrderRow for the
 * shared text fields and setButtons for the action buttons. Every tap, whether on the row, its
 * header or a button, becomes a string action key passed with the order to the listener given to
 * setOnActionClickListener. Until that listener is set, taps do nothing. The buttons come from one
 * fixed, ordered table, filtered by the order's button map so only those flagged "1" are inflated.
 */
package com.dorronor.common.adapter

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dorronor.common.model.CommonOrderItemBean
import com.dorronor.common.utils.moneyFormat
import com.dorronor.mall.model.ButtonConfigBean
import com.dorronor.waimai.R

/**
 * A row of the order lists. It reports the user's taps as action keys to the listener the adapter
 * hands it.
 */
abstract class AbsCommonOrderViewHolder(itemView: View) : BaseViewHolder(itemView) {

    /**
     * Each click lambda reads this field when the tap happens, so a listener set after binding
     * still gets the taps.
     */
    @JvmField
    protected var onActionClickListener: ((String, CommonOrderItemBean) -> Unit)? = null

    fun setOnActionClickListener(listener: ((String, CommonOrderItemBean) -> Unit)?) {
        onActionClickListener = listener
    }

    abstract fun bindData(itemBean: CommonOrderItemBean)

    /**
     * Every button an order can show, keyed by the action it sends, in the order the buttons
     * appear. The server flags in `button` which of them an order offers.
     */
    protected fun createButtonConfig(): Map<String, ButtonConfigBean> {
        // A linked map keeps insertion order, which setButtons uses to add buttons in this
        // sequence. Several keys share a label resource; for example, cancel, waimai_CancleOrder
        // and waimai_CancleOrder2 all show the cancel-order text.
        return linkedMapOf(
            button("del", R.string.order_删除订单),
            button("cancel", R.string.order_取消订单),
            button("refund", R.string.order_申请退款),
            button("refund_rate", R.string.order_退款进度),
            button("show_code", R.string.order_查看券码, true),
            button("show_comment", R.string.order_查看评价),
            button("comment", R.string.order_去评价, true),
            button("confirm", R.string.order_确认收货, true),
            button("share", R.string.order_邀请好友, true),
            button("tijiao_order", R.string.order_提交订单, true),
            button("pay", R.string.order_去支付, true),
            button("waimai_CancleOrder", R.string.order_取消订单),
            button("waimai_CancleOrder2", R.string.order_取消订单),
            button("waimai_kefu", R.string.order_申请客服介入),
            button("waimai_refund_detail", R.string.order_退款详情),
            button("waimai_refundorder", R.string.order_申请退款),
            button("waimai_lookevaluate", R.string.order_查看评价),
            button("waimai_again", R.string.order_再来一单, true),
            button("waimai_reminder", R.string.order_催单),
            button("waimai_toevaluate", R.string.order_去评价, true),
            button("waimai_confirm", R.string.order_确认收货, true),
            button("waimai_topay", R.string.order_去支付, true),
            button("run_cancel", R.string.order_取消订单),
            button("run_cui", R.string.order_催单),
            button("run_again", R.string.order_再来一单, true),
            button("run_comment", R.string.order_去评价, true),
            button("run_confirm", R.string.order_确认收货, true),
            button("run_pay", R.string.order_去支付, true)
        )
    }

    /**
     * Pairs the key with its look: primary buttons get color_FD7F00 and the primary background,
     * the others color_333333 and the normal background. For example, button("pay", ..., true)
     * gives a primary pay button.
     */
    private fun button(key: String, textRes: Int, primary: Boolean = false) = key to if (primary) {
        ButtonConfigBean(key, textRes, R.color.color_FD7F00, R.drawable.mall_bg_order_button_primary)
    } else {
        ButtonConfigBean(key, textRes, R.color.color_333333, R.drawable.mall_bg_order_button_normal)
    }

    /**
     * Binds what every row of the combined list shows. A tap on the row sends [detailKey], one on
     * its header (the order type) sends [listKey].
     */
    protected fun bindOrderRow(item: CommonOrderItemBean, price: String?, detailKey: String, listKey: String) {
        getView<TextView>(R.id.tv_shop_name).text = item.shop_title
        getView<TextView>(R.id.tv_order_status).text = item.status_label
        getView<TextView>(R.id.tv_goods_desc).text = item.product_name
        // The ?. call leaves a null price blank, since moneyFormat alone would turn null into ￥0.
        getView<TextView>(R.id.tv_pay_price).text = price?.moneyFormat()
        getView<TextView>(R.id.tv_time).text = item.time
        itemView.setOnClickListener { onActionClickListener?.invoke(detailKey, item) }
        getView<View>(R.id.v_bg).setOnClickListener { onActionClickListener?.invoke(listKey, item) }
    }

    /** Shows in [container] the buttons whose flag in `item.button` is "1". */
    protected fun setButtons(container: LinearLayout, item: CommonOrderItemBean) {
        // Rows are recycled, so the previous order's buttons are removed first. An order whose
        // button map is null, or has no value "1", ends with an empty container.
        container.removeAllViews()
        val inflater = LayoutInflater.from(container.context)
        // Example: button = {"pay":"1","del":"1","cancel":"0"} keeps del and pay, with del added
        // first because the table lists it before pay.
        createButtonConfig().filterKeys { "1" == item.button?.get(it) }.values.forEach { bean ->
            val button = inflater.inflate(R.layout.mall_item_order_button, container, false) as TextView
            button.setText(bean.textRes)
            button.setTextColor(ContextCompat.getColor(container.context, bean.colorRes))
            button.setBackgroundResource(bean.backgroundRes)
            button.setOnClickListener { onActionClickListener?.invoke(bean.buttonKey, item) }
            container.addView(button)
        }
    }
}
