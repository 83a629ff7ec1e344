/*
 * Most parse methods inflate a layout, fill an adapter with the module's items and return the view
 * without attaching it. Plain lists go through listModule, which adds a title that hides when it
 * is empty. The shop, news and life modules only register a global layout listener that receives
 * the view's parts, so their setup happens on layout. Tap handlers capture the parent's context
 * and use it to start activities.
 */
package com.dorronor.mall.utils

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.dorronor.common.adapter.HomeDiscountGoodsAdapter
import com.dorronor.common.adapter.HomeRecommendShopAdapter
import com.dorronor.common.adapter.LifeListAdapter
import com.dorronor.common.adapter.NewsAdapter
import com.dorronor.common.model.HpLifeRecommendBean
import com.dorronor.common.model.HpNewsRecommend
import com.dorronor.common.model.LifeComponent
import com.dorronor.common.model.NewsComponent
import com.dorronor.common.utils.dp2px
import com.dorronor.common.utils.loadImage
import com.dorronor.mall.adapter.CommonRecyclerAdapter
import com.dorronor.mall.adapter.HpBargainCardAdapter
import com.dorronor.mall.adapter.HpBargainLargeAdapter
import com.dorronor.mall.adapter.HpBargainListAdapter
import com.dorronor.mall.adapter.HpGoodsCardAdapter
import com.dorronor.mall.adapter.HpGoodsListAdapter
import com.dorronor.mall.adapter.HpGroupBuyCardAdapter
import com.dorronor.mall.adapter.HpRushBuyCardAdapter
import com.dorronor.mall.adapter.HpRushBuyLargeAdapter
import com.dorronor.mall.adapter.HpRushBuyListAdapter
import com.dorronor.common.utils.JHRoute
import com.dorronor.mall.holder.NetWorkImageHolderView
import com.dorronor.mall.model.GoodsBean
import com.dorronor.mall.model.HpActivityBean
import com.dorronor.mall.model.HpBannerBean
import com.dorronor.mall.model.HpBargainBean
import com.dorronor.mall.model.HpCategoryBean
import com.dorronor.mall.model.HpGoodsBean
import com.dorronor.mall.model.HpGroupBuyBean
import com.dorronor.mall.model.HpRecommendBean
import com.dorronor.mall.model.HpRecommendProduct
import com.dorronor.mall.model.HpRecommendShop
import com.dorronor.mall.model.HpRushBuyBean
import com.dorronor.mall.model.HpShopBean
import com.dorronor.mall.model.PhotoInfoBean
import com.dorronor.mall.model.ShopListBean
import com.dorronor.mall.widget.SuperNestedScrollView
import com.dorronor.waimai.R
import com.dorronor.waimai.activity.ShopActivity
import com.dorronor.waimai.adapter.RecommendShopCycleAdapter
import com.dorronor.waimai.model.HomeGonggaoBean
import com.dorronor.waimai.model.HomeShopItems
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import net.lucode.hackware.magicindicator.MagicIndicator
import kotlin.jvm.internal.Ref

/**
 * Builds the view of each micro page module, each with the adapter made for it. A module's links
 * go through [JHRoute]; a shop opens [ShopActivity].
 */
object HpModuleParser {
    const val TAG = "HpModuleParser"

