/*
 * Shows one bargain-sale product. It reads the product id from the launching intent and asks
 * GoodsDetailViewModel for the detail, then fills the banner, shop, review, coupon, spec, service
 * and action-button sections each time the goodsDetail LiveData delivers. The action buttons are
 * built at runtime and all share onClick, which dispatches on each button's String tag. The cut
 * path may first fetch the address list; when that arrives, an address picker opens and finally
 * calls requestFirstCut, with selectGoodsCount and selectStockInfoBean carrying the choice across
 * that asynchronous hop. Scrolling fades in the title bar and moves the tab indicator, while tab
 * taps scroll back to the matching section.
 */
package com.dorronor.mall.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.bigkoo.convenientbanner.listener.OnPageChangeListener
import com.bumptech.glide.Glide
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.github.ielse.imagewatcher.ImageWatcherHelper
import com.dorronor.common.model.AddressBean
import com.dorronor.common.utils.Api
import com.dorronor.common.utils.Utils
import com.dorronor.common.utils.getCallPhoneDialog
import com.dorronor.common.utils.moneyFormat
import com.dorronor.common.utils.toFloatValue
import com.dorronor.common.utils.toIntValue
import com.dorronor.common.utils.toLongValue
import com.dorronor.mall.adapter.EvaluationPhotoAdapter
import com.dorronor.mall.dialog.ActivityDetailDialog
import com.dorronor.mall.dialog.CouponseDialog
import com.dorronor.mall.dialog.SelectAddressDialog
import com.dorronor.mall.dialog.SpecificationsDialog
import com.dorronor.mall.holder.NetWorkImageHolderView
import com.dorronor.mall.model.GoodsDetailShareBean
import com.dorronor.mall.model.GoodsDetailsBean
import com.dorronor.mall.model.PhotoInfoBean
import com.dorronor.mall.model.ShopCouponsBean
import com.dorronor.mall.model.ShopInfoBean
import com.dorronor.mall.model.StockInfoBean
import com.dorronor.mall.model.TabEntity
import com.dorronor.mall.utils.GlideSimpleLoader
import com.dorronor.mall.viewmodel.GoodsDetailViewModel
import com.dorronor.mall.viewmodel.ViewState
import com.dorronor.common.utils.dp2px
import com.dorronor.waimai.R
import com.dorronor.waimai.activity.AddAddressActivity
import kotlinx.android.synthetic.main.activity_bargain_goods_details.*
import org.greenrobot.eventbus.EventBus

/**
 * Implements View.OnClickListener so every generated action button can share one listener, which
 * tells them apart by the tag set on each view.
 */
class BargainGoodsDetailsActivity : AppCompatActivity(), View.OnClickListener {

    val TAG = "BargainGoodsDetailsActivity"

    /**
     * 商品id
     */
    private var productId: String? = null
    private var shareId: String? = null
    /**
     * Set by setActivityInfo: false when huodong_type is "0", true for any other value.
     */
    private var inActivity: Boolean = false

    /**
     * Updated together with selectStockInfoBean from the spec dialog's select callback.
     */
    private var buyCount = 1

    /**
     * Created in onCreate after initView and before initObserver; handlers that reach it are only
     * wired to views that exist once data has loaded.
     */
    private lateinit var viewModel: GoodsDetailViewModel

    /**
     * 商品详细信息
     */
    private lateinit var goodsDetail: GoodsDetailsBean

    /**
     * Built on the first showSpecificationsDialog call and reused after that. Later calls only
     * replace onConfirmListener, so the stock, attribute and price data given to setData come from
     * the detail present at creation.
     */
    var specificationsDialog: SpecificationsDialog? = null
    /**
     * 分享弹窗
     */
    var shareDialog: ActivityDetailDialog? = null

    val rewardShareDialog: ActivityDetailDialog? = null
    /**
     * 图片查看组件
     */
    private lateinit var iwHelper: ImageWatcherHelper

    /**
     * 地址列表
     */
    private var addressData: List<AddressBean>? = null

    /**
     * 记录选中的规格
     */
    private var selectStockInfoBean: StockInfoBean? = null

    /**
     * 记录用户选择的商品数量
     */
    private var selectGoodsCount: Int = 0

    /**
     * True when attrgroups is non-empty. Computed in setCouponsAndSpec, it decides whether
     * showSpecificationsDialog opens the dialog or runs the confirm action straight away with
     * count 1.
     */
    private var specSupport: Boolean = false

