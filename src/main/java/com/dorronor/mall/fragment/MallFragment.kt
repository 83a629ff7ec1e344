/*
 * Builds a configurable mall home page from a server "micropage" description: after the view is
 * created, one request fetches the page JSON and initModule turns each listed module into either
 * settings on the fixed title bar and background, or a view appended to the llModule container.
 * The list of views is delegated to HpModuleParser, while this class owns the title bar, the
 * background, sharing and a barrage banner. The barrage shows the items that came with the page,
 * then a 60-second timer refetches new items through getBarrage for as long as the view lives.
 * Update listeners collected while building the page are replayed in onResume and whenever the
 * fragment is shown again.
 */
package com.dorronor.mall.fragment

import android.animation.AnimatorInflater
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dorronor.common.model.HpLifeRecommendBean
import com.dorronor.common.model.HpNewsRecommend
import com.dorronor.common.model.LifeComponent
import com.dorronor.common.model.NewsComponent
import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.HttpUtils
import com.dorronor.common.utils.Utils
import com.dorronor.common.utils.getStatusBarHeight
import com.dorronor.common.utils.toColor
import com.dorronor.common.utils.ToastUtil
import com.dorronor.mall.activity.MallSearchActivity
import com.dorronor.mall.model.BaseItems
import com.dorronor.mall.model.GoodsBean
import com.dorronor.mall.model.HpActivityBean
import com.dorronor.mall.model.HpBackgroundBean
import com.dorronor.mall.model.HpBannerBean
import com.dorronor.mall.model.HpBargainBean
import com.dorronor.mall.model.HpBarrageBean
import com.dorronor.mall.model.HpBarrageItemBean
import com.dorronor.mall.model.HpCategoryBean
import com.dorronor.mall.model.HpGoodsBean
import com.dorronor.mall.model.HpGroupBuyBean
import com.dorronor.mall.model.HpRecommendBean
import com.dorronor.mall.model.HpRecommendProduct
import com.dorronor.mall.model.HpRecommendShop
import com.dorronor.mall.model.HpRushBuyBean
import com.dorronor.mall.model.HpShopBean
import com.dorronor.mall.model.MallSearchConfigBean
import com.dorronor.mall.model.ShopListBean
import com.dorronor.mall.utils.HpJsonParser
import com.dorronor.mall.utils.HpModuleParser
import com.dorronor.mall.widget.SuperNestedScrollView
import com.dorronor.waimai.R
import com.dorronor.waimai.activity.MainActivity
import com.dorronor.waimai.activity.NewSearchActivity
import com.dorronor.waimai.dialog.ShareDialog
import com.dorronor.waimai.home.fragment.UpdateListListener
import com.dorronor.waimai.model.HomeGonggaoBean
import com.dorronor.waimai.model.HomeShopItems
import com.dorronor.waimai.model.ShareItem
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

