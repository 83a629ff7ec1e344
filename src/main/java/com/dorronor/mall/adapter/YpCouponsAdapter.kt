/*
 * Shows store coupons as list rows, styled by whether each one can still be claimed, and claims a
 * coupon when a logged-in user taps it. A tap posts coupon_id to mall/coupon/get_coupon,
 * subscribed on the io scheduler, and Gson parses the reply into BaseResponse. The result is
 * handled on the main thread: the server message is shown in a toast, onCouponsClick is invoked,
 * and the row is greyed out after completion if the reply's error was "0". Users who are not
 * logged in are sent to the login screen instead.
 */
package com.dorronor.mall.adapter

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dorronor.common.utils.Auth
import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.HttpUtils
import com.dorronor.common.utils.Utils
import com.dorronor.mall.model.YpCouponBean
import com.dorronor.waimai.R

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.json.JSONObject
import org.reactivestreams.Subscriber
import org.reactivestreams.Subscription

class YpCouponsAdapter : CommonRecyclerAdapter<YpCouponBean.ItemsBean>(R.layout.mall_rv_item_coupon){

    /**
     * Invoked from onNext after every parsed reply, whether or not the claim succeeded. It is not
     * invoked on network or parse errors.
     */
    var onCouponsClick: (() -> Unit)? = null

    override fun onBindData(holder: CommonHolder, item: YpCouponBean.ItemsBean) {
        holder.itemView.apply {
            // Only receive_status "0" counts as claimable. Any other value, including an empty
            // one, gives the grey claimed styling with the ivHasGet badge.
            this.isEnabled = item.receive_status == "0"
            // Both branches set every color, the badge visibility and the background, because a
            // recycled row may still carry the other state's styling.
            if (this.isEnabled) {
                findViewById<TextView>(R.id.tvRmbTag).setTextColor(Color.parseColor("#FF725C"))
                findViewById<TextView>(R.id.tvAmount).setTextColor(Color.parseColor("#FF725C"))
                findViewById<TextView>(R.id.tvTitle).setTextColor(Color.parseColor("#FF725C"))
                findViewById<TextView>(R.id.tvScale).setTextColor(Color.parseColor("#FF725C"))
                findViewById<TextView>(R.id.tvDate).setTextColor(Color.parseColor("#FF725C"))
                findViewById<TextView>(R.id.tvBargain).setTextColor(Color.parseColor("#FF725C"))
                findViewById<ImageView>(R.id.ivHasGet).visibility = View.GONE
                setBackgroundResource(R.mipmap.ic_unuse_coupon)
            } else {
                findViewById<TextView>(R.id.tvRmbTag).setTextColor(Color.parseColor("#666666"))
                findViewById<TextView>(R.id.tvAmount).setTextColor(Color.parseColor("#666666"))
                findViewById<TextView>(R.id.tvTitle).setTextColor(Color.parseColor("#666666"))
                findViewById<TextView>(R.id.tvScale).setTextColor(Color.parseColor("#666666"))
                findViewById<TextView>(R.id.tvDate).setTextColor(Color.parseColor("#666666"))
                findViewById<TextView>(R.id.tvBargain).setTextColor(Color.parseColor("#666666"))

                findViewById<ImageView>(R.id.ivHasGet).visibility = View.VISIBLE
                setBackgroundResource(R.mipmap.mall_bg_coupons_yiling)
            }
            findViewById<TextView>(R.id.tvAmount).text = item.coupon_amount
            findViewById<TextView>(R.id.tvTitle).text = item.title

            // The resource string is used as a format pattern, and order_amount fills its
            // placeholder.
            findViewById<TextView>(R.id.tvScale).text = String.format(context.getString(R.string.mall_满用店铺优惠券), item.order_amount)
            val formatter = SimpleDateFormat(context.getString(R.string.有效期至), Locale.CHINESE)
            // ltime is in seconds, and the Long multiplier keeps the millisecond value from
            // overflowing Int.
            val result = formatter.format(Date(item.ltime.toInt() * 1000L))
            findViewById<TextView>(R.id.tvDate).text = result
        }
    }

    override fun onItemClicked(itemView: View, position: Int, item: YpCouponBean.ItemsBean) {
        if (Auth.hasLogin()) {
            val jsonBody = JSONObject()
            jsonBody.put("coupon_id", item.coupon_id)
            // The request body is a JSON object that holds only coupon_id.
            HttpUtils.postWithObserver("mall/coupon/get_coupon", jsonBody.toString())
                    .map { json -> Gson().fromJson<BaseResponse<Any>>(json, object : TypeToken<BaseResponse<Any>>() {}.type) }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Subscriber<BaseResponse<Any>> {
                        // Set by onNext and read by onComplete. It starts false, so a stream that
                        // completes without a reply leaves the row as it is.
                        private var claimed = false

                        override fun onSubscribe(s: Subscription) {
                            // Requests an unbounded number of items, so the reply is delivered
                            // without any further request calls.
                            s.request(Long.MAX_VALUE)
                        }

                        override fun onNext(t: BaseResponse<Any>) {
                            Toast.makeText(itemView.context, t.message, Toast.LENGTH_SHORT).show()
                            // The claim counts as granted only when error equals "0"; any other
                            // value leaves claimed false.
                            claimed = "0" == t.error
                            onCouponsClick?.invoke()
                        }

                        override fun onError(e: Throwable) {
                            // Errors are only printed: no toast is shown, onCouponsClick is not
                            // called, and the row keeps its styling.
                            e.printStackTrace()
                        }

                        override fun onComplete() {
                            // This runs only after a normal completion, never after onError, and
                            // restyles just this view when the server granted the claim.
                            // item.receive_status stays unchanged, so the next bind styles the
                            // row from that field again.
                            if (!claimed) return
                            // These steps repeat the claimed styling from onBindData, applied to
                            // the view captured at tap time.
                            itemView.findViewById<TextView>(R.id.tvRmbTag).setTextColor(Color.parseColor("#666666"))
                            itemView.findViewById<TextView>(R.id.tvAmount).setTextColor(Color.parseColor("#666666"))
                            itemView.findViewById<TextView>(R.id.tvTitle).setTextColor(Color.parseColor("#666666"))
                            itemView.findViewById<TextView>(R.id.tvScale).setTextColor(Color.parseColor("#666666"))
                            itemView.findViewById<TextView>(R.id.tvDate).setTextColor(Color.parseColor("#666666"))
                            itemView.findViewById<TextView>(R.id.tvBargain).setTextColor(Color.parseColor("#666666"))
                            itemView.findViewById<ImageView>(R.id.ivHasGet).visibility = View.VISIBLE
                            itemView.setBackgroundResource(R.mipmap.mall_bg_coupons_yiling)
                        }

                    })
        } else {
            itemView.context.startActivity(Utils.getLoginIntent(itemView.context))
        }
    }
}
