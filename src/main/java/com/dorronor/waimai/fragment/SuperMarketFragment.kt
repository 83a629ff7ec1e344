/*
 * Builds a shop's goods screen: recommended goods, an ad banner with dots, a category list and a
 * VerticalPageView with one page of goods per category. The host hands in shop data through
 * setData, which fills these views. Turning a page calls loadNextPage, which shows goods from
 * cacheGoods or fetches and caches them by cate_id through requestProducts. Each page is split
 * into sub-category groups whose headers feed a horizontal sub-category list and a tag panel
 * opened by the arrow, kept in step with the scrolling product list. EventBus messages, received
 * while the view exists, redraw the lists after cart changes.
 */
package com.dorronor.waimai.fragment

import android.animation.ObjectAnimator
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dorronor.common.model.Data_WaiMai_ShopDetail
import com.dorronor.common.model.ShopDetail
import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.HttpUtils
import com.dorronor.common.utils.Utils
import com.dorronor.mall.activity.WebActivity
import com.dorronor.mall.model.BaseItems
import com.dorronor.common.utils.dp2px
import com.dorronor.waimai.R
import com.dorronor.waimai.activity.GuigeDialogActivity
import com.dorronor.waimai.activity.InStoreSearchActivity
import com.dorronor.waimai.activity.ShopActivity
import com.dorronor.waimai.activity.ShopAdActivity
import com.dorronor.waimai.activity.ShopDetailActivity
import com.dorronor.waimai.adapter.AdBannerAdapter
import com.dorronor.waimai.adapter.BannerSnapHelper
import com.dorronor.waimai.adapter.CategoryAdapter
import com.dorronor.waimai.adapter.MarketProductAdapter
import com.dorronor.waimai.adapter.ShopRecommendAdapter
import com.dorronor.waimai.adapter.SubCategoryAdapter
import com.dorronor.waimai.adapter.SubCategoryTagAdapter
import com.dorronor.waimai.dialog.GuiGeDialog
import com.dorronor.waimai.model.CateNodeInfo
import com.dorronor.waimai.model.Goods
import com.dorronor.waimai.model.MarketProductsInfoBean
import com.dorronor.waimai.model.MessageEvent
import com.dorronor.waimai.model.OrderingPersonBean
import com.dorronor.waimai.widget.CustomNestedScrollView
import com.dorronor.waimai.widget.ScaleCircleNavigator
import com.dorronor.waimai.widget.VerticalPageView
import com.zhy.view.flowlayout.TagFlowLayout
import io.reactivex.FlowableSubscriber
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import net.lucode.hackware.magicindicator.MagicIndicator
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject
import org.reactivestreams.Subscription

/**
 * Builds a cart-ready Goods for the default spec. product_id gets the suffix ":0" while productId
 * keeps the raw id, so product "12" becomes "12:0" with spec_id "0". title holds the category
 * title and name holds the product title.
 */
internal fun convertProductForMarket(product: Data_WaiMai_ShopDetail.DetailEntity, cateTitle: String, shopName: String?): Goods {
    return Goods(product, product.product_id, cateTitle, -1).also {
        it.is_spec = product.is_spec
        it.price = product.price
        it.product_id = product.product_id + ":0"
        it.productId = product.product_id
        it.sale_sku = product.sale_sku
        it.shop_id = product.shop_id
        it.spec_id = "0"
        it.pagePrice = product.package_price
        it.name = product.title
        it.title = cateTitle
        it.logo = product.photo
        it.typeId = product.cate_str
        it.is_must = product.is_must
        it.shop_name = shopName
        it.is_discount = product.is_discount
        it.oldprice = product.oldprice
        it.cate_id = product.cate_id
        it.cat_id = product.cat_id
        it.unit = product.unit
        it.start_selling = product.start_selling
        it.is_half = product.is_half
        it.halflabel = product.halflabel
        it.chucan_time_label = product.chucan_time_label
    }
}

/**
 * Copies only cate_id, parent_id, title and shop_id into a new CateNodeInfo, which then serves as
 * a group header.
 */
internal fun MarketProductsInfoBean.convertCate(): CateNodeInfo {
    return CateNodeInfo().also {
        it.cate_id = this@convertCate.cate_id
        it.parent_id = this@convertCate.parent_id
        it.title = this@convertCate.title
        it.shop_id = this@convertCate.shop_id
    }
}