class MallFragment : Fragment() {
    /**
     * Repeating refresh timer for the barrage; started by configBarrage and by its own onFinish,
     * and cancelled in onDestroyView.
     */
    private val mBarrageTimer = RequestBarrageTimer()
    /**
     * Title bar height in pixels, set only by configSearchBar and passed to the shop, product and
     * news modules; it stays 0 until a "headerother" module has been handled.
     */
    private var mHeight: Int = 0
    /**
     * Callbacks replayed when the page becomes visible; initModule clears and refills this list
     * each time it builds the page.
     */
    private var updateListListeners: ArrayList<UpdateListListener> = ArrayList()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates with the fragment's own layoutInflater rather than the inflater parameter,
        // without attaching to container.
        return layoutInflater.inflate(R.layout.fragment_mall_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The page has no paging, so only pull-to-refresh behaviour remains on srlMain.
        requireView().findViewById<SmartRefreshLayout>(R.id.srlMain).setEnableLoadMore(false)
        // Inside MainActivity the back button sends a "com.android.app.home" intent back to
        // MainActivity instead of finishing it; in any other host it just closes that activity.
        requireView().findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            if (activity != null) {
                val activity = activity!!
                if (activity is MainActivity) {
                    val intent = Intent(activity, MainActivity::class.java)
                    intent.action = "com.android.app.home"
                    startActivity(intent)
                } else {
                    activity.finish()
                }
            }
        }
        // microPageId is null when the fragment was created without a "pageId" argument.
        val params = JSONObject()
        params.put("micropage_id", microPageId)
        // The request runs on the io scheduler and the result is handled on the main thread,
        // because initModule touches views; any exception while building the page is only printed,
        // so modules already added stay on screen.
        HttpUtils.postWithObserver("client/index/micropage", params.toString())
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
                try {
                    initModule(it)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }, {
                Log.e("error", it.message.toString())
            })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Only inside MainActivity is the title bar padded down by the status bar height, so its
        // content clears the status bar there.
        if (activity is MainActivity) {
            val layout: FrameLayout = requireView().findViewById(R.id.fl_title)
            layout.setPadding(0, getStatusBarHeight(activity!!), 0, 0)
        }
    }

    /**
     * Read on each access from the fragment arguments, so it reflects whatever "pageId" string was
     * supplied when the fragment was created.
     */
    private val microPageId: String?
        get() = arguments?.getString("pageId")

    /** The barrage timer stops with the view; a new view's page starts it again. */
    override fun onDestroyView() {
        mBarrageTimer.cancel()
        super.onDestroyView()
    }

    /**
     * Replays every registered listener each time the fragment resumes, e.g. refreshing
     * recommended shop lists that changed while another screen was open.
     */
    override fun onResume() {
        super.onResume()
        for (updateListListener in updateListListeners) {
            updateListListener.onUpdateList()
        }
    }

    /**
     * Fragments switched with hide/show do not get onResume, so the same refresh is repeated when
     * the fragment becomes visible again.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            for (updateListListener in updateListListeners) {
                updateListListener.onUpdateList()
            }
        }
    }

    /**
     * Rebuilds the page from the micropage JSON; the resulting vertical order of modules follows
     * the order of the wrappers returned by HpJsonParser.parse.
     */
    private fun initModule(json: String) {
        // Clearing first lets the method run again without duplicate views or listeners pointing
        // at adapters that are no longer shown.
        updateListListeners.clear()
        requireView().findViewById<LinearLayout>(R.id.llModule).removeAllViews()
        val gson = Gson()
        val wrappers = HpJsonParser.parse(json)
        // Extra list data keyed by module name ("waimai", "mall", "product", "barrage"), used by
        // the modules that show server-supplied lists.
        val listMap = HpJsonParser.parseListItem(json)
        // A null result is treated as an error reply: the "message" is shown as a toast unless
        // "error" equals "0"; getString throws if either key is missing, and that exception ends
        // in the caller's catch.
        if (wrappers == null) {
            val jsonObject = JSONObject(json)
            val message = jsonObject.getString("message")
            if (message != null) {
                if ("0" != jsonObject.getString("error")) {
                    ToastUtil.show(message)
                }
            }
            return
        }
        // Modules that set mHeight must come first: if "shop" precedes "headerother", parseShop
        // receives 0 as the title height.
        for (wrapper in wrappers) {
            // Wrappers with a null module name are skipped, and names not listed below add
            // nothing.
            when (wrapper.module ?: continue) {
                "background" -> {
                    val backgroundBean = gson.fromJson(wrapper.element, HpBackgroundBean::class.java)
                    configBackground(backgroundBean)
                }
                "headerother" -> {
                    val searchConfig =
                        gson.fromJson(wrapper.element, MallSearchConfigBean::class.java)
                    configSearchBar(searchConfig)
                }
                "cate" -> {
                    val categoryBean = gson.fromJson(wrapper.element, HpCategoryBean::class.java)
                    requireView().findViewById<LinearLayout>(R.id.llModule)
                        .addView(HpModuleParser.parseCategory(requireView().findViewById<LinearLayout>(R.id.llModule),
                            categoryBean))
                }
                "shop" -> {
                    val shopBean = gson.fromJson(wrapper.element, HpShopBean::class.java)
                    // Both list sources are optional; a missing "waimai" or "mall" entry is passed
                    // on as null.
                    val waimai = if (listMap["waimai"] != null) gson.fromJson(
                        listMap["waimai"],
                        HomeShopItems::class.java
                    ) else null
                    val mall = if (listMap["mall"] != null) gson.fromJson(listMap["mall"],
                        ShopListBean::class.java) else null
                    requireView().findViewById<LinearLayout>(R.id.llModule)
                        .addView(HpModuleParser.parseShop(requireView().findViewById<LinearLayout>(R.id.llModule),
                            shopBean,
                            mHeight,
                            getStatusBarHeight(activity!!),
                            waimai,
                            mall))
                }
                "product" -> {
                    // The product list entry is optional and passed as null when the response
                    // lacks it.
                    val goodsBeans = if (listMap["product"] != null) gson.fromJson(listMap["product"],
                        GoodsBean::class.java) else null
                    val hpGoodsBean = gson.fromJson(wrapper.element, HpGoodsBean::class.java)
                    requireView().findViewById<LinearLayout>(R.id.llModule)
                        .addView(HpModuleParser.parseGoods(requireView().findViewById<LinearLayout>(R.id.llModule),
                            hpGoodsBean,
                            mHeight,
                            getStatusBarHeight(activity!!),
                            goodsBeans))
                }
                "banner" -> {
                    val bannerBean = gson.fromJson(wrapper.element, HpBannerBean::class.java)
                    requireView().findViewById<LinearLayout>(R.id.llModule)
                        .addView(
                            HpModuleParser.parseBanner(requireView().findViewById<LinearLayout>(R.id.llModule)
                                , bannerBean))
                }
                "activity" -> {
                    val activityBean = gson.fromJson(wrapper.element, HpActivityBean::class.java)
                    requireView().findViewById<LinearLayout>(R.id.llModule)
                        .addView(HpModuleParser.parseActivity(requireView().findViewById<LinearLayout>(R.id.llModule),
                            activityBean))
                }
                "barrage" -> {
                    val barrageBean = gson.fromJson(wrapper.element, HpBarrageBean::class.java)
                    val jsonObject = listMap["barrage"]
                    // A TypeToken is needed because a plain class literal cannot carry the generic
                    // item type of BaseItems.
                    val barrage =
                        if (jsonObject != null) gson.fromJson<BaseItems<HpBarrageItemBean.ItemsBean>>(
                            jsonObject,
                            object : TypeToken<BaseItems<HpBarrageItemBean.ItemsBean>>() {}.type
                        ) else null
                    configBarrage(barrageBean, barrage?.items)
                }
                "tuijian" -> {
                    val recommendBean = gson.fromJson(wrapper.element, HpRecommendBean::class.java)
                    requireView().findViewById<LinearLayout>(R.id.llModule)
                        .addView(HpModuleParser.parseRecommend(requireView().findViewById<LinearLayout>(R.id.llModule),
                            recommendBean))
                }
                "lifetuijian" -> {
                    val lifeRecommend =
                        gson.fromJson(wrapper.element, HpLifeRecommendBean::class.java)
                    requireView().findViewById<LinearLayout>(R.id.llModule)
                        .addView(HpModuleParser.parseLifeRecommend(requireView().findViewById<LinearLayout>(R.id.llModule),
                            lifeRecommend))
                }
                "newstuijian" -> {
                    val newsRecommend = gson.fromJson(wrapper.element, HpNewsRecommend::class.java)
                    requireView().findViewById<LinearLayout>(R.id.llModule)
                        .addView(HpModuleParser.parseNewsRecommend(requireView().findViewById<LinearLayout>(R.id.llModule),
                            newsRecommend))
                }
                "waimai_shop" -> {
                    val recommendShop = gson.fromJson(wrapper.element, HpRecommendShop::class.java)
                    // The view is parsed before being added so its adapter can be checked for a
                    // refresh hook.
                    val view = HpModuleParser.parseRecommendShop(
                        requireView().findViewById<LinearLayout>(R.id.llModule),
                        recommendShop)
                    // Only a RecyclerView with an adapter gets a refresh listener; any other
                    // returned view is added without one.
                    val adapter = (view as? RecyclerView)?.adapter
                    if (adapter != null) {
                        // Refresh the recommended shop list whenever the page becomes visible again
                        updateListListeners.add(object : UpdateListListener {
                            override fun onUpdateList() {
                                adapter.notifyDataSetChanged()
                            }
                        })
                    }
                    requireView().findViewById<LinearLayout>(R.id.llModule).addView(view)
                }
                "waimai_product" -> {
                    val recommendProduct =
                        gson.fromJson(wrapper.element, HpRecommendProduct::class.java)
                    requireView().findViewById<LinearLayout>(R.id.llModule)
                        .addView(HpModuleParser.parseRecommendProduct(requireView().findViewById<LinearLayout>(R.id.llModule),
                            recommendProduct))
                }
                "cut" -> {
                    val bargainBean = gson.fromJson(wrapper.element, HpBargainBean::class.java)
                    requireView().findViewById<LinearLayout>(R.id.llModule)
                        .addView(HpModuleParser.parseBargain(requireView().findViewById<LinearLayout>(R.id.llModule),
                            bargainBean))
                }
                "pintuan" -> {
                    val groupBuyBean = gson.fromJson(wrapper.element, HpGroupBuyBean::class.java)
                    requireView().findViewById<LinearLayout>(R.id.llModule)
                        .addView(HpModuleParser.parseGroupBuy(requireView().findViewById<LinearLayout>(R.id.llModule),
                            groupBuyBean))
                }
                "qiang" -> {
                    val rushBuyBean = gson.fromJson(wrapper.element, HpRushBuyBean::class.java)
                    requireView().findViewById<LinearLayout>(R.id.llModule)
                        .addView(HpModuleParser.parseRushBuy(requireView().findViewById<LinearLayout>(R.id.llModule),
                            rushBuyBean))
                }
                "gonggao" -> {
                    val gonggaoBean = gson.fromJson(wrapper.element, HomeGonggaoBean::class.java)
                    requireView().findViewById<LinearLayout>(R.id.llModule)
                        .addView(HpModuleParser.parserGonggao(requireView().findViewById<LinearLayout>(R.id.llModule),
                            gonggaoBean))
                }
                "news" -> {
                    val newsComponent = gson.fromJson(wrapper.element, NewsComponent::class.java)
                    requireView().findViewById<LinearLayout>(R.id.llModule)
                        .addView(HpModuleParser.parseNewsComponent(requireView().findViewById<LinearLayout>(R.id.llModule),
                            newsComponent,
                            mHeight,
                            getStatusBarHeight(activity!!)))
                }
                "lifelist" -> {
                    val lifeComponent = gson.fromJson(wrapper.element, LifeComponent::class.java)
                    // The life list is given the page's nested scroll view, unlike the other
                    // modules, which receive only the container.
                    requireView().findViewById<LinearLayout>(R.id.llModule)
                        .addView(HpModuleParser.parseLifeComponent(requireView().findViewById<LinearLayout>(R.id.llModule),
                            lifeComponent,
                            requireView().findViewById<SuperNestedScrollView>(R.id.nsvMain)))
                }
            }
        }
    }

    /**
     * 处理背景
     */
    private fun configBackground(hpBackgroundBean: HpBackgroundBean) {
        // The color is stored without a leading "#", e.g. "f5f5f5" becomes "#f5f5f5"; a malformed
        // value makes Color.parseColor throw, which stops the remaining modules.
        if (!TextUtils.isEmpty(hpBackgroundBean.background_color)) {
            requireView().findViewById<FrameLayout>(R.id.fmContent)
                .setBackgroundColor(Color.parseColor("#${hpBackgroundBean.background_color}"))
        }
        // The image is applied after the color, so once loaded it replaces the plain color
        // background.
        if (!TextUtils.isEmpty(hpBackgroundBean.background)) {
            // Glide.with(this) ties the load to the fragment's lifecycle.
            Glide.with(this).asBitmap().load(hpBackgroundBean.background)
                .into(object : SimpleTarget<Bitmap?>() {
                    override fun onResourceReady(
                        resource: Bitmap?,
                        transition: Transition<in Bitmap?>?,
                    ) {
                        // The bitmap is wrapped with the fragment's resources so the drawable uses
                        // the screen density.
                        val drawable = BitmapDrawable(resources, resource)
                        requireView().findViewById<FrameLayout>(R.id.fmContent)
                            .background = drawable
                    }
                })
        }

    }

    /**
     * 处理搜索条
     */
    @SuppressLint("SetTextI18n")
    private fun configSearchBar(config: MallSearchConfigBean) {
        // 44dp converted to pixels, e.g. 132 px at a density of 3.0; later modules receive this
        // value as the title height.
        mHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
            44f,
            resources.displayMetrics).toInt()
        if (!TextUtils.isEmpty(config.background_color)) {
            requireView().findViewById<FrameLayout>(R.id.fl_title)
                .setBackgroundColor(Color.parseColor("#${config.background_color}"))
        }
        val searchBean = config.search
        // A box value of "1" replaces the page title with the search box; any other value hides
        // the box and removes its click handler.
        if ("1" == searchBean.box) {
            requireView().findViewById<RelativeLayout>(R.id.rlSearchBox).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvPageTitle).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvTitle).text = searchBean.title
            // The search type is also kept as the title view's tag.
            requireView().findViewById<TextView>(R.id.tvTitle).tag = searchBean.type
            requireView().findViewById<RelativeLayout>(R.id.rlSearchBox).setOnClickListener {
                // The search type selects the search screen; types other than "waimai" and "mall"
                // make the click do nothing.
                if ("waimai" == searchBean.type) {
                    val search = Intent()
                    search.setClass(it.context, NewSearchActivity::class.java)
                    startActivity(search)
                } else if ("mall" == searchBean.type) {
                    val search = Intent()
                    search.setClass(it.context, MallSearchActivity::class.java)
                    startActivity(search)
                }
            }
        } else {
            requireView().findViewById<RelativeLayout>(R.id.rlSearchBox).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvPageTitle).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.rlSearchBox).setOnClickListener(null)
        }
        val backBean = config.back
        // The back and share buttons are each shown only when their button flag is "1", with the
        // icon loaded from the configured photo.
        if ("1" == backBean.button) {
            requireView().findViewById<ImageView>(R.id.ivBack).visibility = View.VISIBLE
            Utils.LoadStrPicture(context, backBean.photo, requireView().findViewById(R.id.ivBack))
        } else {
            requireView().findViewById<ImageView>(R.id.ivBack).visibility = View.GONE
        }
        val shareBean = config.share
        // The share listener captures this configuration's shareBean, so a later configuration
        // replaces it with its own.
        if ("1" == shareBean.button) {
            requireView().findViewById<ImageView>(R.id.ivShare).visibility = View.VISIBLE
            Utils.LoadStrPicture(context, shareBean.photo, requireView().findViewById(R.id.ivShare))
            requireView().findViewById<ImageView>(R.id.ivShare).setOnClickListener {
                doShare(shareBean)
            }
        } else {
            requireView().findViewById<ImageView>(R.id.ivShare).visibility = View.GONE
        }
        val titleBean = config.title
        // The page title text and color are set in both branches, though the title is only visible
        // when the search box is hidden.
        requireView().findViewById<TextView>(R.id.tvPageTitle).setTextColor(titleBean.color.toColor())
        requireView().findViewById<TextView>(R.id.tvPageTitle).text = titleBean.name
    }

    private fun doShare(shareBean: MallSearchConfigBean.ShareBean) {
        val item = ShareItem()
        // A configured banner image becomes the share logo; otherwise the app launcher icon is
        // used.
        if (shareBean.banner != null) {
            item.logo = shareBean.banner!!
        } else {
            item.rEImageRocs = R.mipmap.ic_launcher
        }
        item.title = getString(R.string.app_name)
        item.description = shareBean.info
        item.url = shareBean.link
        // The dialog needs an Activity, so the fragment's context is cast to one.
        val shareDialog = ShareDialog(context as Activity)
        shareDialog.setItem(item)
        shareDialog.show()
    }

    @SuppressLint("Recycle")
    private fun configBarrage(
        barrageBean: HpBarrageBean,
        items: List<HpBarrageItemBean.ItemsBean>?,
    ) {
        // The logo inside the barrage is shown only when show_face is "1".
        requireView().findViewById<ImageView>(R.id.ivLogo).visibility =
            if ("1" == barrageBean.show_face) View.VISIBLE else View.GONE
        if (items != null) {
            showBarrage(items)
        }
        // Items from the page are shown immediately, then the timer fetches fresh ones every 60
        // seconds.
        mBarrageTimer.start()
    }

    private fun getBarrage() {
        // Posts an empty body; the reply is parsed into BaseResponse on the io thread inside map,
        // so only showing the items runs on the main thread.
        HttpUtils.postWithObserver("mall/index/getBarrage", "")
            .map { json ->
                Gson().fromJson<BaseResponse<HpBarrageItemBean>>(
                    json,
                    object : TypeToken<BaseResponse<HpBarrageItemBean>>() {}.type
                )
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // A failed request only logs, and the timer still triggers the next attempt.
                showBarrage(it.data.items)
            }, {
                Log.e("error", it.message.toString())
            })
    }

    /**
     * Counts down 60 seconds with 1-second ticks that do nothing; only the end of each countdown
     * matters.
     */
    inner class RequestBarrageTimer : CountDownTimer(60 * 1000L, 1000) {
        override fun onTick(millisUntilFinished: Long) {

        }

        /**
         * Restarting before fetching keeps the 60-second cycle going even when the request fails.
         */
        override fun onFinish() {
            mBarrageTimer.start()
            getBarrage()
        }
    }

    /**
     * 显示弹幕
     */
    @SuppressLint("SetTextI18n")
    private fun showBarrage(items: List<HpBarrageItemBean.ItemsBean>) {
        // An empty list leaves the barrage's visibility unchanged, and the loop below does
        // nothing.
        if (items.isNotEmpty()) {
            requireView().findViewById<View>(R.id.lyBarrage).visibility = View.VISIBLE
        }
        //进场弹幕显示
        Observable.range(0, items.size).subscribe {
            // Observable.range is subscribed here without a scheduler, so all items run one after
            // another at once; each overwrites the same logo and text, and the last item is the
            // one left on screen, e.g. with 3 items it shows item 2.
            Glide.with(requireContext()).asBitmap().load(items[it].photo)
                .into(requireView().findViewById(R.id.ivLogo))
            requireView().findViewById<TextView>(R.id.tvBarrage).text =
                "${items[it].title} ${items[it].format_time}下了单›"
            val inAnimator =
                AnimatorInflater.loadAnimator(context, R.animator.anim_obj_barrage_show)
            inAnimator.setTarget(requireView().findViewById<View>(R.id.lyBarrage))
            inAnimator.start()
            val outAnimator =
                AnimatorInflater.loadAnimator(context, R.animator.anim_obj_barrage_hide)
            // The hide animation waits 4000 ms after starting, so each barrage stays visible about
            // four seconds after its show animation.
            outAnimator.startDelay = 4000
            outAnimator.setTarget(requireView().findViewById<View>(R.id.lyBarrage))
            outAnimator.start()
        }

    }
}
