/*
 * Binds one mall order row: the shop header, the goods line with its price and payment tag, and a
 * bottom bar of action buttons that is rebuilt on every bind. bindData runs setShopInfo,
 * setGoodsInfo and setButton, then wires the clicks; each tap is reported through
 * onActionClickListener as an action string plus the bound item. The buttons shown are the entries
 * of the lazily built buttonConfig map whose keys the item enables with the value "1". buildButton
 * inflates each one as a CountdownTextView.
 */
package com.dorronor.common.adapter

import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dorronor.common.model.CommonOrderItemBean
import com.dorronor.common.utils.NumberFormatUtils
import com.dorronor.common.utils.ToastUtil
import com.dorronor.common.utils.Utils
import com.dorronor.common.utils.moneyFormat
import com.dorronor.common.utils.toLongValue
import com.dorronor.mall.model.ButtonConfigBean
import com.dorronor.mall.widget.CountdownTextView
import com.dorronor.common.utils.dp2px
import com.dorronor.waimai.R

class MallOrderViewHolder(itemView: View) : AbsCommonOrderViewHolder(itemView) {

    /**
     * Built once per holder, on first access in setButton, and reused for every later bind; its
     * iteration order decides the order of buttons in the bar.
     */
    private val buttonConfig: Map<String, ButtonConfigBean> by lazy {
        createButtonConfig()
    }

    override fun bindData(itemBean: CommonOrderItemBean) {
        setShopInfo(itemBean)

        setGoodsInfo(itemBean)

        setButton(itemBean)

        // Listeners are reassigned on each bind, so the lambdas capture the item shown now rather
        // than one from a recycled row.
        itemView.setOnClickListener {
            onActionClickListener?.invoke("mall_Detail", itemBean)
        }

        // A tap on v_bg reports a different action than a tap on the row itself.
        getView<View>(R.id.v_bg).setOnClickListener {
            onActionClickListener?.invoke("mall_order_list", itemBean)
        }

        getView<TextView>(R.id.tv_del).setOnClickListener {
            ToastUtil.show("准备删除该订单")
            Log.d(TAG, "bindData: 准备删除该订单 === ${itemBean.order_id}")
        }
    }

    private fun setGoodsInfo(item: CommonOrderItemBean) {
        Utils.LoadStrPicture(
            itemView.context,
            item.product_photo,
            getView(R.id.iv_goods_pic)
        )

        getView<TextView>(R.id.tv_goods_desc).text = item.product_name

        // For example, stock_name "Red" with product_type "1" gives "Red/" followed by the mall_实物
        // string; any other type, including null, uses mall_代金券.
        getView<TextView>(R.id.tv_goods_category).text = buildString {
            append("${item.stock_name}/")
            if ("1" == item.product_type) {
                append(itemView.context.getString(R.string.mall_实物))
            } else {
                append(itemView.context.getString(R.string.mall_代金券))
            }
        }

        getView<TextView>(R.id.tv_order_status).text = item.status_label

        getView<TextView>(R.id.tv_goods_count).text = "x${item.number}"

        getView<TextView>(R.id.tv_goods_price).text =
            getPriceStr(item.product_price, item.from)

        // A null need_pay makes the safe call yield null, which clears the text.
        getView<TextView>(R.id.tv_pay_price).text = item.need_pay?.moneyFormat()

        // Only "1" in pay_status selects the mall_实付款m label; every other value, null included,
        // gets mall_需付款m.
        getView<TextView>(R.id.tv_pay_tag).text =
            if ("1" == item.pay_status)
                itemView.context.getString(R.string.mall_实付款m)
            else
                itemView.context.getString(R.string.mall_需付款m)

    }

    /**
     * Returns null for a null price, which clears the TextView. Otherwise returns the formatted
     * number with a smaller first character, plus a bracketed price-type label when from is
     * "pintuan", "cut" or "qiang".
     */
    private fun getPriceStr(priceValue: String?, from: String?): SpannableStringBuilder? {
        if (priceValue == null) {
            return null
        }

        // -1 marks any other source, so no label is appended.
        val priceTypeStrId = when (from) {
            "pintuan" -> R.string.mall_拼团价
            "cut" -> R.string.mall_砍成价
            "qiang" -> R.string.mall_抢购价
            else -> -1
        }

        return SpannableStringBuilder(
            NumberFormatUtils.getInstance().format(Utils.parseDouble(priceValue))
        ).apply {
            // 首字符字号变小
            setSpan(AbsoluteSizeSpan(14, true), 0, 1, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE)

            if (priceTypeStrId != -1) {
                val priceTypeStr = itemView.context.getString(priceTypeStrId)
                // The label is appended after the span is set, so it keeps the default size. For
                // example, from "cut" yields the number, then "(", the mall_砍成价 text and ")".
                append("($priceTypeStr)")
            }
        }

    }