    /**
     * Intent extra keys, plus the tag values stored on action buttons and compared in onClick.
     */
    companion object {
        const val INTENT_PARAM_PRODUCTID = "productId"
        const val INTENT_PARAM_SHAREID = "shareId"
        const val BUTTON_ACTION_BUY = "buy"
        const val BUTTON_ACTION_TIP = "tip"
        const val BUTTON_ACTION_CUT = "cut"

        /**
         * A null shareId is still put as an extra, so reading it back with getStringExtra yields
         * null.
         */
        @JvmStatic
        fun buildIntent(context: Context, productId: String, shareId: String? = null): Intent {
            return Intent(context, BargainGoodsDetailsActivity::class.java).apply {
                putExtra(INTENT_PARAM_PRODUCTID, productId)
                putExtra(INTENT_PARAM_SHAREID, shareId)
            }
        }

    }

    /**
     * A view without a tag gives a null action, which falls into the empty else branch and does
     * nothing.
     */
    override fun onClick(v: View?) {
        val action: String? = v?.tag?.let { it as String }
        when (action) {
            // Without a token the login screen opens instead of sending the reminder. productId is
            // non-null here because the tagged buttons exist only after a detail was requested
            // with it.
            BUTTON_ACTION_TIP -> {
//        提醒
                if (TextUtils.isEmpty(Api.TOKEN)) {
                    startActivity(Utils.getLoginIntent(this))
                    return
                }
                viewModel.requestNotify(this, productId!!)
            }
            // Login is checked before any dialog, so the cut confirm lambda below does not check
            // the token again.
            BUTTON_ACTION_CUT -> {
                if (TextUtils.isEmpty(Api.TOKEN)) {//没有登录
                    startActivity(Utils.getLoginIntent(this))
                    return
                }
                if (!TextUtils.isEmpty(productId)) {
                    // The lambda runs as the spec dialog's confirm action, or immediately with
                    // count 1 when the product has no spec groups.
                    showSpecificationsDialog { _, goodsCount, _ ->
                        val shipping = if ("3" == goodsDetail.pei_type) {
                            "0"
                        } else {
                            "1"
                        }
                        // For pei_type "3" the cut is not sent yet. The count is stashed in
                        // selectGoodsCount and the address list is requested; the addressList
                        // observer then opens the picker, whose selection calls requestFirstCut
                        // with the chosen addr_id. For any other pei_type the cut is requested
                        // here with no address.
                        if ("3" == (goodsDetail.pei_type)) {
                            //选择收货地址
                            viewModel.requestAddressList(this)
                            selectGoodsCount = goodsCount
                        } else {
                            // On this path pei_type is not "3", so shipping is always "1", and the
                            // stock id is null if no spec was picked.
                            viewModel.requestFirstCut(productId!!, goodsCount, selectStockInfoBean?.attr_stock_id, null, isZiti = shipping)
                        }
                    }
                }

            }
            // Uses the default confirm action of showSpecificationsDialog, which opens login or
            // posts OpenShoppingCartEvent.
            BUTTON_ACTION_BUY -> {
//        立即购买
                showSpecificationsDialog()
            }
            else -> {

            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bargain_goods_details)
        // Translucent status bar on API 21 and above, so the page draws under it and the title bar
        // fades in over the content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //透明状态栏
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }

        // initView only wires views. The view model and its observers are set up before
        // requestGoodsDetail is issued, so the result has a registered observer.
        initView()
        viewModel = ViewModelProviders.of(this).get(GoodsDetailViewModel::class.java)
        initObserver()
        intent.also {
            shareId = it.getStringExtra(INTENT_PARAM_SHAREID)
            productId = it.getStringExtra(INTENT_PARAM_PRODUCTID)
            // With no productId extra nothing is requested, and no section is filled.
            productId?.let { id ->
                viewModel.requestGoodsDetail(id)
            }
        }
        // Only read by showImage, which the banner and review photo click handlers call.
        iwHelper = ImageWatcherHelper.with(this, GlideSimpleLoader())

    }

    /**
     * Routes every view model output to the UI. The goodsDetail, share and addressList streams
     * each feed back into methods of this activity, which in turn issue further requests.
     */
    private fun initObserver() {
        // STATE_LOADING leaves the current view as it is; any state not listed shows the error
        // view.
        viewModel.state.observe(this, Observer<ViewState> {
            when (it) {
                ViewState.STATE_EMPTY -> msvMultiple.showEmpty()
                ViewState.STATE_ERROR -> msvMultiple.showError()
                ViewState.STATE_CONTENT -> msvMultiple.showContent()
                ViewState.STATE_LOADING -> {} // loading keeps what is shown
                else -> msvMultiple.showError()
            }
        })

        viewModel.tip.observe(this, Observer {
            Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
        })

        // A null detail is ignored, so the last filled sections stay on screen.
        viewModel.goodsDetail.observe(this, Observer {
            it?.let {
                initData(it)
            }
        })

        // Opens the returned url in WebActivity and closes this page. A result without a url only
        // logs.
        viewModel.cutResult.observe(this, Observer {
            it?.let {
                Log.e(TAG, "url=${it.url}")
                it.url?.let { url ->
                    startActivity(WebActivity.buildIntent(this, url))
                    finish()
                }
            }
        })

        // Each share stream feeds its data back into its show method. Because shareData is then
        // non-null, that second call builds the dialog instead of requesting again.
        viewModel.shareDataNoType.observe(this, Observer { data ->
            showShareDialogNoType(data)
        })

        viewModel.shareDataWithType.observe(this, Observer { data ->
            showShareDialogWithType(data)
        })

        // Each emission stores the list and opens a new address picker with the count stashed by
        // the cut branch of onClick. addressData may be null.
        viewModel.addressList.observe(this, Observer {
            this.addressData = it
            showSelectAddressDialog(selectGoodsCount)
        })
    }

