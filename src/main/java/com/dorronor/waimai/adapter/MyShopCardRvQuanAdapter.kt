/*
 * Shows each coupon of the shop with its amount, title and order-amount threshold. Its claim
 * button is enabled only while receive_status is "0". A tap while logged out opens the login
 * screen; a tap while logged in posts the shop and coupon ids to the claim endpoint. On success
 * the coupon is marked claimed locally and the list rebinds, and both outcomes go to the status
 * listener.
 */
package com.dorronor.waimai.adapter

import android.content.Context
import android.widget.TextView
import com.dorronor.common.adapter.BaseRvAdapter
import com.dorronor.common.adapter.BaseViewHolder
import com.dorronor.common.model.ShopDetail
import com.dorronor.common.utils.Auth
import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.HttpUtils
import com.dorronor.common.utils.OnRequestSuccess
import com.dorronor.common.utils.ToastUtil
import com.dorronor.common.utils.Utils
import com.dorronor.common.utils.moneyFormat
import com.dorronor.waimai.R
import org.json.JSONObject

/**
 * The shop's coupons on the shop card. Tapping 领取 on a claimable coupon claims it for the user
 * (login first when logged out) and reports whether the claim succeeded.
 */
class MyShopCardRvQuanAdapter(context: Context, private val shop: ShopDetail) :
    BaseRvAdapter<ShopDetail.ShopCouponEntity.CouponEntity>(context) {

    /**
     * Receives true after a successful claim and false when the request reports failure.
     */
    private var getStatusChangedListener: ((Boolean) -> Unit)? = null

    fun setGetStatusChangedListener(listener: (Boolean) -> Unit) {
        getStatusChangedListener = listener
    }

    override fun getLayoutResourceId(viewType: Int): Int = R.layout.item_shop_card_coupon_layout

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = data[position]
        holder.getView<TextView>(R.id.tv_coupon_amount).text = moneyFormat(item.coupon_amount)
        holder.getView<TextView>(R.id.tv_coupon_title).text = item.title
        holder.getView<TextView>(R.id.tv_coupon_limit).text =
            context.getString(R.string.price_limit, moneyFormat(item.order_amount))
        val tvGet = holder.getView<TextView>(R.id.tv_coupon_get)
        // Any other status, null included, shows the claimed label and disables the button.
        val canGet = "0" == item.receive_status
        tvGet.setText(if (canGet) R.string.领取 else R.string.已领)
        tvGet.isEnabled = canGet
        tvGet.setOnClickListener {
            if (!Auth.hasLogin()) {
                context.startActivity(Utils.getLoginIntent(context))
            } else {
                receiveCoupon(item)
            }
        }
    }

    /**
     * The request body pairs the shop passed at construction with the tapped coupon, so each claim
     * names this card's shop.
     */
    private fun receiveCoupon(item: ShopDetail.ShopCouponEntity.CouponEntity) {
        val json = JSONObject().put("shop_id", shop.shop_id).put("coupon_id", item.coupon_id)
        HttpUtils.postUrlWithBaseResponse(context, "client/waimai/coupon/receive", json.toString(), true,
            object : OnRequestSuccess<BaseResponse<Any>>() {
                override fun onSuccess(url: String?, data: BaseResponse<Any>?) {
                    // Marking the item locally instead of reloading lets the next bind show it
                    // claimed and disabled at once.
                    item.receive_status = "1"
                    notifyDataSetChanged()
                    ToastUtil.show(context.getString(R.string.领取成功))
                    getStatusChangedListener?.invoke(true)
                }

                override fun onFailure(e: Exception?) {
                    getStatusChangedListener?.invoke(false)
                }
            })
    }
}