/**
 * Makes every tag clickable except the one at position, so the selected tag cannot be tapped
 * again. With four tags and position 1, tags 0, 2 and 3 take clicks and tag 1 does not. A position
 * outside the range leaves every tag clickable.
 */
internal fun interceptClickEvent(tagFlowLayout: TagFlowLayout, position: Int) {
    for (i in 0 until tagFlowLayout.childCount) {
        tagFlowLayout.getChildAt(i).isClickable = i != position
    }
}

class SuperMarketFragment : Fragment() {
    val TAG = SuperMarketFragment::class.java.canonicalName
    private var shopDetail: ShopDetail? = null
    private lateinit var categoryAdapter: CategoryAdapter
    private lateinit var shopRecommendAdapter: ShopRecommendAdapter
    /**
     * Cached pages keyed by cate_id. Each value is a list of groups, and each group starts with a
     * header Goods holding cateNodeInfo, followed by that group's products, as built by
     * transformData. requestProducts fills the cache and loadNextPage reads it.
     */
    private val cacheGoods = hashMapOf<String, ArrayList<ArrayList<Goods>>>()
    lateinit var subCategoryAdapter: SubCategoryAdapter
    /**
     * The last arrow rotation; the arrow's click handler ignores taps while it runs.
     */
    private var animator: ObjectAnimator? = null
    lateinit var subCategoryTagAdapter: SubCategoryTagAdapter
    lateinit var orderingPersonBean: OrderingPersonBean
    lateinit var adAdapter: AdBannerAdapter
    lateinit var guigeDialog: GuiGeDialog

    companion object {
        /**
         * Stores the bean under "person", the key that initView reads back.
         */
        fun newInstance(personBean: OrderingPersonBean): SuperMarketFragment {
            val fragment = SuperMarketFragment()
            val args = Bundle()
            args.putSerializable("person", personBean)
            fragment.arguments = args
            return fragment
        }
    }