    /**
     * 显示分享弹窗
     */
    private fun showShareDialogNoType(shareData: GoodsDetailShareBean?) {
        // Once built, the cached shareDialog is shown again whatever the argument. On the first
        // call with null, the data is requested, and the dialog is built when the observer calls
        // back with it.
        shareDialog?.also {
            it.show()
        } ?: let {
            if (shareData == null) {
                viewModel.requestShareData(this, productId!!)
            } else {
                // The dialog gets a view factory instead of a view. Closing by an outside touch is
                // turned off.
                shareDialog = ActivityDetailDialog(this, shareContentView(shareData), shareData.items.share_info).also {
                    it.setCanceledOnTouchOutside(false)
                    it.show()
                }
            }
        }
    }

    /**
     * Same flow as showShareDialogNoType, but the request passes "1" as an extra argument. Both
     * methods share the shareDialog field, so whichever builds it first is the dialog both show
     * from then on.
     */
    private fun showShareDialogWithType(shareData: GoodsDetailShareBean?) {
        shareDialog?.also {
            it.show()
        } ?: let {
            if (shareData == null) {//优先使用参数
                viewModel.requestShareData(this, productId!!, "1")
            } else {
                shareDialog = ActivityDetailDialog(this, shareContentView(shareData), shareData.items.share_info).also {
                    it.setCanceledOnTouchOutside(false)
                    it.show()
                }
            }
        }
    }

    /**
     * Returns a factory so the dialog can inflate the card into its own parent. Glide loads the QR
     * code image into the card asynchronously.
     */
    private fun shareContentView(shareData: GoodsDetailShareBean): (ViewGroup) -> View = { parent ->
        val cardView = LayoutInflater.from(this).inflate(R.layout.mall_layout_share_content, parent, false) as CardView
        val ivQrCodeCardView = cardView.findViewById<ImageView>(R.id.ivQrCodeCardView)
        Glide.with(this)
                .load(shareData.items.items.qrcode)
                .into(ivQrCodeCardView)

        cardView
    }

    /**
     * Runs on every goodsDetail emission, including the reload after a coupon change. The section
     * setters therefore clear their containers before adding views.
     */
    private fun initData(goodsDetail: GoodsDetailsBean) {

        // Stored first because click handlers and dialogs set up below read the field later.
        this.goodsDetail = goodsDetail

        // Setting a plain WebViewClient keeps link navigation inside wvDetail instead of handing
        // it to another app.
        wvDetail.webChromeClient = WebChromeClient()
        wvDetail.webViewClient = WebViewClient()
        goodsDetail.intro.also {
            if (!it.isNullOrEmpty())
                wvDetail.loadData(it, "text/html", "UTF-8")
        }

        goodsDetail.photos.also {
            if (!it.isNullOrEmpty())
                setBanner(it)
        }

        goodsDetail.shopinfo?.also {
            setShopInfo(it)
        }

        setEvaluationInfo(goodsDetail)

        setActivityInfo(goodsDetail)

        setCouponsAndSpec(goodsDetail)

        setService(goodsDetail)

        //分享信息
        setShareInfo(goodsDetail)

        // An end_time of zero or less hides the deadline row; for example, "0" gives GONE.
        if (goodsDetail.end_time.toLongValue() <= 0) {
            llDeadline.visibility = View.GONE
        } else {
            llDeadline.visibility = View.VISIBLE
            tvDeadline.text = Utils.convertDate(goodsDetail.end_time.toLongValue(), "yyyy-MM-dd")
        }

        // Only is_collect equal to "1" marks the item as collected and picks the filled icon.
        tvCollection.isSelected = "1" == goodsDetail.is_collect//收藏状态
        val drawableId = if (tvCollection.isSelected) {
            R.mipmap.mall_icon_shoucang
        } else {
            R.mipmap.mall_icon_collection
        }
        // setCompoundDrawables uses the drawable's bounds as given, so a 20dp square is set first;
        // without bounds the icon would not show.
        val size = dp2px(20, this).toInt()
        val imageSize = Rect(0, 0, size, size)
        tvCollection.setCompoundDrawables(null, getDrawable(drawableId)?.apply {
            bounds = imageSize
        }, null, null)

        // The requested status is the inverse of the current selection: selected sends 0,
        // unselected sends 1. Nothing here flips isSelected or the icon; both are set only in
        // initData.
        tvCollection.setOnClickListener {
            if (TextUtils.isEmpty(Api.TOKEN)) {
                startActivity(Utils.getLoginIntent(this))
                return@setOnClickListener
            }
            viewModel.changeCollectionStatus(this, productId!!, if (!it.isSelected) 1 else 0)
        }
    }

