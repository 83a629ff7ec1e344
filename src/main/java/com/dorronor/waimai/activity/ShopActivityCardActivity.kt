/*
 * Shows a shop's detail card as a panel covering 75% of the screen height, filled from the
 * ShopDetail passed in the launching intent: the coupon list, the member red packet row, promotion
 * tags, delivery fees and times, and the announcement. Tapping the red packet's get button starts
 * a two-step server flow. requestVipRedPacketInfo loads the shop's packet info, then opens either
 * a list dialog, whose item click calls requestGetShopRedPacket, or a tip dialog that links to a
 * web page. The coupon adapter reports claim status into mCouponStatus, which the close button
 * hands back to the caller as the result. initData needs context and nf to be set before it runs.
 */
package com.dorronor.waimai.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.Gson
import com.dorronor.common.model.ShopDetail
import com.dorronor.common.utils.Api
import com.dorronor.common.utils.Auth
import com.dorronor.common.utils.HttpUtils
import com.dorronor.common.utils.NumberFormatUtils
import com.dorronor.common.utils.OnRequestSuccessCallback
import com.dorronor.common.utils.ToastUtil
import com.dorronor.common.utils.Utils
import com.dorronor.waimai.R
import com.dorronor.waimai.adapter.MyShopCardRvQuanAdapter
import com.dorronor.waimai.dialog.VipRedPacketDialog
import com.dorronor.waimai.dialog.VipTipDialog
import com.dorronor.waimai.model.ShopCardRedPackBean
import com.dorronor.waimai.model.VipRedPacketBean
import com.dorronor.mall.activity.WebActivity

import kotlinx.android.synthetic.main.activity_shop_card.*

import java.text.NumberFormat

import org.json.JSONException
import org.json.JSONObject

/**
 * A dialog-style activity that renders one shop's card and runs the member red packet requests.
 */
class ShopActivityCardActivity : Activity() {
    private var startY: Int = 0
    private var endY: Int = 0
    lateinit var context: Context
    /**
     * True only when the shop has at least one promotion entry, as set by setActivityInfo.
     */
    var hasActivities = false
    /**
     * Used for every price shown on the card, so it must be assigned before initData runs.
     */
    private lateinit var nf: NumberFormat

    /**
     * Taken from the intent's ShopDetail and sent in both red packet requests.
     */
    private var shop_id: String? = null

    /**
     * Null until requestVipRedPacketInfo gets a non-empty response, then replaced on each later
     * response.
     */
    private var mRedPacketInfo: VipRedPacketBean? = null // 会员红包