    /**
     * Splits the category icons into pages of page_size, each page a five-column grid inside a
     * ViewPager. Dots are added only when there is more than one page.
     */
    fun parseCategory(parent: ViewGroup, data: HpCategoryBean): View {
        val view = inflate(parent, R.layout.mall_module_category)
        // coerceAtLeast(1) keeps a page_size of 0 or less from reaching chunked, which rejects
        // sizes below 1.
        val pages = data.items.chunked(data.page_size.coerceAtLeast(1))
        val llDots = view.findViewById<LinearLayout>(R.id.llDots)
        val viewPager = view.findViewById<ViewPager>(R.id.vpCategory)
        // A ViewPager does not wrap its content, so it is as tall as the rows of its first page.
        val rows = ((pages.firstOrNull()?.size ?: 0) + 4) / 5
        // The row count is a ceiling division by five columns: 7 icons on the first page give (7 +
        // 4) / 5 = 2 rows, so the pager is 2 × 76dp tall. An empty module gives 0 rows and a zero
        // height.
        viewPager.layoutParams.height = rows * dp2px(76, parent.context).toInt()
        viewPager.adapter = object : PagerAdapter() {
            override fun getCount() = pages.size
            // The page view itself is the key object, because instantiateItem returns it.
            override fun isViewFromObject(view: View, obj: Any) = view === obj
            // Builds a new grid and adapter every time the pager asks for a page; no page view is
            // reused.
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val page = RecyclerView(container.context)
                page.layoutManager = GridLayoutManager(container.context, 5)
                page.adapter = object : CommonRecyclerAdapter<HpCategoryBean.ItemsBean>(R.layout.mall_item_category) {
                    override fun onBindData(holder: CommonHolder, item: HpCategoryBean.ItemsBean) {
                        holder.itemView.findViewById<ImageView>(R.id.iv_icon).loadImage(item.photo)
                        holder.itemView.findViewById<TextView>(R.id.tv_name).text = item.title
                    }

                    override fun onItemClicked(itemView: View, position: Int, item: HpCategoryBean.ItemsBean) {
                        JHRoute.route(item.link)
                    }
                }.apply { this.data.addAll(pages[position]) }
                // The pager expects instantiateItem to add the page to the container itself.
                container.addView(page)
                return page
            }

            // Removes the same view that instantiateItem returned as the key.
            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }
        }
        // A single page passes a count of 0, so no dots are added.
        addDots(llDots, if (pages.size > 1) pages.size else 0)
        viewPager.addOnPageChangeListener(ParseCategoryPageListener(llDots))
        return view
    }

    /**
     * Only inflates the module and sets its title. Everything else, including the page's waimai or
     * mall shops, is handed to a layout listener.
     */
    fun parseShop(
        parent: ViewGroup,
        data: HpShopBean,
        titleHeight: Int,
        statusBarHeight: Int,
        waimai: HomeShopItems?,
        mall: ShopListBean?
    ): View {
        val view = inflate(parent, R.layout.mall_module_shop)
        val clTitleTag = view.findViewById<View>(R.id.clTitleTag)
        view.findViewById<TextView>(R.id.tvModuleTitle).text = data.title
        // Ref.BooleanRef is a mutable box shared with the listener; it starts true only when the
        // module has sort entries.
        val isShowThreeMenu = Ref.BooleanRef().apply { element = data.tablist.isNotEmpty() }
        // The list fills the screen below the title bar and the status bar.
        val shopModuleHeight = parent.resources.displayMetrics.heightPixels - titleHeight - statusBarHeight
        // Example for the height above: on a 2000 px screen with a 150 px title bar and a 60 px
        // status bar, the module gets 2000 - 150 - 60 = 1790 px. The listener is registered for
        // global layout, so it runs on layout passes after attachment.
        view.viewTreeObserver.addOnGlobalLayoutListener(ParseShopLayoutListener(view, shopModuleHeight, data, parent,
            clTitleTag, mall, view.findViewById(R.id.rvShops), isShowThreeMenu, view.findViewById(R.id.rvThreeMenu),
            view.findViewById(R.id.srlMain), waimai, clTitleTag, view.findViewById(R.id.shopCategory)))
        return view
    }

    /**
     * A hide_button of "1" is passed to the adapters as true. A null goods leaves the list empty.
     */
    fun parseGoods(parent: ViewGroup, data: HpGoodsBean, titleHeight: Int, statusBarHeight: Int, goods: GoodsBean?): View {
        val hideButton = "1" == data.hide_button
        // Only the style "list" gives one row per goods; any other style, including null, gives a
        // two-column grid.
        return if ("list" == data.style) {
            listModule(parent, data.title, HpGoodsListAdapter(hideButton, data.show_new, data.new_type)
                .apply { this.data.addAll(goods?.items ?: emptyList()) }, LinearLayoutManager(parent.context))
        } else {
            listModule(parent, data.title, HpGoodsCardAdapter(hideButton, data.show_new, data.new_type)
                .apply { this.data.addAll(goods?.items ?: emptyList()) }, GridLayoutManager(parent.context, 2))
        }
    }

    /**
     * Builds the banner in code at 150dp tall rather than inflating it.
     */
    fun parseBanner(parent: ViewGroup, data: HpBannerBean): View {
        val banner = ConvenientBanner<PhotoInfoBean>(parent.context)
        banner.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(150, parent.context).toInt())
        banner.setPages(object : CBViewHolderCreator {
            override fun createHolder(itemView: View) = NetWorkImageHolderView(itemView, parent.context)
            override fun getLayoutId() = R.layout.mall_item_banner
        }, data.items)
        // it is the clicked page index, used to look up the link in data.items.
        banner.setOnItemClickListener { JHRoute.route(data.items[it].link) }
        // A single picture does not turn; with more, the banner turns every 4000 ms.
        if (data.items.size > 1) banner.startTurning(4000)
        return banner
    }

    /**
     * Builds a sideways paging row of pictures with dots under it.
     */
    fun parseActivity(parent: ViewGroup, data: HpActivityBean): View {
        val view = inflate(parent, R.layout.mall_module_activity)
        val recyclerView = view.findViewById<RecyclerView>(R.id.rvActivity)
        val llDots = view.findViewById<LinearLayout>(R.id.llDots)
        recyclerView.layoutManager = LinearLayoutManager(parent.context, LinearLayoutManager.HORIZONTAL, false)
        // The pictures repeat without end, so the row can keep turning to the next one.
        recyclerView.adapter = object : CommonRecyclerAdapter<PhotoInfoBean>(R.layout.mall_item_banner) {
            // An empty list reports 0 items, so the modulo in onBindViewHolder never divides by
            // zero.
            override fun getItemCount() = if (this.data.isEmpty()) 0 else Int.MAX_VALUE

            override fun onBindViewHolder(holder: CommonHolder, position: Int) {
                // Wraps the huge position back onto the real items: with 3 pictures, position 7
                // binds picture 7 % 3 = 1.
                val item = this.data[position % this.data.size]
                onBindData(holder, item)
                // The click listener is set on every bind, so it opens the picture now bound
                // rather than one left in a recycled holder.
                holder.itemView.setOnClickListener { JHRoute.route(item.link) }
            }

            // The item layout's root is used directly as the ImageView.
            override fun onBindData(holder: CommonHolder, item: PhotoInfoBean) {
                (holder.itemView as ImageView).loadImage(item.photo)
            }
        }.apply { this.data.addAll(data.items) }
        // Snaps the row so one picture settles in view at a time, like a pager.
        PagerSnapHelper().attachToRecyclerView(recyclerView)
        // A single picture gets no dots and no auto-turning.
        if (data.items.size > 1) {
            addDots(llDots, data.items.size)
            // The handler runs on the main looper, and the first post comes after 4000 ms.
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed(BannerTask(recyclerView, handler, llDots), 4000)
        }
        return view
    }

    /**
     * Shows recommended shops in a five-column grid. The adapter receives all items at once, and
     * tvNext asks it for its next page.
     */
    fun parseRecommend(parent: ViewGroup, data: HpRecommendBean): View {
        val view = inflate(parent, R.layout.mall_module_recommend)
        view.findViewById<TextView>(R.id.tvModuleTitle).text = data.title
        val adapter = RecommendShopCycleAdapter(parent.context)
        adapter.setTotalData(data.items)
        adapter.setOnItemClickListener { _, item -> openShop(parent, item.shop_id) }
        view.findViewById<RecyclerView>(R.id.rvModule).apply {
            layoutManager = GridLayoutManager(parent.context, 5)
            this.adapter = adapter
        }
        view.findViewById<View>(R.id.tvNext).setOnClickListener { adapter.nextPage() }
        return view
    }

    /**
     * Shows the life items in a titled vertical list.
     */
    fun parseLifeRecommend(parent: ViewGroup, data: HpLifeRecommendBean): View {
        val adapter = LifeListAdapter(parent.context, null)
        adapter.addData(data.items)
        return listModule(parent, data.title, adapter, LinearLayoutManager(parent.context))
    }

    /**
     * Shows the news items in a titled vertical list.
     */
    fun parseNewsRecommend(parent: ViewGroup, data: HpNewsRecommend): View {
        val adapter = NewsAdapter(parent.context)
        adapter.addData(data.items)
        return listModule(parent, data.title, adapter, LinearLayoutManager(parent.context))
    }

    /** A sideways row of shops, one a page, that cycles without end. */
    fun parseRecommendShop(parent: ViewGroup, data: HpRecommendShop): View {
        // The layout's root is the RecyclerView itself, so the inflated view is cast and returned
        // as it is.
        val recyclerView = inflate(parent, R.layout.mall_module_recycler) as RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(parent.context, LinearLayoutManager.HORIZONTAL, false)
        val adapter = HomeRecommendShopAdapter(parent.context)
        adapter.addData(data.items)
        adapter.setOnItemClickListener { _, item -> openShop(parent, item.shop_id) }
        recyclerView.adapter = adapter
        PagerSnapHelper().attachToRecyclerView(recyclerView)
        return recyclerView
    }

    /**
     * Shows discounted goods in a titled vertical list. A tap opens ShopActivity on the item's
     * shop with that product selected.
     */
    fun parseRecommendProduct(parent: ViewGroup, data: HpRecommendProduct): View {
        val adapter = HomeDiscountGoodsAdapter(parent.context)
        adapter.addData(data.items)
        adapter.setOnItemClickListener { _, item ->
            parent.context.startActivity(ShopActivity.buildSelectProductIntent(parent.context, item.shop_id, item.product_id))
        }
        return listModule(parent, data.title, adapter, LinearLayoutManager(parent.context))
    }

    /**
     * The styles "large" and "list" choose the one-per-row adapters, and any other style chooses
     * the card adapter. layoutManager makes the same split, so both must use the same style names.
     */
    fun parseBargain(parent: ViewGroup, data: HpBargainBean): View {
        val adapter = when (data.style) {
            "large" -> HpBargainLargeAdapter(data.show_new, data.new_type, data.show_btn)
            "list" -> HpBargainListAdapter(data.show_new, data.new_type, data.show_btn)
            else -> HpBargainCardAdapter(data.show_new, data.new_type, data.show_btn)
        }
        // The items are added before listModule sets the adapter, so the first layout already has
        // them.
        adapter.data.addAll(data.items)
        return listModule(parent, data.title, adapter, layoutManager(parent, data.style))
    }

    /**
     * Group-buy goods always show two per row, whatever the style.
     */
    fun parseGroupBuy(parent: ViewGroup, data: HpGroupBuyBean): View {
        val adapter = HpGroupBuyCardAdapter(data.new_type)
        adapter.data.addAll(data.items)
        return listModule(parent, data.title, adapter, GridLayoutManager(parent.context, 2))
    }

    /**
     * Uses the same style split as parseBargain, both for the adapter and for the layout manager.
     */
    fun parseRushBuy(parent: ViewGroup, data: HpRushBuyBean): View {
        val adapter = when (data.style) {
            "large" -> HpRushBuyLargeAdapter(data.new_type)
            "list" -> HpRushBuyListAdapter(data.new_type)
            else -> HpRushBuyCardAdapter(data.new_type)
        }
        adapter.data.addAll(data.items)
        return listModule(parent, data.title, adapter, layoutManager(parent, data.style))
    }

    /** The notices take turns in one line; a tap opens the one showing. */
    fun parserGonggao(parent: ViewGroup, data: HomeGonggaoBean): View {
        val view = inflate(parent, R.layout.mall_module_gonggao)
        val flipper = view.findViewById<ViewFlipper>(R.id.vfNotice)
        for (item in data.items) {
            // Each notice is inflated with the flipper as parent, which gives it the flipper's
            // layout params, and it is then added by hand.
            val textView = inflate(flipper, R.layout.mall_item_notice) as TextView
            textView.text = item.title
            textView.setOnClickListener { JHRoute.route(item.link) }
            flipper.addView(textView)
        }
        // A single notice stays still, and no notices leave the flipper empty.
        if (data.items.size > 1) flipper.startFlipping()
        return view
    }

    /**
     * Only inflates the module. The indicator, list, refresh layout and data go to a layout
     * listener, which does the setup.
     */
    fun parseNewsComponent(parent: ViewGroup, data: NewsComponent, titleHeight: Int, statusBarHeight: Int): View {
        val view = inflate(parent, R.layout.mall_module_news)
        view.viewTreeObserver.addOnGlobalLayoutListener(ParseNewsComponentLayoutListener(view, parent,
            view.findViewById<MagicIndicator>(R.id.mi_indicator), view.findViewById(R.id.rvList),
            view.findViewById<SmartRefreshLayout>(R.id.srlMain), data))
        return view
    }

    /**
     * Like the news module, but the listener also receives the page's SuperNestedScrollView.
     */
    fun parseLifeComponent(parent: ViewGroup, data: LifeComponent, nestedScrollView: SuperNestedScrollView): View {
        val view = inflate(parent, R.layout.mall_module_life)
        view.viewTreeObserver.addOnGlobalLayoutListener(ParseLifeComponentLayoutListener(view, nestedScrollView,
            view.findViewById(R.id.srlMain), parent, data))
        return view
    }

    /**
     * shopId may be null and is put into the intent as given.
     */
    private fun openShop(parent: ViewGroup, shopId: String?) {
        parent.context.startActivity(Intent(parent.context, ShopActivity::class.java).putExtra(ShopActivity.SHOP_ID, shopId))
    }

    /**
     * Uses the parent only for layout params and does not attach the view; the caller decides
     * where it goes.
     */
    private fun inflate(parent: ViewGroup, layout: Int): View =
        LayoutInflater.from(parent.context).inflate(layout, parent, false)

    /** Cards two a row; the large and list styles one a row. */
    private fun layoutManager(parent: ViewGroup, style: String): RecyclerView.LayoutManager =
        if (style == "large" || style == "list") LinearLayoutManager(parent.context) else GridLayoutManager(parent.context, 2)

    /**
     * Shared by the list-style modules. The adapter must already be filled, because this method
     * only attaches it.
     */
    private fun listModule(parent: ViewGroup, title: String?, adapter: RecyclerView.Adapter<*>,
                           layoutManager: RecyclerView.LayoutManager): View {
        val view = inflate(parent, R.layout.mall_module_list)
        view.findViewById<TextView>(R.id.tvModuleTitle).apply {
            text = title
            visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        view.findViewById<RecyclerView>(R.id.rvModule).apply {
            this.layoutManager = layoutManager
            this.adapter = adapter
            // With nested scrolling off, the list does not scroll by itself inside the page;
            // scrolling is left to the enclosing page.
            isNestedScrollingEnabled = false
        }
        return view
    }

    /**
     * Adds count dots of 10×3dp with a 4dp end margin. The first dot gets the darker colour, and a
     * count of 0 adds nothing.
     */
    private fun addDots(llDots: LinearLayout, count: Int) {
        for (i in 0 until count) {
            val dot = View(llDots.context)
            // These hex literals do not fit in an Int, so Kotlin reads them as Long, and toInt()
            // turns each into the ARGB int that setBackgroundColor expects.
            dot.setBackgroundColor(if (i == 0) 0xFF999999.toInt() else 0xFFEEEEEE.toInt())
            llDots.addView(dot, LinearLayout.LayoutParams(dp2px(10, llDots.context).toInt(), dp2px(3, llDots.context).toInt())
                .apply { marginEnd = dp2px(4, llDots.context).toInt() })
        }
    }
}