    private fun setShareInfo(goodsDetail: GoodsDetailsBean) {
        cvShare.visibility = View.GONE
    }

    private fun onShareInfoClick(view: View) {
        //分享点击事件
        if (TextUtils.isEmpty(Api.TOKEN)) {
            Toast.makeText(this, R.string.mall_login_tip, Toast.LENGTH_SHORT).show()
            return
        }
        showShareDialogWithType(null)
    }

    /**
     * A null label_list is treated as empty. The container is cleared so repeated initData calls
     * do not duplicate tags, and each label gets a 10dp end margin.
     */
    private fun setService(goodsDetail: GoodsDetailsBean) {
        val serviceList: List<String> = goodsDetail.label_list ?: arrayListOf()
        llTipTagContainer.removeAllViews()
        serviceList.forEach {
            val tv = getServiceTagView(it)
            val layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                marginEnd = dp2px(10, this@BargainGoodsDetailsActivity).toInt()
            }
            llTipTagContainer.addView(tv, layoutParams)
        }
    }

    /**
     * Builds a 12sp grey label with a 12dp service icon at its start; bounds are set for the same
     * reason as the collection icon.
     */
    private fun getServiceTagView(service: String): TextView {
        return TextView(this).apply {
            setTextColor(ContextCompat.getColor(this.context, R.color.mall_color_999999))
            textSize = 12f
            val size = dp2px(12, this@BargainGoodsDetailsActivity).toInt()
            val imageSize = Rect(0, 0, size, size)
            setCompoundDrawables(getDrawable(R.mipmap.mall_icon_service)?.apply {
                bounds = imageSize
            }, null, null, null)
            text = service
        }
    }

    /**
     * Builds the rule block, title, price and action buttons. The buttons depend on huodong_type:
     * "0" gives buy buttons, possibly with a reminder; any other value gives a single cut button
     * with a countdown.
     */
    private fun setActivityInfo(goodsDetail: GoodsDetailsBean) {
//        规则
        goodsDetail.rules.also {
            if (!it.isNullOrEmpty()) {
                tvRule.text = it
            }
        }
        // Visibility follows rules even when the text was not replaced, so an empty rules string
        // hides the block.
        clRule.visibility = if (goodsDetail.rules.isNotEmpty()) View.VISIBLE else View.GONE
//        按钮
        llActionContainer.removeAllViews()
        tvGoodsDesc.text = goodsDetail.title
        if ("0" == goodsDetail.huodong_type) {//不在活动中
            inActivity = false
            when {
                // With no huodong, a single buy button is added and the price turns red.
                TextUtils.isEmpty(goodsDetail.huodong) -> {//没有活动
                    groupBeforeActivity.visibility = View.GONE
                    clActivityInfo.setBackgroundColor(Color.WHITE)
                    // INVISIBLE rather than GONE, so the group still takes its layout space.
                    groupNoActivity.visibility = View.INVISIBLE
//                    添加购买按钮
                    val tv = LayoutInflater.from(this).inflate(R.layout.mall_item_text_layout, llActionContainer, false) as TextView
                    tv.setBackgroundColor(ContextCompat.getColor(this, R.color.mall_color_F54343))
                    tv.tag = BUTTON_ACTION_BUY
                    tv.setOnClickListener(this)
                    llActionContainer.addView(tv)
                    tvPrice.setTextColor(ContextCompat.getColor(this, R.color.mall_color_F54343))
                }
                else -> {
                    // An upcoming activity shows its start time from huodong_stime. Only the last
                    // appended string carries the red span, because append with a span applies it
                    // to the appended text alone.
                    groupBeforeActivity.visibility = View.VISIBLE
                    tvBeforeActivityTip.text = SpannableStringBuilder().apply {
                        append(Utils.convertDate(Utils.parseLong(goodsDetail.huodong_stime), getString(R.string.mall_time_format)))
                        append("\n")
                        append(getString(R.string.mall_start))
                        append(getString(R.string.mall_砍价), ForegroundColorSpan(ContextCompat.getColor(this@BargainGoodsDetailsActivity, R.color.mall_color_F54343)), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }

                    val tv = (LayoutInflater.from(this).inflate(R.layout.mall_item_text_layout, llActionContainer, false) as TextView).apply {
                        // When is_warn is "1", the reminder button turns grey with the mall_tip
                        // text and gets no tag or listener, so tapping it does nothing. Otherwise
                        // it is tagged TIP and handled by onClick.
                        val isWarn = "1" == goodsDetail.is_warn
                        val bg = if (isWarn) {
                            R.color.mall_color_999999
                        } else {
                            R.color.mall_color_FFC055
                        }
                        setBackgroundColor(ContextCompat.getColor(this@BargainGoodsDetailsActivity, bg))
                        val text = if (isWarn) {
                            R.string.mall_tip
                        } else {
                            R.string.mall_活动提醒
                        }
                        setText(text)
                        if (!isWarn) {//是否提醒
                            tag = BUTTON_ACTION_TIP
                            setOnClickListener(this@BargainGoodsDetailsActivity)
                        }
                    }
                    llActionContainer.addView(tv)

                    // A buy button always sits beside the reminder button in this branch.
                    val btBuy = (LayoutInflater.from(this).inflate(R.layout.mall_item_text_layout, llActionContainer, false) as TextView)
                            .apply {
                                setBackgroundColor(ContextCompat.getColor(this@BargainGoodsDetailsActivity, R.color.mall_color_F54343))
                                tag = BUTTON_ACTION_BUY
                                setText(R.string.mall_立即购买)
                                setOnClickListener(this@BargainGoodsDetailsActivity)
                            }
                    llActionContainer.addView(btBuy)

                }
            }
            // Both sub-branches without an activity show min_price.
            tvPrice.text = moneyFormat(goodsDetail.min_price)

        } else {//活动中
            inActivity = true

            // max_price is shown struck through over its whole length, from index 0 to the
            // string's end.
            tvOriginalPrice.text = SpannableString(moneyFormat(goodsDetail.max_price)).apply {
                setSpan(StrikethroughSpan(), 0, this.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            // During an activity the only action is the cut button, which onClick handles under
            // BUTTON_ACTION_CUT.
            val tv = (LayoutInflater.from(this).inflate(R.layout.mall_item_text_layout, llActionContainer, false) as TextView).apply {
                setBackgroundColor(ContextCompat.getColor(this@BargainGoodsDetailsActivity, R.color.mall_color_F54343))
                setText(getString(R.string.mall_我要砍价))
                tag = BUTTON_ACTION_CUT
                setOnClickListener(this@BargainGoodsDetailsActivity)
            }
            llActionContainer.addView(tv)

            goodsDetail.cut_info.also {
                // ltime is multiplied by 1000 before it is passed on; for example, ltime "3600"
                // becomes 3600000.
                cvCountdown.setDeadline(it.ltime.toLongValue() * 1000)

                tvJoinLabel.text = getString(R.string.mall_join_format, it.number)

                // The price text is replaced by the mall_free string instead of an amount.
                tvPrice.setText(R.string.mall_free)
            }
        }

    }

    /**
     * Shows the coupon row only when coupons exist, and the spec row only when attrgroups exist.
     */
    private fun setCouponsAndSpec(goodsDetail: GoodsDetailsBean) {
        val couponsEmpty = goodsDetail.coupons.isNullOrEmpty()
        clCoupons.visibility = if (couponsEmpty) View.GONE else View.VISIBLE
//        是否支持规格
        specSupport = !goodsDetail.attrgroups.isNullOrEmpty()
        clSpecifications.visibility = if (!specSupport) View.GONE else View.VISIBLE
        if (specSupport) {
            // The listener is attached only when specs exist; the row is hidden otherwise.
            tvSpecifications.setOnClickListener {
                showSpecificationsDialog()
            }
        }

//        添加优惠券Tag
        if (!couponsEmpty) {
            tvGetCoupons.setOnClickListener {
                showCouponsDialog(goodsDetail)
            }

            // Sorts the detail's own list in place by coupon_amount as a float, ascending. Amounts
            // "10", "5", "20" become 5, 10, 20, and CouponseDialog later receives this same sorted
            // list.
            goodsDetail.coupons!!.apply {
                if (this.size > 1) {
                    this.sortBy { it.coupon_amount.toFloatValue() }
                }
            }

            llCoupons.removeAllViews()
            // At most the first four coupons after sorting become tags, each with an 8dp end
            // margin.
            goodsDetail.coupons!!.forEachIndexed { index, coupons ->
                if (index < 4) {
                    val lp = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                        marginEnd = dp2px(8, this@BargainGoodsDetailsActivity).toInt()
                    }
                    llCoupons.addView(getCouponsTagView(coupons), lp)
                }
            }

        }

//        设置选择规格tip
        if (!goodsDetail.attrgroups.isNullOrEmpty()) {
            // The hint is the mall_请选择 string followed by every group title, each followed by a
            // comma. Titles A and B give the prefix plus "A,B," before trimming.
            val sb = StringBuilder(getString(R.string.mall_请选择))
            goodsDetail.attrgroups?.forEach {
                sb.append(it.title).append(",")
            }
            // Drops the last character, the trailing comma. The non-empty check above guarantees
            // at least one comma exists.
            tvSpecifications.hint = sb.substring(0, sb.length - 1)
        }
    }

    /**
     * An order_amount of zero or less uses the one-argument format with coupon_amount. Otherwise
     * the two-argument format gets the threshold first, e.g. order_amount "100" and coupon_amount
     * "10" pass (100, 10).
     */
    private fun getCouponsTagView(coupons: ShopCouponsBean.ItemsBean): TextView {
        return TextView(this).apply {
            setTextColor(ContextCompat.getColor(this.context, R.color.mall_color_F54343))
            textSize = 10f
            setBackgroundResource(R.mipmap.mall_coupons_bg)
            gravity = Gravity.CENTER
            if (coupons.order_amount.toIntValue() <= 0) {//无门槛使用
                text = getString(R.string.mall_coupons_tag_format, coupons.coupon_amount)
            } else {
                text = getString(R.string.mall_coupons_tag_format2, coupons.order_amount, coupons.coupon_amount)
            }
            val padding = dp2px(5, this@BargainGoodsDetailsActivity).toInt()
            setPadding(padding, 0, padding, 0)
        }
    }

    /**
     * A new dialog is built on each tap. Its update action re-requests the detail, so initData
     * runs again and refreshes the coupons.
     */
    private fun showCouponsDialog(goodsDetail: GoodsDetailsBean) {
        CouponseDialog(this, goodsDetail.coupons).also {
            it.setUpdateDataAction {
                viewModel.requestGoodsDetail(productId!!)
            }
        }.show()
    }

    /**
     * Tab titles come from the mall_goods_detail array. When there is no review, index 1 is
     * removed, so the array needs at least two entries. The tab listener in initView relies on
     * this: more than two tabs means reviews are shown.
     */
    private fun setEvaluationInfo(goodsDetail: GoodsDetailsBean) {
        val titles = resources.getStringArray(R.array.mall_goods_detail)
        val tabs = ArrayList<CustomTabEntity>(titles.size)
        titles.forEach {
            tabs += TabEntity(it)
        }

        // A comment that is null or has an empty comment_id counts as no review.
        if (goodsDetail.comment == null || TextUtils.isEmpty(goodsDetail.comment?.comment_id)) {//暂无评论
            clEvaluation.visibility = View.GONE
            tabs.removeAt(1)
            ctlTab.setTabData(tabs)
        } else {
            ctlTab.setTabData(tabs)
            clEvaluation.visibility = View.VISIBLE
            goodsDetail.comment?.also {
                tvEvaluationCount.text = getString(R.string.mall_评价format, goodsDetail.comments)
                tvUserName.text = it.nickname
                tvEvaluationTime.text = Utils.convertDate(it.dateline, "yyyy-MM-dd HH:mm:ss")
                tvEvaluationContent.text = it.content
                // Checked after setting the text, so empty content hides the view.
                tvEvaluationContent.visibility = if (tvEvaluationContent.text.isEmpty()) View.GONE else View.VISIBLE
                if (it.face.isNotEmpty()) {
                    Utils.LoadCircslPicture(this, it.face, ivUserIcon)
                }

                // Without commenturl, no click listener is set on tvAllEvaluation.
                goodsDetail.commenturl?.also { url ->
                    tvAllEvaluation.setOnClickListener {
                        startActivity(WebActivity.buildIntent(this, url))
                    }
                }

                rbRating.rating = it.score.toFloatValue()
                if (it.stock_name.isNullOrEmpty()) {//规格名字为空
                    tvSpecName.visibility = View.GONE
                } else {
                    tvSpecName.visibility = View.VISIBLE
                    tvSpecName.text = it.stock_name
                }

                // Photos show in a four-column grid. A tap converts every photo string to a Uri
                // and opens the viewer at the tapped position.
                goodsDetail.comment!!.photos.also { photos ->
                    if (photos.isNullOrEmpty()) {
                        rvPhotos.visibility = View.GONE
                    } else {
                        rvPhotos.layoutManager = GridLayoutManager(this, 4)
                        val adapter = EvaluationPhotoAdapter(this, 4, 8)
                        adapter.addData(photos)
                        rvPhotos.adapter = adapter
                        rvPhotos.visibility = View.VISIBLE
                        adapter.setOnItemClickListener { position, _ ->
                            val iwPhotos = ArrayList<Uri>(photos.size)
                            photos.forEach { photoUrl -> iwPhotos.add(Uri.parse(photoUrl)) }
                            showImage(position, iwPhotos)
                        }
                    }
                }


            }

        }

    }

    /**
     * Fills the shop header and wires the call button to the shop phone.
     */
    private fun setShopInfo(shopInfo: ShopInfoBean) {
        Utils.LoadCircslPicture(this, shopInfo.logo, ivShopLogo)
        tvShopName.text = shopInfo.title
        tvAttention.text = getString(R.string.mall_关注度format, shopInfo.collects)
        tvGoodsCount.text = getString(R.string.mall_商品数量format, shopInfo.products)
        tvCustomerService.setOnClickListener { _ ->
            getCallPhoneDialog(this, shopInfo.phone).show()
        }

        // One handler serves both shop entry views and passes shop_id under the "shopId" extra.
        val intoShop: (View) -> Unit = { _ ->
            Intent(this, MallShopHomeActivity::class.java).apply {
                putExtra("shopId", shopInfo.shop_id)
                startActivity(this)
            }
        }

        tvIntoShop.setOnClickListener(intoShop)
        tvShop.setOnClickListener(intoShop)
    }

    /**
     * Builds a new looping banner on each call and replaces the old one. It is added as a square
     * whose side equals the screen width in pixels.
     */
    private fun setBanner(data: List<PhotoInfoBean>) {
        val convenientBanner = ConvenientBanner<PhotoInfoBean>(this)
        convenientBanner.setPages(object : CBViewHolderCreator {
            override fun createHolder(itemView: View) = NetWorkImageHolderView(itemView, this@BargainGoodsDetailsActivity)

            override fun getLayoutId(): Int = R.layout.mall_item_image_layout
        }, data)
        convenientBanner.setCanLoop(true)

        val width = resources.displayMetrics.widthPixels
        flBannerContainer.removeAllViews()
        flBannerContainer.addView(convenientBanner, width, width)

        //开始自动翻页
        convenientBanner.startTurning(3000)
        // The indicator is 1-based; for example, onPageSelected position 2 of 5 photos shows
        // "3/5".
        tvBannerIndicator.text = "1/${data.size}"

        convenientBanner.setOnPageChangeListener(object : OnPageChangeListener {
            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {

            }

            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {

            }

            override fun onPageSelected(position: Int) {
                tvBannerIndicator.text = "${position + 1}/${data.size}"

            }
        })

        // The tapped banner position indexes into URIs built from each bean's photo field, in list
        // order.
        convenientBanner.setOnItemClickListener { position ->
            val iwPhotos = ArrayList<Uri>(data.size)
            data.forEach { photoBean -> iwPhotos.add(Uri.parse(photoBean.photo)) }
            showImage(position, iwPhotos)
        }
    }

    /**
     * 预览大图
     *
     */
    private fun showImage(position: Int, iwPhotos: List<Uri>) {
        // position is an index into iwPhotos.
        iwHelper.show(iwPhotos, position)
    }

    private fun initView() {

//        设置顶部透明状态栏
        llTitle.background.mutate().alpha = 0
        // The title bar background and the tab bar start fully transparent; calculateAlpha fades
        // them in as the page scrolls.
        ctlTab.alpha = 0f
        nsvList.setOnScrollChangeListener { v: NestedScrollView?, _, _, _, _ ->
            calculateAlpha(v)
            calculateIndicatorPosition(v)
        }

        //设置顶部悬停tab滚动事件
        ctlTab.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabReselect(position: Int) {
            }

            // Offsets subtract the title bar height so the section lands just below the bar. With
            // reviews, tabs map to top, reviews and details; without reviews, tab 1 goes to the
            // details.
            override fun onTabSelect(position: Int) {
                when (position) {
                    0 -> {
                        nsvList.scrollTo(nsvList.scrollX, 0)
                    }
                    1 -> {
                        if (ctlTab.tabCount > 2) {//有评价
                            nsvList.scrollTo(nsvList.scrollX, clEvaluation.top - llTitle.height)
                        } else {//无评价
                            nsvList.scrollTo(nsvList.scrollX, wvDetail.top - llTitle.height)
                        }
                    }
                    2 -> {
                        nsvList.scrollTo(nsvList.scrollX, wvDetail.top - llTitle.height)
                    }
                }
            }

        })

        // Passing null makes the first tap request share data, unless shareDialog already exists.
        ivShare.setOnClickListener { showShareDialogNoType(null) }

        ivBack.setOnClickListener { finish() }

        // Fixed 18dp bounds for the bottom-bar icons. initData later swaps the collection icon for
        // a 20dp one.
        val imageSize = Rect(0, 0, dp2px(18, this).toInt(), dp2px(18, this).toInt())
        val customerServiceDrawable = getDrawable(R.mipmap.mall_icon_customer_service)?.apply {
            bounds = imageSize
        }
        val shopDrawable = getDrawable(R.mipmap.mall_icon_shop)?.apply {
            bounds = imageSize
        }
        val collectionDrawable = getDrawable(R.mipmap.mall_icon_collection)?.apply {
            bounds = imageSize
        }
        tvCustomerService.setCompoundDrawables(null, customerServiceDrawable, null, null)
        tvShop.setCompoundDrawables(null, shopDrawable, null, null)
        tvCollection.setCompoundDrawables(null, collectionDrawable, null, null)
    }

    /**
     * Measures each section's top relative to the title bar's bottom edge. Reaching the details
     * selects the last tab: 2 when reviews are visible, 1 otherwise. Checks run in that order, so
     * the details take precedence over the reviews.
     */
    private fun calculateIndicatorPosition(v: NestedScrollView?) {
        v?.also {
            val scrollY = it.scrollY
            val evaluationTop = clEvaluation.top - llTitle.height - scrollY
            val detailTop = wvDetail.top - llTitle.height - scrollY
            val evaluationDisplay = clEvaluation.visibility == View.VISIBLE
            when {
                detailTop <= 0 -> ctlTab.currentTab = if (evaluationDisplay) 2 else 1
                evaluationTop <= 0 && evaluationDisplay -> ctlTab.currentTab = 1
                else -> ctlTab.currentTab = 0
            }
        }
    }

    /**
     * Alpha is the scroll offset divided by the screen width, clamped to 0..1. With a width of
     * 1080 and scrollY 540, alpha is 0.5 and the background alpha becomes 127.
     */
    private fun calculateAlpha(v: NestedScrollView?) {
        v?.also {
            var alpha = (it.scrollY * 1f) / resources.displayMetrics.widthPixels
            if (alpha > 1f) {
                alpha = 1f
            } else if (alpha < 0) {
                alpha = 0f
            }

            // mutate keeps the alpha change from reaching other users of the same drawable state.
            llTitle.background.mutate().alpha = (255 * alpha).toInt()

            ctlTab.alpha = alpha
        }
    }

    /**
     * The default confirm action opens login without a token, and otherwise posts
     * OpenShoppingCartEvent. Without specs, login is checked before the action runs; with specs,
     * the dialog opens whatever the login state and leaves the check to the action.
     */
    private fun showSpecificationsDialog(confirmAction: (Context, Int, Int) -> Unit = { context, _, _ ->
        if (TextUtils.isEmpty(Api.TOKEN)) {
            context.startActivity(Utils.getLoginIntent(context))
        } else {
            EventBus.getDefault().post(OpenShoppingCartEvent())
        }
    }) {
        if (!specSupport) {
            if (TextUtils.isEmpty(Api.TOKEN)) {
                startActivity(Utils.getLoginIntent(this))
                return
            }
            // No spec groups: confirm at once with count 1.
            confirmAction(this, 1, 1)
            return
        }

        specificationsDialog?.also {
            it.onConfirmListener = confirmAction
            it.show()
        } ?: let {
            specificationsDialog = SpecificationsDialog(this).also {
                // A non-numeric length becomes 0, and buy_number is converted with toIntValue.
                it.setData(goodsDetail.length.toIntOrNull()
                        ?: 0, goodsDetail.stock_items, goodsDetail.attrgroups, goodsDetail.max_price, goodsDetail.min_price, goodsDetail.buy_number.toIntValue(), goodsDetail.photo)
                // Records the chosen spec and count, and shows the spec name in the row.
                it.onSelectListener = { stockInfoBean, count ->
                    selectStockInfoBean = stockInfoBean
                    buyCount = count
                    tvSpecifications.text = stockInfoBean.stock_real_name
                }
                it.onConfirmListener = confirmAction
                it.joinActivity = false
                it.show()
            }
        }
    }

    /**
     * A new picker is built on each addressList emission. Its selection sends the cut with the
     * count stashed earlier.
     */
    private fun showSelectAddressDialog(goodsCount: Int) {
        SelectAddressDialog(this, addressData).also {
            it.onSelectedListener = {
                val shipping = if ("3" == (goodsDetail.pei_type)) {
                    "0"
                } else {
                    "1"
                }
                val stock_id = selectStockInfoBean?.let {
                    it.attr_stock_id
                }
                viewModel.requestFirstCut(productId!!, goodsCount, stock_id, it.addr_id, isZiti = shipping)
            }

            // Opens AddAddressActivity in ADD mode with a plain startActivity, not for a result.
            it.onAddAddressClickListener = {
                val intent = Intent(this, AddAddressActivity::class.java).apply {
                    putExtra("type", AddAddressActivity.ADD)
                }
                startActivity(intent)
            }
        }.show()

    }

    /**
     * Finishes this page on any RESULT_OK, whatever the request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            finish()
        }
    }
}