    private fun setShopInfo(item: CommonOrderItemBean) {
        Utils.LoadCircslPicture(
            itemView.context,
            item.shop_logo,
            getView(R.id.iv_shop_logo)
        )
        getView<TextView>(R.id.tv_shop_name).text = item.shop_title

        // go shop
        getView<View>(R.id.v_shop_tag).setOnClickListener {
            // Reports the "goShop" action together with this item.
            onActionClickListener?.invoke("goShop", item)
        }

    }

    private fun setButton(item: CommonOrderItemBean) {
        val btnContainer = getView<LinearLayout>(R.id.ll_bottom_container)
        // Clearing first keeps buttons from a previous item out of a recycled row; when nothing is
        // enabled, the bar stays empty.
        btnContainer.removeAllViews()

        // item.button maps button keys to flags; only keys whose value is "1" count as enabled.
        val filterButton = item.button?.filter { "1" == it.value }
        if (filterButton.isNullOrEmpty()) {
            return
        }

        // Keeps the config entries whose key is enabled. Enabled keys without a config entry are
        // ignored, and button order follows buttonConfig, not item.button. For example,
        // {"pay":"1","share":"0"} shows only the pay button.
        buttonConfig.filterKeys { filterButton[it] != null }
            .also { btnList ->
                val inflater = LayoutInflater.from(btnContainer.context)
                btnList.forEach { (_, buttonConfigBean) ->
                    btnContainer.addView(buildButton(inflater, btnContainer, buttonConfigBean, item))
                }

                // the last button has no end margin
                btnContainer.getChildAt(btnContainer.childCount - 1)?.let { lastChild ->
                    lastChild.layoutParams = (lastChild.layoutParams as LinearLayout.LayoutParams
                            ).apply {
                            marginEnd = 0
                        }
                }
            }
    }

    private fun buildButton(
        inflater: LayoutInflater,
        parent: LinearLayout,
        bean: ButtonConfigBean,
        item: CommonOrderItemBean
    ): View {

        // Inflating with the container as parent but attachToRoot false yields
        // LinearLayout.LayoutParams, which the cast below relies on; the caller adds the view
        // itself.
        return inflater.inflate(R.layout.mall_item_order_button, parent, false).apply {
            // The layout's root must be a CountdownTextView, or this cast throws
            // ClassCastException.
            this as CountdownTextView

            cancelTime()
            setText(bean.textRes)

            // The default text from bean.textRes is replaced for "share" and kept for every other
            // key.
            when (bean.buttonKey) {
                "share" -> {
                    if ("pintuan" == item.from) {
                        // Group-buy orders format group_diff into the tip; orders from any other
                        // source show the mall_去砍价 text.
                        setText(context.getString(R.string.mall_pintuan_tip, item.group_diff))
                    } else {
                        setText(context.getString(R.string.mall_去砍价))
                    }
                }
                "pay" -> {
                    // pay_end_time is treated as seconds remaining: for "900", endPayTime becomes
                    // the current time plus 900000 ms, stored on the item.
                    setPayDeadline(item.pay_end_time.toLongValue())
                    item.endPayTime =
                        item.pay_end_time.toLongValue() * 1000 + System.currentTimeMillis()
                }
                else -> {
                    setText(bean.textRes)
                }
            }

            setTextColor(ContextCompat.getColor(context, bean.colorRes))
            setBackgroundResource(bean.backgroundRes)

            (layoutParams as LinearLayout.LayoutParams).apply {
                marginEnd = 8.dp2px(context).toInt()
            }

            setOnClickListener {
                // The button's config key is the action name sent to the listener.
                onActionClickListener?.invoke(bean.buttonKey, item)
            }

        }

    }

    companion object {
        val TAG = "jyw"
    }


}
