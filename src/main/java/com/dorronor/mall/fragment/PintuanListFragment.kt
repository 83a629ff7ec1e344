/*
 * Shows a paged list of orders of one order type and turns each row action into a web page,
 * another screen, a pick-up code dialog or an order call on OrderOperatorViewModel. Refresh and
 * load-more listeners set currentPage and call requestOrderList. The pageData observer then clears
 * or appends the adapter rows and stops the matching spinner, while the state observer picks
 * between content, empty and error views. A successful order call triggers a fresh refresh. The
 * share action fetches info whose observer opens a dialog with a QR code built from the share
 * link.
 */
package com.dorronor.mall.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StrikethroughSpan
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
import com.dorronor.common.utils.Api
import com.dorronor.common.utils.Utils
import com.dorronor.common.utils.moneyFormat
import com.dorronor.common.utils.toDoubleValue
import com.dorronor.common.utils.toIntValue
import com.dorronor.common.utils.toLongValue
import com.dorronor.mall.activity.MallPayActivity
import com.dorronor.mall.activity.MallShopHomeActivity
import com.dorronor.mall.activity.WebActivity
import com.dorronor.mall.adapter.PintuanListAdapter
import com.dorronor.mall.dialog.ActivityDetailDialog
import com.dorronor.mall.dialog.PickCodeDialog
import com.dorronor.mall.dialog.PickCodeInfo
import com.dorronor.mall.model.PintuanDetailInfoBean
import com.dorronor.mall.viewmodel.OrderOperatorViewModel
import com.dorronor.mall.viewmodel.PintuanListViewModel
import com.dorronor.mall.viewmodel.ViewState
import com.dorronor.waimai.R
import com.uuzuche.lib_zxing.activity.CodeUtils
import com.zhy.view.flowlayout.FlowLayout
import kotlinx.android.synthetic.main.pintuan_list_fragment.*

class PintuanListFragment : Fragment() {

    val TAG = "PintuanListFragment"

    companion object {
        /**
         * Bundle key written by newInstance and read back in onCreate.
         */
        private const val ORDER_TYPE = "orderType"

        /**
         * Puts the order type into the arguments bundle, so onCreate can read it again when the
         * fragment is recreated.
         */
        fun newInstance(orderType: Int): Fragment {
            val fragment = PintuanListFragment()
            val bundle = Bundle()
            bundle.putInt(ORDER_TYPE, orderType)
            fragment.arguments = bundle
            return fragment
        }
    }

    // Falls back to 1 when the fragment has no arguments bundle.
    private var orderType = 1
    // Page most recently requested: 1 means a full refresh, and load-more raises it by one.
    private var currentPage = 1

    private lateinit var viewModel: PintuanListViewModel
    private lateinit var adapter: PintuanListAdapter
    private lateinit var orderOprator: OrderOperatorViewModel