    // Looks up a view inside the fragment's root view.
    private fun <T : View> findViewById(id: Int): T = view!!.findViewById(id)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // This registration is paired with the unregister in onDestroyView, so events arrive only
        // while the view that they refresh exists.
        EventBus.getDefault().register(this)
        return inflater.inflate(R.layout.fragment_super_market, container, false)
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // initView looks up views inside the fragment's root, so it runs only after onCreateView
        // has returned one.
        initView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this);
    }

    private fun initView() {
        // Falls back to a fresh OrderingPersonBean when the argument is missing or of another
        // type.
        orderingPersonBean = arguments?.getSerializable("person") as? OrderingPersonBean ?: OrderingPersonBean()
        findViewById<TextView>(R.id.tvRecommendTitle).text = "店铺招牌"
        guigeDialog = GuiGeDialog(context)
        shopRecommendAdapter = ShopRecommendAdapter(context, orderingPersonBean)
        shopRecommendAdapter.setOnItemEventListener { _, any, event ->
            val itemData = any as Goods
            when (event.event) {
                // show the spec selection
                ShopRecommendAdapter.EVENT_SHOW_SPEC -> {
                    startActivity(
                        GuigeDialogActivity.buildIntent(
                            requireContext(),
                            itemData, orderingPersonBean
                        )
                    )
                }
                // cart changed, refresh goods everywhere
                ShopRecommendAdapter.EVENT_CART_CHANGED -> {
                    // The first post also reaches this fragment's own onMessageEvent, because the
                    // fragment is registered, and redraws its lists.
                    EventBus.getDefault()
                        .post(MessageEvent(ShopActivity.REFRESH_COMMODITY))
                    EventBus.getDefault()
                        .post(MessageEvent(ShopDetailActivity.REFRESH_COMMODITY))
                    EventBus.getDefault()
                        .post(MessageEvent(InStoreSearchActivity.REFRESH_GOODS))
                }
            }
        }
        shopRecommendAdapter.setOnItemClickListener { _, any ->
            goShopGoodsDetail(any as Goods)
        }
        findViewById<RecyclerView>(R.id.rvRecommend).adapter = shopRecommendAdapter

        findViewById<RecyclerView>(R.id.rvRecommend).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        categoryAdapter = CategoryAdapter(requireContext())
        categoryAdapter.setOnItemClickListener { pos, _ ->
            findViewById<VerticalPageView>(R.id.vpvList).selectPosition(pos)
            closeAppBarLayout()
        }
        findViewById<RecyclerView>(R.id.rvCategory).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.rvCategory).adapter = categoryAdapter

        initAdBanner()

        findViewById<CustomNestedScrollView>(R.id.content_view).setObservableView(findViewById<RecyclerView>(R.id.rvCategory))
        // The header and footer are 80dp and 160dp text views shown above and below a page. The
        // texts prompt for pulling to the previous or next category.
        findViewById<VerticalPageView>(R.id.vpvList).setHeaderView(
            TextView(requireContext()).apply {
                text = "下拉加载上一个"
                gravity = Gravity.CENTER
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, dp2px(80, context).toInt()
                )
                setBackgroundColor(Color.WHITE)
                setTextColor(Color.parseColor("#333333"))
            }
        )
        findViewById<VerticalPageView>(R.id.vpvList).setFooterView(
            TextView(requireContext()).apply {
                text = "上拉加载下一个"
                gravity = Gravity.CENTER
                setTextColor(Color.parseColor("#333333"))
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, dp2px(160, context).toInt()
                )
                setBackgroundColor(Color.WHITE)
            }
        )
        // Each page gets its own RecyclerView and MarketProductAdapter. The context is cast to
        // ShopActivity, so the host must be that activity or this throws.
        findViewById<VerticalPageView>(R.id.vpvList).setContentBuilder {
            RecyclerView(requireContext()).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                )
                layoutManager = LinearLayoutManager(context)
                adapter = MarketProductAdapter(context).apply {
                    setOrderingPersonBean(this@SuperMarketFragment.orderingPersonBean)
                    setShopActivityObject(context as ShopActivity)
                    setShowSpecListener {
                        guigeDialog.setData(it, this@SuperMarketFragment.orderingPersonBean)
                        guigeDialog.show()
                    }
                    setOnGoodsClickListener {
                        goShopGoodsDetail(it)
                    }
                }
                itemAnimator = null
                val scrollChangeListener = ScrollChangeListener()
                // Reports the category that scrolls into view. A negative position means the
                // sub-category adapter has no match, and then the tag panel is left unchanged.
                // subCategoryTagAdapter is assigned further down in initView, which is in time
                // because this runs only on later scrolls.
                scrollChangeListener.setOnCateChangeListener {
                    val position = subCategoryAdapter.setAndGetSelectPositionByCate(it)
                    if (position >= 0) {
                        subCategoryTagAdapter.setSelectPosition(position)
                        subCategoryTagAdapter.notifyDataChanged()
                        interceptClickEvent(
                            this@SuperMarketFragment.findViewById<TagFlowLayout>(R.id.tfl_sub_category),
                            position
                        )
                    }
                }
                addOnScrollListener(scrollChangeListener)
            }
        }
        findViewById<VerticalPageView>(R.id.vpvList).setOnPageChangeListener { pos, view ->
            loadNextPage(pos, view)
            // Passes true for every page after the first, so only page 0 lets the outer scroll
            // view take a pull-down.
            findViewById<CustomNestedScrollView>(R.id.content_view).setDisallowConsumePullDown(pos > 0)
        }
        subCategoryAdapter = SubCategoryAdapter(requireContext(), findViewById(R.id.rvSubCategory))
        findViewById<RecyclerView>(R.id.rvSubCategory).layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.rvSubCategory).adapter = subCategoryAdapter
        findViewById<FrameLayout>(R.id.fl_arrow).setOnClickListener {
            // Taps are ignored while the arrow turns. The next animation starts from the current
            // rotation, so this keeps the rotation on a multiple of 180.
            if (animator?.isRunning == true) return@setOnClickListener
            // The rotation modulo 360 tells the state. At 0 the panel opens and the arrow turns to
            // 180. At 180 (180 % 360 = 180, not < 180) the panel closes and the arrow turns to
            // 360. 360 % 360 is 0, so the next tap opens it again.
            val isOpen = findViewById<ImageView>(R.id.iv_arrow).rotation % 360 < 180
            if (isOpen) {
                findViewById<FrameLayout>(R.id.fl_shadow_layer).visibility = View.VISIBLE
                // While the panel is open, this listener consumes every touch on the scroll view
                // beneath it.
                findViewById<CustomNestedScrollView>(R.id.content_view).setOnTouchListener { _, _ ->
                    true
                }
                closeAppBarLayout()
                findViewById<CustomNestedScrollView>(R.id.content_view).setDisallowConsumePullDown(true)
            } else {
                findViewById<FrameLayout>(R.id.fl_shadow_layer).visibility = View.GONE
                findViewById<CustomNestedScrollView>(R.id.content_view).setOnTouchListener(null)
                findViewById<RecyclerView>(R.id.rvCategory).isNestedScrollingEnabled = true
                // Restores the same pull-down rule as the page change listener, based on the
                // current page.
                findViewById<CustomNestedScrollView>(R.id.content_view).setDisallowConsumePullDown(
                    findViewById<VerticalPageView>(R.id.vpvList).postion > 0
                )
            }
            animator = ObjectAnimator.ofFloat(
                findViewById<ImageView>(R.id.iv_arrow),
                "rotation",
                findViewById<ImageView>(R.id.iv_arrow).rotation,
                findViewById<ImageView>(R.id.iv_arrow).rotation + 180)
            animator?.duration = 200
            animator?.interpolator = DecelerateInterpolator()
            animator?.start()
        }
        findViewById<FrameLayout>(R.id.fl_shadow_layer).setOnClickListener {
            // A tap on the dimmed layer acts as an arrow tap and closes the panel.
            findViewById<FrameLayout>(R.id.fl_arrow).performClick()
        }
        // Keeps the tag panel on the same selection as the horizontal list, then scrolls the
        // current page to that sub-category.
        subCategoryAdapter.setOnItemClickListener { pos, item ->
            subCategoryTagAdapter.setSelectPosition(pos)
            subCategoryTagAdapter.notifyDataChanged()
            interceptClickEvent(findViewById<TagFlowLayout>(R.id.tfl_sub_category), pos)
            closeAppBarLayout()
            scrollToSelectedCategory(item)
        }
        subCategoryTagAdapter = SubCategoryTagAdapter(arrayListOf<CateNodeInfo>())
        findViewById<TagFlowLayout>(R.id.tfl_sub_category).adapter = subCategoryTagAdapter
        // At most one tag can be selected at a time.
        findViewById<TagFlowLayout>(R.id.tfl_sub_category).setMaxSelectCount(1)
        // Only the first index in the set is handled, because the return ends the loop. An empty
        // set, as after deselecting, does nothing. The arrow click closes the panel.
        findViewById<TagFlowLayout>(R.id.tfl_sub_category).setOnSelectListener { set ->
            set.forEach {
                subCategoryAdapter.setSelectPosition(it, true)
                findViewById<FrameLayout>(R.id.fl_arrow).performClick()
                interceptClickEvent(findViewById<TagFlowLayout>(R.id.tfl_sub_category), it)
                scrollToSelectedCategory(subCategoryAdapter.getItem(it))
                return@setOnSelectListener
            }
        }
    }

    private fun initAdBanner() {
        adAdapter = AdBannerAdapter(requireContext())
        // Type "1" opens the shop's ad page, but only once setData has supplied shopDetail. Any
        // other type opens its link in a web page when the link is not empty. isFastDoubleClick
        // drops repeated taps.
        adAdapter.setOnItemClickListener { _, any ->
            val adBean = any as ShopDetail.AdBean
            if (!Utils.isFastDoubleClick()) {
                if ("1" == adBean.type) {
                    val shopDetail = shopDetail ?: return@setOnItemClickListener
                    startActivity(
                        ShopAdActivity.buildIntent(
                            context,
                            shopDetail,
                            (context as ShopActivity).goodsList,
                            orderingPersonBean,
                            (context as ShopActivity).isMarketType,
                            (adBean.adv_id)
                        )
                    )
                } else if (!TextUtils.isEmpty(adBean.link)) {
                    startActivity(WebActivity.buildIntent(requireContext(), adBean.link))
                }
            }
        }
        findViewById<RecyclerView>(R.id.rvAd).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.rvAd).adapter = adAdapter
        BannerSnapHelper().attachToRecyclerView(findViewById<RecyclerView>(R.id.rvAd))
        //初始化指示器
        val bannerIndicator = ScaleCircleNavigator(context)
        bannerIndicator.setFollowTouch(false)
        bannerIndicator.setNormalCircleColor(Color.parseColor("#999999"));
        bannerIndicator.setSelectedCircleColor(Color.parseColor("#FF9900"));
        findViewById<MagicIndicator>(R.id.miIndicator).navigator = bannerIndicator
        // Only onChanged is observed. initData ends with notifyDataSetChanged, which resets the
        // dot count to the adapter's true item count and selects the first dot.
        adAdapter.registerAdapterDataObserver(object: RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                bannerIndicator.setCircleCount(adAdapter.getdTrueItemCount())
                bannerIndicator.notifyDataSetChanged()
                findViewById<MagicIndicator>(R.id.miIndicator).onPageSelected(0)
            }
        })
        findViewById<RecyclerView>(R.id.rvAd).run {
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // When scrolling stops, getTruePosition maps the first fully visible banner
                    // item to a dot index.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                        this@SuperMarketFragment.findViewById<RecyclerView>(R.id.rvAd).adapter is AdBannerAdapter &&
                        this@SuperMarketFragment.findViewById<RecyclerView>(R.id.rvAd).layoutManager is LinearLayoutManager) {
                        this@SuperMarketFragment.findViewById<MagicIndicator>(R.id.miIndicator).onPageSelected((adapter as AdBannerAdapter).getTruePosition((layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()))
                    }
                }
            })
        }
    }

    /**
     * Asks the current page's MarketProductAdapter for the row of the given category and snaps
     * that row to the top. A null category, a page that is not a RecyclerView or another adapter
     * type leaves the scroll unchanged.
     */
    private fun scrollToSelectedCategory(cateNodeInfo: CateNodeInfo?) {
        if (cateNodeInfo == null) return
        val curRv = findViewById<VerticalPageView>(R.id.vpvList).getCurrentContentView()
        val adapter = curRv?.run {
            (this as? RecyclerView)?.run {
                adapter
            }
        }
        val scrollPosition = (adapter as? MarketProductAdapter)?.scrollToSelectedCategory(cateNodeInfo)
        Log.e(TAG, "scrollToPosition:$scrollPosition")
        scrollPosition?.let {
            VerticalStartSnapHelper(curRv as RecyclerView).snapToTargetPosition(it)
        }
    }

    /**
     * Starts the detail screen from the activity with request code 19, so the activity, not this
     * fragment, receives the result. isFastDoubleClick drops repeated taps.
     */
    fun goShopGoodsDetail(itemData: Goods) {
        if (!Utils.isFastDoubleClick()) {
            val intent = ShopDetailActivity.buildIntent(
                context,
                shopDetail,
                null,
                itemData,
                orderingPersonBean,
                (context as ShopActivity).isMarketType
            )
            activity?.startActivityForResult(intent, 19)
        }
    }

    /**
     * Fills every section from shopDetail, so setData must be called after the view exists.
     */
    private fun initData() {
        shopDetail?.let {
            it.tj_items?.let {
                shopRecommendAdapter.addData(processRecommendData(it))
                shopRecommendAdapter.notifyDataSetChanged()
            }
        }
        // An empty recommend list hides both the section title and its list.
        if (shopRecommendAdapter.itemCount == 0) {
            findViewById<TextView>(R.id.tvRecommendTitle).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rvRecommend).visibility = View.GONE
        }
        // products is null when firstgroup_items is missing or empty, and then the current page
        // keeps its content. The sub-category row is hidden for null or for one group; two or more
        // groups show it.
        val products = shopDetail?.firstgroup_items?.takeIf { it.isNotEmpty() }?.let {
            transformData(it)
        }
        findViewById<VerticalPageView>(R.id.vpvList).getCurrentContentView()?.run {
            if (this is RecyclerView) {
                setProductsData(products?: return@run, this)
            }
        }
        findViewById<Group>(R.id.group_sub_category).visibility = if (products == null || products.size <= 1)  View.GONE else View.VISIBLE
        // Replaces the category list and caps the pager at the last index, for example 5
        // categories give positions 0 to 4.
        shopDetail?.items?.takeIf { it.isNotEmpty() }?.apply {
            categoryAdapter.clearData()
            categoryAdapter.addData(this)
            categoryAdapter.notifyDataSetChanged()
            findViewById<VerticalPageView>(R.id.vpvList).setMaxPosition(this.size - 1)
        }
        val advs = shopDetail?.advs
        findViewById<RecyclerView>(R.id.rvAd).visibility = if (advs != null && advs.isNotEmpty()) View.VISIBLE else View.GONE
        findViewById<MagicIndicator>(R.id.miIndicator).visibility = if (advs != null && advs.isNotEmpty()) View.VISIBLE else View.GONE
        adAdapter.addData(advs)
        adAdapter.notifyDataSetChanged()
    }

    /**
     * Loads the same sub-categories into the horizontal list and the tag panel, selects index 0 in
     * both and locks tag 0 against repeat clicks. The row is hidden when there are one or no
     * sub-categories.
     */
    private fun setSubCategoryData(subCategory: ArrayList<CateNodeInfo>) {
        subCategoryAdapter.clearData()
        subCategoryAdapter.addData(subCategory)
        subCategoryAdapter.setSelectPosition(0, false)
        subCategoryAdapter.notifyDataSetChanged()
        subCategoryTagAdapter.clearData()
        subCategoryTagAdapter.addData(subCategory)
        subCategoryTagAdapter.setSelectPosition(0)
        subCategoryTagAdapter.notifyDataChanged()
        interceptClickEvent(findViewById<TagFlowLayout>(R.id.tfl_sub_category), 0)
        findViewById<Group>(R.id.group_sub_category).visibility =
            if (subCategory.size <= 1) View.GONE else View.VISIBLE
    }

    private fun closeAppBarLayout() {
        (context as? ShopActivity)?.closeAppBar()
        findViewById<CustomNestedScrollView>(R.id.content_view).scrollToHead()
    }

    fun setData(shopDetail: ShopDetail) {
        this.shopDetail = shopDetail
        initData()
    }



    override fun onResume() {
        super.onResume()
        // measuredHeight is 0 until content_view has been measured. The 500 ms delay lets a layout
        // pass run before both side panels are sized to that height.
        findViewById<CustomNestedScrollView>(R.id.content_view).postDelayed({
            findViewById<RecyclerView>(R.id.rvCategory).apply {
                layoutParams = layoutParams.apply {
                    height = this@SuperMarketFragment.findViewById<CustomNestedScrollView>(R.id.content_view).measuredHeight
                }
            }
            findViewById<ConstraintLayout>(R.id.cl_right_view).apply {
                layoutParams = layoutParams.apply {
                    height = this@SuperMarketFragment.findViewById<CustomNestedScrollView>(R.id.content_view).measuredHeight
                }
            }
        }, 500)
    }

    private fun loadNextPage(position: Int, pageView: View) {
        shopDetail?.run {
            // An index past the category list returns early, for example position 2 with two
            // categories.
            if (items.size <= position) return
            val entity = items[position]
            // A cached category is shown at once; otherwise its goods are fetched and cached when
            // they arrive. In both cases the category list highlights this position.
            cacheGoods[entity.cate_id]?.run { setProductsData(this, pageView as RecyclerView) } ?: run {
                Log.e(TAG, "position:" + position + "->cateId:" + entity.cate_id + ",shopId:" + entity.shop_id)
                requestProducts(cateId = entity.cate_id, recyclerView = pageView as RecyclerView)
            }
            categoryAdapter.setSelectPosition(position)
            categoryAdapter.notifyDataSetChanged()
        }
    }

    /**
     * shopId defaults to the current shopDetail's id at call time.
     */
    private fun requestProducts(shopId: String? = shopDetail?.shop_id, cateId: String, recyclerView: RecyclerView) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("shop_id", shopId)
            jsonObject.put("cate_id", cateId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Parsing and transformData run on the io scheduler, and only the finished groups come
        // back on the main thread.
        HttpUtils.postWithObserver("client/waimai/shop/loadproduct", jsonObject.toString())
                .map(object : Function<String, BaseResponse<BaseItems<MarketProductsInfoBean>>> {
                    override fun apply(json: String): BaseResponse<BaseItems<MarketProductsInfoBean>> {
                        return Gson().fromJson(
                            json,
                            object : TypeToken<BaseResponse<BaseItems<MarketProductsInfoBean>>>() {}.type
                        )
                    }
                })
                .map { baseResponse ->
                    transformData(baseResponse.data.items)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object: FlowableSubscriber<ArrayList<ArrayList<Goods>>> {
                    override fun onSubscribe(s: Subscription) {
                        // Requests all items at once.
                        s.request(Long.MAX_VALUE)
                    }
                    override fun onNext(products: ArrayList<ArrayList<Goods>>?) {
                        products?.let {
                            // Caches under the cateId this request was made for, then fills the
                            // page view that asked.
                            cacheGoods[cateId] = it
                            setProductsData(it, recyclerView)
                        }
                    }
                    override fun onError(t: Throwable?) {
                        // A failure only prints the error and leaves the cache empty, so the next
                        // visit to this category requests it again.
                        t?.printStackTrace()
                    }
                    override fun onComplete() {
                    }
                })
    }


    /**
     * Each category becomes one group: a header Goods with cateNodeInfo, followed by its products.
     * Two categories with 3 and 0 products give groups of size 4 and 1. The header's cateNodeInfo
     * also receives the product list through setCopyData.
     */
    private fun transformData(items: List<MarketProductsInfoBean>): ArrayList<ArrayList<Goods>> {
        val list = arrayListOf<ArrayList<Goods>>()
        for (item in items) {
            val rootList = arrayListOf<Goods>()
            val head = Goods()
            head.cateNodeInfo = item.convertCate()
            val productList = transformProductList(item.products, item.title, shopDetail?.title)
            head.cateNodeInfo.setCopyData(productList)
            rootList.add(head)
            rootList.addAll(productList)
            list.add(rootList)
        }
        return list
    }

    private fun transformProductList(products: List<Data_WaiMai_ShopDetail.DetailEntity>?, cateTitle: String, shopName: String?): ArrayList<Goods> {
        val list = ArrayList<Goods>()
        // A null or empty product list gives an empty list, so a category with no products still
        // gets its header.
        if (products.isNullOrEmpty()) {
            return list
        }
        products.mapTo(list) {
            convertProductForMarket(it, cateTitle, shopName)
        }
        return list
    }

    /**
     * The recommend group's own title serves as the category title for every recommended product.
     */
    private fun processRecommendData(tui_items: ShopDetail.ItemsEntity): List<Goods> {
        val singleGoodsList = ArrayList<Goods>()
        val detailArray = tui_items.products
        detailArray.mapTo(singleGoodsList) {
            convertProductForMarket(it, tui_items.title, shopDetail?.title)
        }
        return singleGoodsList
    }

    /**
     * Gathers the header of each non-empty group as a sub-category and skips headers without
     * cateNodeInfo. It then replaces the page's products and scrolls to the top. Sub-categories
     * are updated even when the adapter is not a MarketProductAdapter.
     */
    private fun setProductsData(data: ArrayList<ArrayList<Goods>>, recyclerView: RecyclerView) {
        val cateNodeInfos = ArrayList<CateNodeInfo>()
        data.forEach {
            if (it.isNotEmpty()) {
                cateNodeInfos.add(it[0].cateNodeInfo ?: return@forEach)
            }
        }
        setSubCategoryData(cateNodeInfos)
        (recyclerView.adapter as? MarketProductAdapter)?.apply {
            clearData()
            addData(data)
            notifyDataSetChanged()
            recyclerView.scrollToPosition(0)
        }
    }

    @Subscribe
    fun onMessageEvent(event: MessageEvent) {
        // Only REFRESH_COMMODITY is handled. It redraws the recommend list, the current page and
        // the category list; other messages are ignored.
        if (event.message == ShopActivity.REFRESH_COMMODITY) {
            shopRecommendAdapter.notifyDataSetChanged()
            findViewById<VerticalPageView>(R.id.vpvList).getCurrentContentView()?.run {
                (this as? RecyclerView)?.adapter?.run {
                    if (this is MarketProductAdapter) {
                        notifyDataSetChanged()
                    }
                }
            }
            categoryAdapter.notifyDataSetChanged()
        }
    }
}