    /**
     * Holds the last claim status reported by the coupon adapter and is returned under the
     * "isGetCouponSuccess" extra.
     */
    private var mCouponStatus = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop_card)
        // The window fills the screen. The panel below is then capped at 75% of the screen height,
        // e.g. 1920 px gives 1440 px.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        var screenHeight = resources.displayMetrics.heightPixels
        val params = ll_out.layoutParams as ConstraintLayout.LayoutParams
        params.height = (0.75 * screenHeight).toInt()
        ll_out.layoutParams = params
        // This comes before initData because the red packet and delivery texts format amounts with
        // nf.
        nf = NumberFormatUtils.getInstance()
        // Closing always returns RESULT_OK, carrying the coupon status whether or not anything was
        // claimed.
        mIvclose.setOnClickListener {
            val intent = Intent()
            intent.putExtra("isGetCouponSuccess", mCouponStatus)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        initData()
    }

    private fun initData() {
        // Assigned first because the layout manager, the adapter, the dialogs and the HTTP calls
        // below all take context.
        context = this
        // A missing extra, or one of another type, gives null through as?, and the activity then
        // finishes without setting a result.
        val shopDetail = intent.getSerializableExtra("shop_detail") as? ShopDetail
        if (shopDetail == null) {
            finish()
            return
        }
        shop_id = shopDetail.shop_id

        mTvshopName.text = shopDetail.title
        showHongbaoAndCoupon(shopDetail)
        setActivityInfo(shopDetail.huodong)
        setDeliveryInfo(shopDetail)
        setGonggao(shopDetail)
    }

    /**
     * Each section is hidden when its title is empty, so an entity with no title shows nothing.
     */
    private fun showHongbaoAndCoupon(shopDetail: ShopDetail) {
        val coupon: ShopDetail.ShopCouponEntity = shopDetail.shop_coupon
        if (TextUtils.isEmpty(coupon.title)) {
            mllQuan.visibility = View.GONE
        } else {
            mllQuan.visibility = View.VISIBLE
            rv_quan.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            val myShopCardRvQuanAdapter = MyShopCardRvQuanAdapter(context, shopDetail)
            // The adapter pushes each claim result here, overwriting the previous one.
            myShopCardRvQuanAdapter.setGetStatusChangedListener {
                mCouponStatus = it
            }
            myShopCardRvQuanAdapter.addData(shopDetail.shop_coupon.items)
            rv_quan.adapter = myShopCardRvQuanAdapter
        }
        val packet: ShopDetail.ShopRedPacketBean = shopDetail.member_hongbao
        if (TextUtils.isEmpty(packet.title)) {
            mllRedpackage.visibility = View.GONE
        } else {
            mllRedpackage.visibility = View.VISIBLE
            mTvRedPackTitle.text = packet.title
            tv_redpack_content.text = packet.desc
            mTvRedPackPrice.text = nf.format(Utils.parseDouble(packet.hongbao_amount))
            mTvRedPackGet.setOnClickListener {
                // An empty Api.TOKEN sends the user to login instead of opening the red packet
                // flow.
                if (TextUtils.isEmpty(Api.TOKEN)) {
                    val loginIntent = Utils.getLoginIntent(this)
                    startActivity(loginIntent)
                } else {
                     showRedPacketDialog()
                }
            }
        }
        // This runs even when the row is hidden. Status "1" shows the taken label and disables the
        // button, so a claimed packet cannot be requested again.
        if ("1" == packet.status) {
            mTvRedPackGet.text = getString(R.string.已领)
            mTvRedPackGet.isSelected = true
            mTvRedPackGet.isEnabled = false
        } else {
            mTvRedPackGet.text = getString(R.string.领取)
            mTvRedPackGet.isSelected = false
        }
    }

    private fun showRedPacketDialog() {
        requestVipRedPacketInfo()
    }

    private fun requestVipRedPacketInfo() {
        // Returns silently when not logged in, so no request is sent and no dialog appears.
        if (!Auth.hasLogin()) return

        val json = JSONObject()
        try {
            // If putting shop_id fails, the exception is only printed and the request still goes
            // out with whatever the object holds.
            json.put("shop_id", shop_id)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        HttpUtils.postUrl(context,
                "client/member/hongbaopackage/getShopHongbao",
                json.toString(),
                false,
                object : OnRequestSuccessCallback {
                    override fun onErrorAnimate() {
                        Log.d("jyw", "获取红包信息失败1")
                    }

                    override fun onBeforeAnimate() {}
                    override fun onSuccess(url: String, s: String) {
                        Log.d("jyw", "获取红包信息成功1 == $s")
                        // An empty body counts as a failure: a toast is shown and mRedPacketInfo
                        // keeps its old value.
                        if (TextUtils.isEmpty(s)) {
                            ToastUtil.show(getString(R.string.程序异常))
                            return
                        }
                        val packetInfo = gson.fromJson<ShopCardRedPackBean>(s, ShopCardRedPackBean::class.java)
                        mRedPacketInfo = packetInfo.data
                        // Only is_bought equal to "1" opens the packet list. Any other value,
                        // including null data (where ?. yields null), falls to the tip dialog.
                        if ("1" == mRedPacketInfo?.is_bought) {
                            val redPacketList = mRedPacketInfo?.hongbao
                            val vipRedPacketDialog = VipRedPacketDialog(context, redPacketList)
                            // The dialog is passed along so requestGetShopRedPacket can dismiss it
                            // when its request finishes.
                            vipRedPacketDialog.onItemClickListener = { bean ->
                                Log.d("jyw", bean?.hongbao_id ?: "")
                                requestGetShopRedPacket(bean!!, vipRedPacketDialog);
                            }
                            vipRedPacketDialog.show()
                        } else {
                            val packageX = mRedPacketInfo?.packageX
                            val vipTipDialog = VipTipDialog(context, packageX)
                            // The label lets return@l leave only this listener when the user must
                            // log in first.
                            vipTipDialog.onOpenClickListener = l@{ bean ->
                                val hasLogin = Auth.hasLogin()
                                if (!hasLogin) {
                                    Utils.goLogin(context)
                                    return@l
                                }
                                startActivity(WebActivity.buildIntent(context, bean!!.link))
                            }
                            vipTipDialog.show()
                        }
                    }
                })
    }

    /**
     * Claims one packet for this shop. A request error shows a failure toast and closes the
     * dialog. A non-empty reply shows success and closes it. An empty reply shows the error toast
     * and leaves the dialog open.
     */
    internal fun requestGetShopRedPacket(packetBean: VipRedPacketBean.RedPacketBean, dialog: VipRedPacketDialog) {
        if (!Auth.hasLogin()) return

        val json = JSONObject()
        try {
            json.put("shop_id", shop_id)
            json.put("hongbao_id", packetBean.hongbao_id)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        HttpUtils.postUrl(context, "client/member/hongbaopackage/upgradeHb", json.toString(), false, object : OnRequestSuccessCallback {
            override fun onErrorAnimate() {
                Log.d("jyw", "提取红包失败1")
                ToastUtil.show(getString(R.string.领取失败))
                dialog.dismiss()
            }

            override fun onBeforeAnimate() {}
            override fun onSuccess(url: String, s: String) {
                Log.d("jyw", "提取红包成功 == $s")
                if (TextUtils.isEmpty(s)) {
                    ToastUtil.show(getString(R.string.程序异常))
                    return
                }
                ToastUtil.show(getString(R.string.领取成功))
                dialog.dismiss()
            }
        })
    }


    /**
     * Fills the promotion section with one inflated row per entry and hides the section when the
     * list is null or empty.
     */
    private fun setActivityInfo(huodong: List<ShopDetail.HuodongEntity>?) {
        if (huodong == null || huodong.isEmpty()) {
            //没有活动
            hasActivities = false
            cl_youhui.visibility = View.GONE
        } else {
            //有活动
            hasActivities = true
            cl_youhui.visibility = View.VISIBLE
            var string = getString(R.string.活动个数)
            // The localized template takes the entry count, so three entries give the template
            // filled with 3.
            string = String.format(string, huodong.size)
            tv_activity_count2.text = string
            // Clearing first keeps tags from piling up if this method runs again.
            ll_activity_tag_container.removeAllViews()
            for (i in huodong.indices) {
                val item = huodong[i]
                // Inflating with attachToRoot false uses the container for layout params; the row
                // is attached later by addView.
                val itemView = LayoutInflater.from(this).inflate(R.layout.item_activity_layout, ll_activity_tag_container, false)
                val tv = itemView.findViewById<TextView>(R.id.tv_activity_tag)

                tv.text = item.word
                tv.background = getActivityTagDrawable(item.color)

                val tv_info = itemView.findViewById<TextView>(R.id.tv_activity_info)
                tv_info.text = item.title
                ll_activity_tag_container.addView(itemView)
            }
        }
    }

    /**
     * Builds a solid tag background in the entry's color with 4dp corners, converted to pixels, so
     * a density of 3 gives 12px.
     */
    private fun getActivityTagDrawable(color: String): Drawable {
        val drawable = GradientDrawable()
        drawable.setColor(Utils.parseColor(color))
        drawable.cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, resources.displayMetrics)
        return drawable
    }

    private fun setDeliveryInfo(shopDetail: ShopDetail) {
        val string: String

        // Only the string "1" turns on the reduced-freight display.
        val shouldReduce = "1" == shopDetail.is_reduce_pei

        // Free delivery applies only to an empty freight or exactly "0". A value such as "0.0"
        // takes the paid branch.
        if (TextUtils.isEmpty(shopDetail.freight) || shopDetail.freight == "0") {
            string = getString(R.string.起送_送达_免配送)
            tv_delivery_price.text = String.format(string, nf.format(Utils.parseDouble(shopDetail.min_amount)), shopDetail.pei_time).replace("/", "  ")
        } else {
            if (shouldReduce) {
                // With a reduction, the main text shows reduceEd_freight; otherwise it shows the
                // full freight.
                string = getString(R.string.起送_送达_配送, nf.format(Utils.parseDouble(shopDetail.min_amount)), shopDetail.pei_time, nf.format(Utils.parseDouble(shopDetail.reduceEd_freight)))
            } else {
                string = getString(R.string.起送_送达_配送2, nf.format(Utils.parseDouble(shopDetail.min_amount)), shopDetail.pei_time, nf.format(Utils.parseDouble(shopDetail.freight)))
            }
            val builder = SpannableStringBuilder(string)

            // Each "/" becomes two spaces, so spacedString is longer than string. The spans on
            // spacedBuilder must therefore use spacedString.length.
            val spacedString = string.replace("/", "  ")
            val spacedBuilder = SpannableStringBuilder(spacedString)

            // The original freight goes after one space in gray, struck through, at 10dp. The
            // spans start after that space. For example, if spacedString is 20 chars and the
            // freight formats as "5", the span covers 21 to 22.
            if (shouldReduce) {
                builder.append(" ").append(nf.format(Utils.parseDouble(shopDetail.freight)))
                builder.setSpan(ForegroundColorSpan(Color.parseColor("#999999")), string.length + 1, builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                builder.setSpan(StrikethroughSpan(), string.length + 1, builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                builder.setSpan(AbsoluteSizeSpan(10, true), string.length + 1, builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                spacedBuilder.append(" ").append(nf.format(Utils.parseDouble(shopDetail.freight)))
                spacedBuilder.setSpan(ForegroundColorSpan(Color.parseColor("#999999")), spacedString.length + 1, spacedBuilder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                spacedBuilder.setSpan(StrikethroughSpan(), spacedString.length + 1, spacedBuilder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                spacedBuilder.setSpan(AbsoluteSizeSpan(10, true), spacedString.length + 1, spacedBuilder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            tv_delivery_price.text = spacedBuilder
        }

        val times = StringBuilder()
        // ps_time must be non-null, since !! throws otherwise. Each entry adds "stime-ltime" plus
        // a tab, and an empty list leaves the time part empty.
        for (i in shopDetail.ps_time!!.indices) {
            val timeSelect = shopDetail.ps_time!![i]
            times.append(timeSelect.stime + "-" + timeSelect.ltime + "\t")
        }
        tv_delivery_time.text = getString(R.string.delivery_time_format_m, times.toString())
    }

    private fun setGonggao(shopDetail: ShopDetail) {
        // The announcement block is shown only when delcare is non-empty.
        if (!TextUtils.isEmpty(shopDetail.delcare)) {
            tv_announcement_detail.text = shopDetail.delcare
            cl_announcement.visibility = View.VISIBLE
        } else {
            cl_announcement.visibility = View.GONE
        }
    }

    /**
     * A property initializer runs when the activity is constructed, so this instance exists before
     * any callback uses it, even though it is declared last.
     */
    private val gson = Gson()
}
