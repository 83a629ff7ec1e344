/*
 * Shows the user's orders as a paged list and turns each row button into an action for that order.
 * Pages come from "client/order/index" and fill a RecyclerView inside a SmartRefreshLayout; the
 * shared currentPage counter decides which page a refresh or load-more asks for. The adapter
 * reports a tag string and an item, and the tag picks one of three paths: open another screen,
 * call OrderOperatorViewModel, or post the order id to a path whose reply comes back to this
 * fragment's own onSuccess. Most successful actions end in autoRefresh, which reloads from page 1.
 * onActivityCreated must run before any row action, because it creates the adapter and the view
 * model.
 */
package com.dorronor.common.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.StrikethroughSpan
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.dorronor.common.activity.CommonOrderListActivity
import com.dorronor.common.activity.RunHelpBuyActivity
import com.dorronor.common.activity.RunHelpDeloveryActivity
import com.dorronor.common.activity.RunOrderDetailsActivity
import com.dorronor.common.activity.RunOrderEvaluationActivity
import com.dorronor.common.adapter.CommonOrderListAdapter
import com.dorronor.common.dialog.TipDialog
import com.dorronor.common.model.CommonOrderItemBean
import com.dorronor.common.model.ProductModle
import com.dorronor.common.model.SharedResponse
import com.dorronor.common.utils.Api
import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.HttpUtils
import com.dorronor.common.utils.OnRequestSuccess
import com.dorronor.common.utils.OnRequestSuccessCallback
import com.dorronor.common.utils.SaveCommodityUtils
import com.dorronor.common.utils.ToastUtil
import com.dorronor.common.utils.Utils
import com.dorronor.common.utils.moneyFormat
import com.dorronor.common.utils.toDoubleValue
import com.dorronor.common.utils.toIntValue
import com.dorronor.common.utils.toLongValue
import com.dorronor.mall.activity.MallPayActivity
import com.dorronor.mall.activity.MallShopHomeActivity
import com.dorronor.mall.activity.WebActivity
import com.dorronor.mall.dialog.ActivityDetailDialog
import com.dorronor.mall.dialog.PickCodeDialog
import com.dorronor.mall.dialog.PickCodeInfo
import com.dorronor.mall.model.BaseItems
import com.dorronor.mall.model.PintuanDetailInfoBean
import com.dorronor.mall.viewmodel.OrderOperatorViewModel
import com.dorronor.waimai.MyApplication
import com.dorronor.waimai.R
import com.dorronor.waimai.activity.ApplyForRefundActivity
import com.dorronor.waimai.activity.LookMerchantEvaluationActivity
import com.dorronor.waimai.activity.MerchantEvaluationActivity
import com.dorronor.waimai.activity.OrderDetailsActivity
import com.dorronor.waimai.activity.OrderDetailsGMSActivity
import com.dorronor.waimai.activity.ShopActivity
import com.dorronor.waimai.activity.ToPayNewActivity
import com.dorronor.waimai.dialog.CallDialog
import com.dorronor.waimai.utils.ScreenUtils
import com.orhanobut.hawk.Hawk
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.uuzuche.lib_zxing.activity.CodeUtils
import com.zhy.view.flowlayout.FlowLayout
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.Serializable
import java.util.ArrayList
import kotlinx.android.synthetic.main.fragment_common_order_list.*
import org.json.JSONObject

/**
 * Acts as the list screen and as the shared OnRequestSuccessCallback for every request sent by
 * dealWithOrder.
 */