    // Last value given to setUserVisibleHint; onResume refreshes only while this is true.
    private var isVisiable = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bundle.getInt yields 0 when the bundle exists but lacks the key, so the 1 fallback only
        // covers a null bundle.
        orderType = arguments?.getInt(ORDER_TYPE) ?: 1
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.pintuan_list_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Both ViewModels are scoped to this fragment, so they keep their LiveData across
        // configuration changes.
        viewModel = ViewModelProviders.of(this).get(PintuanListViewModel::class.java)
        orderOprator = ViewModelProviders.of(this).get(OrderOperatorViewModel::class.java)
        // Must run after both ViewModels are assigned, because initObserver subscribes to their
        // LiveData.
        initView()
    }

    private fun initView() {
        rvList.layoutManager = LinearLayoutManager(context)
        adapter = PintuanListAdapter(context!!)
        rvList.adapter = adapter

        // The adapter reports an action string with its row bean; any string not matched below
        // does nothing, and the web-link actions open only when their link is non-null.
        adapter.setOnActionClickListener { action, bean ->
            when (action) {
                "comment" -> {
                    val url = bean.link_urls?.pingjia
                    if (null != url) {
                        startActivity(WebActivity.buildIntent(context!!, url))
                    }
                }
                "del" -> {
                    val orderId = bean.order_id
                    // The outcome arrives through operatorResult, whose observer refreshes the
                    // list on success; del, cancel and confirm share this path.
                    orderOprator.deleteOrder(context!!, orderId)
                }
                "share" -> {
                    val orderId = bean.order_id
                    // The fetched info is delivered through pintuanInfo, whose observer opens the
                    // share dialog.
                    orderOprator.getPintuanInfo(context!!, orderId)
                }
                "show_code" -> {
                    val pickUpInfo = with(bean) {
                        // isSelfOtc is true only when order_status is exactly the string "8".
                        PickCodeInfo(
                            goodsName = product_name,
                            number = toIntValue(product_number),
                            shopName = stock_name,
                            endDate = toLongValue(pick_end_time),
                            codeId = pick_code,
                            isSelfOtc = "8" == order_status
                        )
                    }
                    PickCodeDialog(context!!, pickUpInfo).show()
                }
                "show_comment" -> {
                    val url = bean.link_urls?.cha_pingjia
                    if (null != url) {
                        startActivity(WebActivity.buildIntent(context!!, url))
                    }
                }
                "refund" -> {
                    val url = bean.link_urls?.tuikuan
                    if (null != url) {
                        startActivity(WebActivity.buildIntent(context!!, url))
                    }
                }
                "cancel" -> {
                    val orderId = bean.order_id
                    orderOprator.cancelOrder(context!!, orderId)
                }
                "refund_rate" -> {
                    val url = bean.link_urls?.tuikuan_info
                    if (null != url) {
                        startActivity(WebActivity.buildIntent(context!!, url))
                    }
                }
                "confirm" -> {
                    val orderId = bean.order_id
                    orderOprator.confirmOrder(context!!, orderId)
                }
                "pay" ->{
                    val orderId = bean.order_id
                    val orderPrice = bean.amount.toDoubleValue()
                    startActivity(
                        MallPayActivity.buildIntent(
                            context!!,
                            orderId,
                            orderPrice,
                            bean.endPayTime
                        )
                    )
                }
                "goShop"->{
                    val intent=Intent(context, MallShopHomeActivity::class.java)
                    // The shop screen receives the shop id under the "shopId" extra.
                    intent.putExtra("shopId", bean.shop_id)
                    startActivity(intent)
                }
            }
        }

        adapter.setOnItemClickListener { position, bean ->
            bean.link_urls?.let {
                // Tapping a row opens its order_detail page, but only when link_urls is present.
                startActivity(WebActivity.buildIntent(context!!, it.order_detail))
            }
        }

        content_view.setOnRefreshListener {
            // Resetting to 1 makes the response come back as page 1, so the pageData observer
            // replaces the rows instead of appending.
            currentPage = 1
            viewModel.requestOrderList(context!!, orderType, currentPage)
        }

        content_view.setOnLoadMoreListener {
            // The page is raised before the request; if the request fails, the error branch lowers
            // it again.
            currentPage++
            viewModel.requestOrderList(context!!, orderType, currentPage)
        }

        // Observers are attached before the first refresh, so the first response is not missed.
        initObserver()

        // Starts the refresh animation after 500 ms, which fires the refresh listener above and
        // requests page 1.
        content_view.autoRefresh(500)

    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // content_view may still be null if the hint arrives before the view exists; becoming
        // visible triggers a refresh.
        content_view?.takeIf { isVisibleToUser }?.autoRefresh()
        isVisiable = isVisibleToUser
    }


    override fun onResume() {
        super.onResume()
        // Reloads on every resume, but only while the last visibility hint was true.
        content_view?.takeIf { isVisiable }?.autoRefresh()
    }
    private fun initObserver() {
        viewModel.state.observe(viewLifecycleOwner, Observer { state ->
            when (state) {
                // Error stops both spinners, since either a refresh or a load-more may be running.
                ViewState.STATE_ERROR -> {
                    // A failed load-more gives its page back, so the next one asks for it again.
                    if (currentPage > 1) currentPage--
                    msvMultiple.showError()
                    content_view.finishRefresh()
                    content_view.finishLoadMore()
                }
                // Empty and content only swap the visible layout; the spinners are stopped in the
                // pageData observer.
                ViewState.STATE_EMPTY -> {
                    msvMultiple.showEmpty()
                }

                ViewState.STATE_CONTENT -> {
                    msvMultiple.showContent()
                }
                else -> {
                    // Any other state is also shown as the error view.
                    msvMultiple.showError()
                }
            }
        })

        viewModel.tip.observe(viewLifecycleOwner, Observer { tip ->
            context?.let {
                Toast.makeText(it, tip, Toast.LENGTH_SHORT).show()
            }
        })

        viewModel.pageData.observe(viewLifecycleOwner, Observer { pageData ->

            pageData?.apply {
                // The page number in the response decides: page 1 clears the rows and stops the
                // refresh spinner; any later page appends and stops load-more. For example, a
                // refresh followed by one load-more leaves the rows of pages 1 and 2 in order.
                if (page == 1) {
                    adapter.clearData()
                    content_view.finishRefresh()
                } else {
                    content_view.finishLoadMore()
                }
                adapter.addData(data)
                adapter.notifyDataSetChanged()
            }
        })

        orderOprator.tip.observe(viewLifecycleOwner, Observer { str ->
            context?.let {
                Toast.makeText(it, str, Toast.LENGTH_SHORT).show()
            }
        })

        // Only an explicit true refreshes; null and false are ignored.
        orderOprator.operatorResult.observe(viewLifecycleOwner, Observer {
            if (null != it && it) {
                content_view.autoRefresh()
            }
        })

        orderOprator.pintuanInfo.observe(viewLifecycleOwner, Observer {
            // The info is taken once, so a recreated view doesn't open the share card again.
            it ?: return@Observer
            orderOprator.pintuanInfo.value = null
            showPintuanInfoDialog(it)
        })
    }

    private fun showPintuanInfoDialog(bean: PintuanDetailInfoBean) {
        // The context is cast to Activity, so this throws if the fragment is attached to a
        // non-Activity context.
        val dialog = ActivityDetailDialog(
            context as Activity,
            getPintuanInfoContentView(bean),
            bean.items.share_info
        )
        // Touching outside the dialog does not close it.
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    // Returns a builder instead of a view, so the dialog can inflate the content into its own
    // parent group.
    private fun getPintuanInfoContentView(bean: PintuanDetailInfoBean): (ViewGroup) -> View {
        return {
            val pintuanBean = bean.items
            val view = LayoutInflater.from(context!!).inflate(
                R.layout.mall_goods_dtail_share_layout,
                it,
                false
            )
            //商品图片
            val goodsPic = view.findViewById<ImageView>(R.id.ivGoodsPic)
            Utils.LoadStrPicture(context!!, pintuanBean.photo, goodsPic)
            //商品名称
            val goodsNameTextView = view.findViewById<TextView>(R.id.tv_goods_name)
            goodsNameTextView.text = pintuanBean.title

            //商户名称
            val shopNameTextView = view.findViewById<TextView>(R.id.tv_shop_name)
            // The shop name row is always hidden in this card.
            shopNameTextView.visibility = View.GONE

            //商品当前价格
            val goodsPriceTextView = view.findViewById<TextView>(R.id.tv_goods_price)
            goodsPriceTextView.text = moneyFormat(pintuanBean.huodong_price)
            //商品原价
            val originalTextView = view.findViewById<TextView>(R.id.tv_original_price)
            val spanBuilder = SpannableStringBuilder()
            // The strikethrough span covers exactly the appended price text, marking it as the
            // original price.
            spanBuilder.append(
                moneyFormat(pintuanBean.max_price),
                StrikethroughSpan(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            originalTextView.text = spanBuilder

            //商品分享二维码
            val qrcodeImageView = view.findViewById<ImageView>(R.id.ivQrCode)
            var shareUrl = pintuanBean.share_link
            if (shareUrl != null) {
                // A link that does not start with "http" is treated as relative and prefixed with
                // Api.ROUTE_URL; if the base ends with "/" and the link starts with "/", one slash
                // is dropped, so "base/" plus "/p" becomes "base/p".
                if (!shareUrl.startsWith("http")) {
                    var routeUrl = Api.ROUTE_URL
                    if (routeUrl.endsWith("/") && shareUrl.startsWith("/")) {
                        routeUrl = routeUrl.substring(0, routeUrl.length - 1)
                    }
                    shareUrl = routeUrl + shareUrl
                }
                // Encodes the full link as a 400 by 400 bitmap with no logo; with a null share
                // link the QR view is left unset.
                val qrCodeBitmap = CodeUtils.createImage(shareUrl, 400, 400, null)
                qrcodeImageView.setImageBitmap(qrCodeBitmap)
            }


            //活动标题
            val activityTitle = getString(R.string.mall_拼团活动)

            val titleLayout = view.findViewById<FlowLayout>(R.id.fl_title)
            // A single white 8sp tag carrying the activity title is added to the flow layout.
            TextView(context!!).apply {
                setText(activityTitle)
                setTextColor(Color.WHITE)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 8f)
                setBackgroundResource(R.drawable.mall_bg_activity_tag_shape)
            }.run {
                titleLayout.addView(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }

            //拼团发起人头像及名称
            pintuanBean.userinfo?.run {
                // The avatar and nickname are filled only when userinfo is present; otherwise
                // these views keep their layout defaults.
                val customerPic = view.findViewById<ImageView>(R.id.ivCustomerPic)
                Utils.LoadCircslPicture(context!!, face, customerPic)
                val nameTextView = view.findViewById<TextView>(R.id.tv_customer_name)
                nameTextView.text = nickname
            }

            // The inflated card is the lambda's result and is what the dialog receives.
            view
        }
    }


}