class CommonOrderListFragment : Fragment(), OnRequestSuccessCallback {
    /**
     * Last page asked for. A refresh sets it back to 1 and load-more raises it first; onFailure
     * lowers it again when a later page fails.
     */
    private var currentPage = 1
    /**
     * Set in onActivityCreated. The row actions and initObserver read it, so neither may run
     * before that.
     */
    private lateinit var orderOperator: OrderOperatorViewModel
    /**
     * Inflates the list layout and starts the first page request at the same time, without waiting
     * for a pull.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The reply clears the adapter and adds page 1, then stops the refresh indicator.
        requestData(1)
        return inflater.inflate(R.layout.fragment_common_order_list, container, false)
    }

    /**
     * Wires the views, creates the view model, subscribes to its LiveData and applies the
     * immersive title bar, in that order.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
        orderOperator = ViewModelProviders.of(this).get(OrderOperatorViewModel::class.java)
        // Must follow the line above, because every observer reads orderOperator.
        initObserver()
        ScreenUtils.setImmersive(context, llTitle)
    }

    override fun onResume() {
        super.onResume()
        // The synthetic view can be null when no view exists. autoRefresh fires the refresh
        // listener, which reloads page 1 each time the fragment resumes.
        if (srlRefresh != null) {
            srlRefresh.autoRefresh()
        }
    }

    /**
     * Called on show/hide transactions; becoming visible reloads the list like a pull to refresh.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            srlRefresh.autoRefresh()
        }
    }

    private fun initView() {
        // Resetting currentPage here keeps a later load-more counting from page 1.
        srlRefresh.setOnRefreshListener { currentPage = 1;requestData(1) }
        // Pre-increment: with currentPage at 2 this requests page 3 and stores 3 before the reply
        // arrives.
        srlRefresh.setOnLoadMoreListener { requestData(++currentPage) }

        tvRun.setOnClickListener {
            // Link stored in Hawk under "runOrderLink"; when it is null or empty the tap does
            // nothing.
            val webUrl = Hawk.get<String>("runOrderLink")
            if (!TextUtils.isEmpty(webUrl)) {
                startActivity(WebActivity.buildIntent(context!!, webUrl));
            }
        }
        rvList.layoutManager = LinearLayoutManager(context)
        // The adapter is bound to the RecyclerView before its click listener is set. Row clicks
        // reach the listener below.
        adapter = CommonOrderListAdapter(context!!)
        rvList.adapter = adapter
        // The tag picks the branch, and a tag with no match does nothing. Most branches use ?.let,
        // so a missing link or id skips the action. The orderConfirm branches leave the lambda
        // when order_id is null.
        adapter.setOnActionClickListener { tagString, itemBean ->
            when (tagString) {
                "show_comment"                //查看评价
                -> {
                    // Opens the web page for viewing the comment, but only when both link_urls and
                    // cha_pingjia are present.
                    itemBean.link_urls?.cha_pingjia?.let {
                        startActivity(WebActivity.buildIntent(context!!, it))
                    }
                }
                "show_code" -> {
                    //消费码
                    val info = PickCodeInfo(itemBean.product_name, itemBean.number.toIntValue(), itemBean.stock_name,
                        itemBean.pick_end_time.toLongValue(), itemBean.pick_code, "8" == itemBean.order_status)
                    // The dialog gets quantity and pick deadline through toIntValue/toLongValue.
                    // Its last flag is true only when order_status is exactly "8".
                    PickCodeDialog(context!!, info).show()
                }
                "cancel" -> orderOperator.cancelOrder(context!!, itemBean.order_id)
                "refund" -> {
                    // Refund goes to a web page from link_urls.tuikuan, not to the in-app refund
                    // flow used by "waimai_refundorder".
                    itemBean.link_urls?.tuikuan?.let { url ->
                        startActivity(WebActivity.buildIntent(context!!, url))
                    }
                }
                "del" -> orderOperator.deleteOrder(context!!, itemBean.order_id)
                "pay" -> {
                    startActivity(MallPayActivity.buildIntent(context!!, itemBean.order_id, itemBean.amount.toDoubleValue(), itemBean.endPayTime))
                }
                "mall_Detail" -> {
                    itemBean.link_urls?.let {
                        // Needs only link_urls to be non-null. order_detail itself is passed
                        // without its own null check.
                        startActivity(WebActivity.buildIntent(context!!, it.order_detail))
                    }
                }
                "share" -> {
                    // Bargain orders ("cut") open their detail page. Any other source loads
                    // group-buy data, which arrives through the pintuanInfo observer and opens the
                    // share dialog.
                    if ("cut" == itemBean.from) {
                        itemBean.link_urls?.cut_detail?.let {
                            startActivity(WebActivity.buildIntent(context!!, it))
                        }
                    } else {
                        // Async: nothing is shown here. showPintuanInfoDialog runs once the view
                        // model posts pintuanInfo.
                        orderOperator.getPintuanInfo(context!!, itemBean.order_id)
                    }
                }
                "confirm" -> orderOperator.confirmOrder(context!!, itemBean.order_id)
                "comment" -> {
                    itemBean.link_urls?.pingjia?.let {
                        startActivity(WebActivity.buildIntent(context!!, it))
                    }
                }
                "mall_order_list" -> startActivity(CommonOrderListActivity.buildIntent(context!!, CommonOrderListActivity.ORDER_TYPE_MALL))
                "tang_shi_order_list" -> startActivity(CommonOrderListActivity.buildIntent(context!!, CommonOrderListActivity.ORDER_TYPE_TANG_SHI))
                "run_order_list" -> startActivity(CommonOrderListActivity.buildIntent(context!!, CommonOrderListActivity.ORDER_TYPE_RUN))
                "run_detail" -> itemBean.order_id?.let {
                    // Runs only when order_id is non-null. The host activity is passed in, not the
                    // context.
                    RunOrderDetailsActivity.startActivity(activity, it)
                }
                "run_pay" -> ToPayNewActivity.startActivity(activity, itemBean.order_id, Utils.parseDouble(itemBean.pei_amount), ToPayNewActivity.TO_PAOTUI)
                "run_again" -> {//跑腿再来一单
                    // The from field picks the form: "mai" opens the buy form and "song" the
                    // delivery form, both given the old order id. Any other value does nothing.
                    if ("mai" == itemBean.from) {
                        val intent = RunHelpBuyActivity.generateIntent(activity, null, null, MyApplication.runXiaoFei, true, itemBean.order_id)
                        startActivity(intent)
                    } else if ("song" == itemBean.from) {
                        val intent = RunHelpDeloveryActivity.generateIntent(activity, null, null, null, null, MyApplication.runXiaoFei, true, itemBean.order_id)
                        startActivity(intent)
                    }
                }
                "tang_shi_all" -> {
                    //堂食订单链接
                    startActivity(WebActivity.buildIntent(context!!, itemBean.link))
                }
                "run_confirm" -> dealWithOrder("client/paotui/order/confirm", itemBean.order_id)
                "run_cui" -> dealWithOrder("client/paotui/order/cui", itemBean.order_id)
                "run_cancel" -> {
                    // Cancelling an errand order needs the user to confirm. Only the positive
                    // button posts the cancel path, and the reply goes to onSuccess.
                    CallDialog(activity).setMessage("是否确定取消订单").setTipTitle("取消订单")
                        .setPositiveButton("确定") { _ ->
                            dealWithOrder("client/paotui/order/canel", itemBean.order_id)
                        }
                        .setNegativeButton("取消", null).show()
                }
                "run_comment" -> RunOrderEvaluationActivity.startActivity(activity, itemBean.order_id)
                "waimai_CancleOrder" -> orderConfirm("取消订单", "client/waimai/order/chargeback", itemBean.order_id
                    ?: return@setOnActionClickListener)
                "waimai_CancleOrder2" -> orderConfirm("", "client/waimai/order/chargeback", itemBean.order_id
                    ?: return@setOnActionClickListener)
                "waimai_goShop" ->
                    itemBean.shop_id?.let { id ->
                        val intent = Intent(context, ShopActivity::class.java)
                        // The shop id goes under ShopActivity.SHOP_ID; the branch does nothing
                        // when shop_id is null.
                        intent.putExtra(ShopActivity.SHOP_ID, id)
                        startActivity(intent)
                    }
                "waimai_confirm" -> orderConfirm("确认收货", "client/waimai/order/confirm", itemBean.order_id
                    ?: return@setOnActionClickListener)
                "waimai_lookevaluate" -> itemBean.comment_id?.let { id ->
                    val intent = Intent(context, LookMerchantEvaluationActivity::class.java)
                    // The review screen gets the comment id and the delivery type as separate
                    // extras.
                    intent.putExtra("comment_id", id)
                    intent.putExtra("peitype", itemBean.pei_type)
                    startActivity(intent)
                }
                "waimai_toevaluate" -> getDistinctedProducts(itemBean)
                "waimai_again" -> shopCreatOrder(itemBean)

                // 售后客服
                "waimai_kefu" -> orderConfirm("申请客服介入", "client/waimai/order/kefu"
                    , itemBean.order_id ?: return@setOnActionClickListener)
                // 催单
                "waimai_reminder" -> orderConfirm("确认催单", "client/waimai/order/remind", itemBean.order_id
                    ?: return@setOnActionClickListener)
                // 申请退款
                "waimai_refundorder" -> startActivityForResult(
                    ApplyForRefundActivity.buildIntent(context!!, itemBean.order_id, itemBean.phone), REQUEST_CODE_APPLY_REFUND)
                //退款详情
                "waimai_refund_detail" -> {
                    startActivity(WebActivity.buildIntent(context!!, itemBean.refund_url))
                }

                // 退款进度
                "refund_rate" -> itemBean.link_urls?.tuikuan_info?.let { url ->
                    startActivity(WebActivity.buildIntent(context!!, url))
                }
                "waimai_all" -> {
                    //进入订单详情页
                    val intent = Intent()
                    // The map provider in MyApplication.MAP decides which detail screen opens.
                    if (MyApplication.MAP == Api.GAODE) {
                        intent.setClass(context!!, OrderDetailsActivity::class.java)
                    } else if (MyApplication.MAP == Api.GOOGLE) {
                        intent.setClass(context!!, OrderDetailsGMSActivity::class.java)
                    }
                    // Both detail screens get the id under OrderDetailsActivity.ORDER_ID.
                    intent.putExtra(OrderDetailsActivity.ORDER_ID, itemBean.order_id)
                    context!!.startActivity(intent)
                }
                // 待付款
                "waimai_topay" -> payForWaimai(itemBean)

                //我的订单
                "waimai_order_list" -> startActivity(CommonOrderListActivity.buildIntent(context!!, CommonOrderListActivity.ORDER_TYPE_WAIMAI))
                "goShop" -> {
                    // The mall shop page takes its id under the plain key "shopId", unlike the
                    // food shop screen.
                    val intent = Intent(context, MallShopHomeActivity::class.java)
                    intent.putExtra("shopId", itemBean.shop_id)
                    startActivity(intent)
                }

            }
        }
    }


    private fun initObserver() {
        // Messages from the view model show as toasts, and only while a context is attached.
        orderOperator.tip.observe(this, Observer {
            context?.let { context ->
                Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
            }
        })
        // Only a true result reloads the list. Null and false are ignored.
        orderOperator.operatorResult.observe(this, Observer {
            if (it != null && it) {
                srlRefresh.autoRefresh()
            }
        })
        // The value is dereferenced with !!, so a null post would throw here.
        orderOperator.pintuanInfo.observe(this, Observer {
            showPintuanInfoDialog(it!!)
        })
    }


    /**
     * The host activity is used as the dialog owner. Its body is passed as a factory that the
     * dialog calls with its parent, and tapping outside does not close it.
     */
    private fun showPintuanInfoDialog(pintuanDetailInfoBean: PintuanDetailInfoBean) {
        val activity = context as Activity
        val pintuanDetailView: (ViewGroup) -> View = getPintuanInfoContentView(pintuanDetailInfoBean)
        val dialog =
            ActivityDetailDialog(activity, pintuanDetailView, pintuanDetailInfoBean.items.share_info)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    /**
     * Returns a builder, not a view, so the layout is inflated into whatever parent the dialog
     * supplies, without attaching it.
     */
    private fun getPintuanInfoContentView(pintuanDetailInfoBean: PintuanDetailInfoBean): (ViewGroup) -> View {
        return {
            pintuanDetailInfoBean.items.run {
                val view = LayoutInflater.from(this@CommonOrderListFragment.context!!).inflate(R.layout.mall_goods_dtail_share_layout, it, false)
                Utils.LoadStrPicture(this@CommonOrderListFragment.context!!, this.photo, view.findViewById(R.id.ivGoodsPic))
                view.findViewById<TextView>(R.id.tv_goods_name).text = this.title
                view.findViewById<TextView>(R.id.tv_shop_name).visibility = View.GONE
                // The current price comes from huodong_price and the struck-through original price
                // from max_price, both run through moneyFormat.
                view.findViewById<TextView>(R.id.tv_goods_price).text = moneyFormat(this.huodong_price)
                view.findViewById<TextView>(R.id.tv_original_price).text = SpannableStringBuilder()
                    .apply {
                        append(moneyFormat(this@run.max_price), StrikethroughSpan(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                // A relative share_link is joined to Api.ROUTE_URL. When the base ends in "/" and
                // the link starts with "/", one slash is dropped, so "base/" + "/p" gives
                // "base/p"; links starting with "http" are used as they are.
                val url = this.share_link?.run {
                    if (!this.startsWith("http")) {
                        var baseUrl = Api.ROUTE_URL
                        if (baseUrl.endsWith("/") && this.startsWith("/")) {
                            baseUrl = baseUrl.substring(0, baseUrl.length - 1)
                        }
                        return@run baseUrl + this
                    }
                    return@run this
                }

                if (url != null) {
                    // The QR code is made at 400 by 400; with no share_link the QR view keeps its
                    // layout default.
                    val bitmap = CodeUtils.createImage(url, 400, 400, null)
                    view.findViewById<ImageView>(R.id.ivQrCode).setImageBitmap(bitmap) //添加二维码
                }

                //添加标题说明
                val description = getString(R.string.mall_拼团活动)
                // Each call of the builder adds one small white tag label into the title
                // FlowLayout.
                view.findViewById<FlowLayout>(R.id.fl_title).addView(TextView(this@CommonOrderListFragment.context!!).apply {
                    this.text = description
                    this.setTextColor(Color.WHITE)
                    this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8f)
                    this.setBackgroundResource(R.drawable.mall_bg_activity_tag_shape)
                }, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                //如果携带了用户信息，展示用户头像和昵称
                userinfo?.let {
                    // The avatar and nickname are filled only when the group-buy data carries
                    // userinfo.
                    Utils.LoadCircslPicture(
                        this@CommonOrderListFragment.context!!, it.face, view.findViewById(R.id.ivCustomerPic)
                    )
                    view.findViewById<TextView>(R.id.tv_customer_name).text = it.nickname
                }
                return@run view
            }
        }
    }


    /**
     * Posts {"page": n} and merges the reply into the adapter. The page number decides whether the
     * list is replaced or extended.
     */
    private fun requestData(page: Int) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("page", page)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The reply is parsed as a paged list of CommonOrderItemBean.
        HttpUtils.postUrlWithBaseResponse(context, "client/order/index", jsonObject.toString(), true, object : OnRequestSuccess<BaseResponse<BaseItems<CommonOrderItemBean>>>() {
            override fun onSuccess(url: String?, data: BaseResponse<BaseItems<CommonOrderItemBean>>?) {
                super.onSuccess(url, data)

                // Page 1 clears the rows first, so a refresh replaces the list; any later page
                // only appends, and each case stops its own indicator.
                if (page == 1) {
                    adapter.clearData()
                    srlRefresh?.finishRefresh()
                } else {
                    srlRefresh?.finishLoadMore()
                }
                // A missing items list adds nothing, but the adapter is still notified.
                data?.data?.items?.let {
                    adapter.addData(it)
                }
                adapter.notifyDataSetChanged()
            }

            override fun onFailure(e: Exception?) {
                super.onFailure(e)
                e?.printStackTrace()
                // Both indicators are stopped. A failed later page is asked for again by the next
                // load-more.
                if (page > 1) currentPage = page - 1
                srlRefresh?.finishRefresh()
                srlRefresh?.finishLoadMore()
            }
        });
    }


    /**
     * 外卖去支付
     */
    private fun payForWaimai(itemBean: CommonOrderItemBean) {
        // Opens the shared pay screen in food-delivery mode with the amount, the order id and a
        // countdown value.
        val intent = Intent(activity, ToPayNewActivity::class.java)
        intent.putExtra(ToPayNewActivity.MONEY, itemBean.amount.toDouble())
        intent.putExtra(ToPayNewActivity.ORDER_ID, itemBean.order_id)
        intent.putExtra(ToPayNewActivity.FROM, ToPayNewActivity.TO_WAIMAI)
        // pay_ltime is multiplied by 60, added to dateline, and the sum is multiplied by 1000. For
        // example, "15" and "1000" give (900 + 1000) * 1000 = 1900000.
        intent.putExtra("countdownTime", (Utils.parseInt(itemBean.pay_ltime) *
                60 + Utils.parseLong(itemBean.dateline)) * 1000)
        startActivity(intent)
    }


    private fun shopCreatOrder(itemBean: CommonOrderItemBean) {
        // The saved cart for this shop is cleared first, so the shop opens with only the reordered
        // items.
        SaveCommodityUtils.clearShopCart(itemBean.shop_id)
        // Reorder works only when the order holds exactly one products group; otherwise it shows
        // an error toast.
        if (itemBean.products != null && itemBean.products.size == 1) {
            val modles = itemBean.products[0].product
            val newmodles = ArrayList<ProductModle>()
            for (modle in modles) {
                // 去掉换购商品
                if (Utils.parseInt(modle.huangou_id) <= 0) {
                    newmodles.add(modle)
                }
            }
            val intent = Intent(activity, ShopActivity::class.java)
            intent.putExtra(ShopActivity.SHOP_ID, itemBean.shop_id)
            // The filtered ArrayList goes through as Serializable under ORDER_AGAIN.
            intent.putExtra(ShopActivity.ORDER_AGAIN, newmodles as Serializable)// 从订单列表进入的
            startActivity(intent)
        } else {
            Toast.makeText(context, R.string.mall_程序出错, Toast.LENGTH_SHORT).show()
        }

    }


    /**
     * Gathers every product of the order, without duplicates, and opens the review screen with
     * them. A null or empty products list does nothing.
     */
    private fun getDistinctedProducts(itemBean: CommonOrderItemBean) {
        if (itemBean.products == null || itemBean.products.size == 0) {
            return
        }
        // Empty groups are skipped, then all groups are flattened and duplicates are removed by
        // product_id, keeping the first. Groups with ids 1,2 and 2,3 give 1,2,3. The work runs on
        // io and the result is delivered on the main thread.
        Observable.fromIterable(itemBean.products)
            .filter { it.product != null && it.product.size > 0 }
            .flatMap { Observable.fromIterable(it.product) }
            .distinct { it.product_id }
            .toList { ArrayList<ProductModle>() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { list -> goToEvaluation(list, itemBean) }
    }


    /**
     * Logs each product name, then copies the order's shop, time, id, points and delivery fields
     * with the product list into one Serializable bean passed as "model".
     */
    private fun goToEvaluation(productModles: ArrayList<ProductModle>, itemBean: CommonOrderItemBean) {
        for (modle in productModles) {
            Log.e("TAG", "goToEvaluation: " + modle.product_name)
        }
        val bean = MerchantEvaluationActivity.OrderInfoBean()
        bean.shop_logo = itemBean.shop_logo
        bean.shop_title = itemBean.shop_title
        bean.products = productModles
        bean.time = itemBean.time
        bean.order_id = itemBean.order_id
        bean.spend_number = itemBean.spend_number
        bean.jifen_total = itemBean.jifen_total
        bean.pei_type = itemBean.pei_type
        val intent = Intent(context, MerchantEvaluationActivity::class.java)
        intent.putExtra("model", bean as Serializable)
        startActivity(intent)
    }


    /**
     * 退款
     */
    private fun requsetRefund(orderId: String, reason: String?) {
        // A null reason stops the request with a toast.
        if (reason == null) {
            ToastUtil.show("理由不能为空！")
            return
        }
        try {
            val jsonObject = JSONObject()
            jsonObject.put("order_id", orderId)
            jsonObject.put("reason", reason)
            val json = jsonObject.toString()
            // This reply is handled inline, not by the fragment's onSuccess. error "0" counts as
            // success, which toasts the message and reloads the list; any other value only toasts.
            HttpUtils.postUrl(
                activity, "client/waimai/order/payback",
                json, true, object : OnRequestSuccessCallback {
                    override fun onSuccess(url: String, s: String) {
                        val response = Gson().fromJson(s, SharedResponse::class.java)
                        if ("0" == response.error) {
                            ToastUtil.show(response.message)
                            view?.findViewById<SmartRefreshLayout>(R.id.srlRefresh)?.autoRefresh()
                        } else {
                            ToastUtil.show(response.message)
                        }
                    }

                    override fun onBeforeAnimate() {

                    }

                    override fun onErrorAnimate() {

                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from the refund form, with data, sends the refund. The extras "reason"
        // and "orderId" are read from it.
        if (Activity.RESULT_OK == resultCode && requestCode == REQUEST_CODE_APPLY_REFUND && data != null) {
            val reason = data.getStringExtra("reason")
            val orderId = data.getStringExtra("orderId")
            requsetRefund(orderId ?: "", reason ?: "")
        }
    }

    /**
     * No action before the request animation is needed here.
     */
    override fun onBeforeAnimate() {}

    /**
     * One callback serves every dealWithOrder call and branches on the path string. Each path
     * passed to dealWithOrder must match one compared here exactly, or its result is dropped.
     * A response that arrives after the view is destroyed refreshes nothing.
     */
    override fun onSuccess(url: String, s: String?) {
        val gson = Gson()
        // Both order-cancel tags use this path. On failure, Utils.exit gets the error code before
        // the message toast.
        if ("client/waimai/order/chargeback" == url) {
            val response = gson.fromJson(s, SharedResponse::class.java)
            if (("0" == response.error)) {
                view?.findViewById<SmartRefreshLayout>(R.id.srlRefresh)?.autoRefresh()
            } else {
                Utils.exit(activity, response.error)
                ToastUtil.show(response.message)
            }
        }
        // The reminder path shows a fixed success toast instead of the server message.
        if ("client/waimai/order/remind" == url) {
            val response = gson.fromJson(s, SharedResponse::class.java)
            if (("0" == response.error)) {
                ToastUtil.show("催单成功")
                view?.findViewById<SmartRefreshLayout>(R.id.srlRefresh)?.autoRefresh()
            } else {
                Utils.exit(activity, response.error)
                ToastUtil.show(response.message)
            }
        }
        // Receipt confirmation shows the server message on success and then reloads.
        if ("client/waimai/order/confirm" == url) {
            val response = gson.fromJson(s, SharedResponse::class.java)
            if (("0" == response.error)) {
                ToastUtil.show(response.message)
                view?.findViewById<SmartRefreshLayout>(R.id.srlRefresh)?.autoRefresh()
            } else {
                Utils.exit(activity, response.error)
                ToastUtil.show(response.message)
            }
        }

        // The service request path toasts on failure without calling Utils.exit.
        if ("client/waimai/order/kefu" == url) {
            val response = gson.fromJson(s, SharedResponse::class.java)
            if ("0" == response.error) {
                ToastUtil.show("申请成功耐心等待！")
                view?.findViewById<SmartRefreshLayout>(R.id.srlRefresh)?.autoRefresh()
            } else {
                ToastUtil.show(response.message)
            }
        }
        // The errand-order paths reload the list without parsing the reply, whatever its result.
        if("client/paotui/order/confirm" == url){
            view?.findViewById<SmartRefreshLayout>(R.id.srlRefresh)?.autoRefresh()
        }
        if("client/paotui/order/canel" == url){
            view?.findViewById<SmartRefreshLayout>(R.id.srlRefresh)?.autoRefresh()
        }
        if("client/paotui/order/cui" == url){
            view?.findViewById<SmartRefreshLayout>(R.id.srlRefresh)?.autoRefresh()
        }
    }

    /**
     * No action after the request animation is needed here.
     */
    override fun onErrorAnimate() {}

    /**
     * An empty title skips the dialog and posts at once; "waimai_CancleOrder2" relies on this. Any
     * other title asks first, and only the positive button posts.
     */
    private fun orderConfirm(title: String, api: String, orderId: String) {
        if (TextUtils.isEmpty(title)) {
            dealWithOrder(api, orderId)
        } else {
            val dialog = TipDialog(context, object : TipDialog.setTipDialogCilck {
                override fun setPositiveListener() {
                    dealWithOrder(api, orderId)
                }

                override fun setNegativeListener() {

                }
            })
            dialog.setMessage(title)
            // The dialog's default button labels are replaced with confirm and cancel text.
            dialog.setSettextcolor { positive, negative ->
                positive.text = "确认"
                negative.text = "取消"
            }
            dialog.show()
        }
    }

    /**
     * 处理订单
     */
    private fun dealWithOrder(api: String, order_id: String) {
        // Posts {"order_id": id} to the given path with the fragment as callback, so onSuccess
        // must have a matching branch for that path.
        try {
            val jsonObject = JSONObject()
            jsonObject.put("order_id", order_id)
            val json = jsonObject.toString()
            HttpUtils.postUrl(activity, api, json, true, this)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Set in initView and read by requestData's reply to clear, append and notify rows.
     */
    lateinit var adapter: CommonOrderListAdapter

    companion object {
        /**
         * Request code of the refund form; onActivityResult only acts when it matches.
         */
        const val REQUEST_CODE_APPLY_REFUND = 18
    }
}
