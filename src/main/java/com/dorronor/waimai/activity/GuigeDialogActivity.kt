/*
 * Shows a full-window dialog where a shopper picks a spec and attributes for one goods item and
 * adds it to or removes it from a locally stored cart. onCreate reads the Goods and
 * OrderingPersonBean extras. setData then expands the item into one Goods per spec. dealWithSpec,
 * dealWithAttr and dealWithFirstComm build the spec tags, the attribute list and the first count,
 * and they must run after setData because they read the lateinit lists it fills. Each later choice
 * recomputes tempItem and the cart key strings in dealWithCommCount, which SaveCommodityUtils uses
 * to count, add and remove items for each ordering person. The product request's onSuccess fills
 * in sales, likes and the description.
 */
package com.dorronor.waimai.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.dorronor.common.model.Data_WaiMai_ShopDetail
import com.dorronor.common.model.Response_WaiMai_ShopDetail
import com.dorronor.common.utils.HttpUtils
import com.dorronor.common.utils.LogUtil
import com.dorronor.common.utils.NumberFormatUtils
import com.dorronor.common.utils.OnRequestSuccessCallback
import com.dorronor.common.utils.SaveCommodityUtils
import com.dorronor.common.utils.ToastUtil
import com.dorronor.common.utils.Utils
import com.dorronor.waimai.R
import com.dorronor.waimai.adapter.GoodsCardGuiGeAdapter
import com.dorronor.waimai.model.Goods
import com.dorronor.waimai.model.MessageEvent
import com.dorronor.waimai.model.OrderingPersonBean
import com.liaoinstan.springview.utils.DensityUtil
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter

import kotlinx.android.synthetic.main.activity_guige_dialog.*

import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

class GuigeDialogActivity : Activity(), OnRequestSuccessCallback {
    private lateinit var context: Context
     var dialogAdapter: GoodsCardGuiGeAdapter? = null
    private lateinit var mAdapter: TagAdapter<String>
    private lateinit var spec: Array<String>
    private lateinit var mInflater: LayoutInflater
    private var minWidth = 0
    private var canShowWidth = -1
    private lateinit var mValsList: ArrayList<String>
    private lateinit var specification: List<Data_WaiMai_ShopDetail.DetailEntity.SpecificationEntity>
    private lateinit var specsEntityList: List<Data_WaiMai_ShopDetail.DetailEntity.SpecsEntity>
    /**
     * Set only by the tvSelected button; while true, the next dealWithCommCount closes the dialog.
     * It is not reset if addGoods returns early, so a later tag or attribute change also closes
     * it.
     */
    private var isSelectedOk = false
    /**
     * 是否选择了规格
     */
    private var isSelect = true
    /**
     * 是否选择了属性
     */
    private var isAttrSelect = true
    /**
     * True when the product has specs, in which case tempItem comes from goodList at specPosition
     * instead of the plain item.
     */
    private var isSpecComm: Boolean = false
    private lateinit var detail: Data_WaiMai_ShopDetail.DetailEntity
    private var attrName: String? = null
    /**
     * 多规格名称 有顺序
     */
    private var shopCartAttrName: String? = null
    /**
     * The goods passed in the intent, used directly when there are no specs.
     */
    private lateinit var item: Goods
    /**
     * The goods currently being counted, added or removed: either item or one spec entry of
     * goodList.
     */
    private lateinit var tempItem: Goods
    /**
     * Index of the selected spec tag, used both into specsEntityList and goodList, so both lists
     * are expected to line up.
     */
    private var specPosition: Int = 0
    /**
     * Unit text shown in the start-selling label; onSuccess may replace it with the unit from the
     * server.
     */
    private var unit = ""
    /**
     * One Goods per spec, built by setData only when is_spec is "1".
     */
    private lateinit var goodList: MutableList<Goods>
    private lateinit var orderingPersonBean: OrderingPersonBean
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guige_dialog)
        context = this
        isSelectedOk = false
        mInflater = LayoutInflater.from(context)
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Screen width minus 24dp of padding, used below to size three tag columns.
        canShowWidth = resources.displayMetrics.widthPixels - DensityUtil.dip2px(context, 24f)
        val layoutParams: ConstraintLayout.LayoutParams =
            ll_out.layoutParams as ConstraintLayout.LayoutParams
        // Both containers get 85% of the screen height, e.g. 2000px gives 1700px.
        layoutParams.height = (resources.displayMetrics.heightPixels * 0.85).toInt()
        ll_out.layoutParams = layoutParams
        val layoutParam = ll_content.layoutParams
        layoutParam.height = (resources.displayMetrics.heightPixels * 0.85).toInt()
        ll_content.layoutParams = layoutParam
        // Three columns share the width after two 8dp gaps. On a 1080px screen at density 3,
        // canShowWidth is 1080-72=1008, so minWidth is (1008-48)/3=320px.
        minWidth = (canShowWidth - DensityUtil.dip2px(context, 16f)) / 3
        mIvclose.setOnClickListener { finish() }
        rl_titleBar.setOnClickListener { finish() }
        // Both extras are cast without null checks, so the intent must come from buildIntent or
        // carry the same keys.
        val goods = intent.getSerializableExtra(GOODS_ITEM) as Goods
        orderingPersonBean = intent.getSerializableExtra(INTENT_PARAM_ORDERING_PERSON_INFO) as OrderingPersonBean
        Log.d("jyw", goods.title + " 图片 == " + goods.logo)
        mTvGoodsName.text = goods.name
        unit = goods.unit
        Glide.with(this).asBitmap()
            .load(goods.logo)
            .into(iv_GoodsPhoto)
        mTvPrice.text = goods.price
        val product_id = goods.product_id
        // setData must run before the deal* calls, because they read specsEntityList,
        // specification and goodList.
        setData(goods,orderingPersonBean)
        requestProduct("client/waimai/shop/product", product_id)
        dealWithSpec()
        dealWithAttr()
        dealWithFirstComm()
        addShopCart.setOnClickListener {
            addGoods()
        }
        tvAdd.setOnClickListener {
            addGoods()
        }
        // The count only refreshes when minusCommodity reports a change, for example not when
        // nothing of this key is in the cart.
        tvMinus.setOnClickListener {
            if (SaveCommodityUtils.minusCommodity(
                    tempItem,
                    shopCartAttrName,
                    orderingPersonBean.orderingPersonId
                )
            ) {
                dealWithCommCount()
            }
        }
        // tvSelected adds the goods like the other buttons, but first marks the dialog to close
        // after a successful add.
        tvSelected.isSelected = true
        tvSelected.setOnClickListener {
            isSelectedOk = true
            addGoods()
        }

    }

    private fun addGoods() {
        // With its spec tag cleared, no spec is added.
        if (!isSelect) {
            ToastUtil.show(R.string.shop_choose_spec)
            return
        }
        LogUtil.i("shop_id---" + tempItem.shop_id + "---product_id---" + tempItem.product_id + "--tempItem.sale_sku-" + tempItem.sale_sku)
        // Stock check against the cart count for shop_id and the composite product_id. With
        // sale_sku 3 and 3 already in the cart, 3 < 4 blocks the add. With 2 in the cart, 3 < 3 is
        // false and the add proceeds.
        if (tempItem.sale_sku < SaveCommodityUtils.getGoodsNum(
                tempItem.shop_id,
                tempItem.product_id
            ) + 1
        ) {
            ToastUtil.show("库存不足")
            return
        }
        // attrName and shopCartAttrName must already be set by dealWithCommCount or
        // dealWithFirstComm. The count refreshes only when addCommodity returns true.
        if (SaveCommodityUtils.addCommodity(
                tempItem,
                attrName,
                shopCartAttrName,
                orderingPersonBean.orderingPersonId
            )
        ) {
            dealWithCommCount()
        }
    }

    private fun requestProduct(api: String, product_id: String) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("product_id", product_id)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val params = jsonObject.toString()
        // This activity is passed as the callback, so the reply arrives in onSuccess.
        HttpUtils.postUrl(this, api, params, false, this)
    }

    override fun onSuccess(api: String, result: String?) {
        try {
            // An error code of "0" means success. Any other code goes to Utils.exit and shows the
            // server message. A parse failure or a missing field is caught, shown as an interface
            // error and saved to the crash file.
            val response = Gson().fromJson(result, Response_WaiMai_ShopDetail::class.java)
            val error = response.error
            if (error == "0") {
                // This local detail shadows the field of the same name. Only unit is carried over,
                // and it affects start-selling labels drawn by later selectTag calls.
                val detail = response.data.detail
                unit = detail.unit
                mTvSales.text = String.format(getString(R.string.已售_), detail.sales, detail.unit)
                mTvZan.text = getString(R.string.赞f, detail.good)
                tv_goodsInfo.text =
                    if (TextUtils.isEmpty(detail.intro)) getString(R.string.暂无商品信息) else detail.intro
            } else {
                Utils.exit(this, error)
                ToastUtil.show(response.message)
            }
        } catch (ex: Exception) {
            ToastUtil.show(R.string.接口异常)
            Utils.saveCrashInfo2File(ex)
            ex.printStackTrace()
        }

    }

    /**
     * Required by OnRequestSuccessCallback; this screen draws no request animation.
     */
    override fun onErrorAnimate() {

    }

    override fun onBeforeAnimate() {

    }

    /**
     * 处理规格
     */
    private fun dealWithSpec() {
        // Specs are shown as tags only when the list is non-empty; otherwise the spec row is
        // hidden and tempItem falls back to item.
        if (specsEntityList.isNotEmpty()) {
            isSpecComm = true
            ll_spec.visibility = View.VISIBLE
            mValsList = ArrayList()
            for (item in specsEntityList) {
                mValsList.add(item.spec_name)
            }
            spec = mValsList.toTypedArray()
            mAdapter = object : TagAdapter<String>(spec) {
                override fun getView(parent: FlowLayout, position: Int, t: String?): View {
                    val view =
                        mInflater.inflate(
                            R.layout.adapter_goodslist_guigedialog_item,
                            tfl_spec,
                            false
                        )
                    val tv = view as TextView
                    tv.text = t
                    val layoutParams = tv.layoutParams as ViewGroup.MarginLayoutParams
                    layoutParams.width = minWidth
                    // Positions 1 and 2 of each row of three get an 8dp left gap. Every tag from
                    // index 3 onward, which is the second row and below, gets an 8dp top gap.
                    when (position % 3) {
                        1, 2 -> {
                            layoutParams.leftMargin = DensityUtil.dip2px(context, 8f)
                        }
                    }
                    if (position > 2) {
                        layoutParams.topMargin = DensityUtil.dip2px(context, 8f)
                    }
                    tv.layoutParams = layoutParams
                    return tv
                }
            }
            tfl_spec.adapter = mAdapter
            // The first spec is pre-selected. selectTag(0) already runs dealWithCommCount before
            // dealWithAttr has created dialogAdapter, so the attribute parts are null at that
            // point.
            if (spec.isNotEmpty()) {
                mAdapter.setSelectedList(0)
                selectTag(0)
            }
            // Returning true consumes the click after selectTag updates the price and count.
            tfl_spec.setOnTagClickListener { _, position, _ ->
                selectTag(position)
                true
            }
            // An empty selection set means the user tapped the selected tag off, which makes
            // addGoods refuse to add.
            tfl_spec.setOnSelectListener { selectPosSet ->
                this.isSelect = selectPosSet.isNotEmpty()
            }
        } else {
            isSpecComm = false
            ll_spec.visibility = View.GONE
        }
    }

    /**
     * 处理属性
     */
    private fun dealWithAttr() {
        if (specification.isNotEmpty()) {
            ll_attr.visibility = View.VISIBLE
        } else {
            ll_attr.visibility = View.GONE
        }
        rv_attr.layoutManager = LinearLayoutManager(context)
        //规格选项框
        dialogAdapter = GoodsCardGuiGeAdapter(context,minWidth)
        rv_attr.adapter = dialogAdapter
        dialogAdapter?.setData(specification)
        // Each pass overwrites isAttrSelect, so only the value at the last index decides it: null
        // or non-zero gives true, zero gives false.
        dialogAdapter?.setOnSelectListener { map ->
            val size = map.size()
            for (i in 0 until size) {
                val pos = map.get(i)
                if (pos == null || pos != 0) {
                    isAttrSelect = true
                } else {
                    isAttrSelect = false
                }
            }
            dealWithCommCount()
        }

    }


    private fun selectTag(pos: Int) {
        specPosition = pos
        // pos must be a valid index into specsEntityList.
        val item = specsEntityList[pos]
        mTvPrice.text = item.price
        mTvStartSales.text = context.getString(R.string.起售fm, item.start_selling, unit)
        mTvOriginPrice.text =
                NumberFormatUtils.getInstance().format(Utils.parseDouble(item.oldprice))

        mTvOriginPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        // price and oldprice must parse as numbers or toFloat throws. The struck-through original
        // price shows only when it is higher, e.g. 8 against 10.
        val currentPrice = item.price.toFloat()
        val originPrice = item.oldprice.toFloat()
        if (currentPrice < originPrice) {
            mTvOriginPrice.visibility = View.VISIBLE
        } else {
            mTvOriginPrice.visibility = View.GONE
        }
        dealWithCommCount()
    }


    fun setData(goods: Goods, personBean: OrderingPersonBean) {
        orderingPersonBean = personBean
        item = goods
        goodList = ArrayList()
        // These lateinit fields are read by every later step, so this method must run first.
        detail = item.productsEntity
        specsEntityList = item.productsEntity.specs
        specification = item.productsEntity.specification

        if ("1" == item.is_spec) {
            for (i in specsEntityList.indices) {
                val goods = Goods()
                goods.is_spec = detail.is_spec
                goods.is_must = detail.is_must
                goods.price = specsEntityList[i].price
                // The product_id is made composite as product plus spec, e.g. product 12 with spec
                // 5 gives "12:5". This keeps cart counts and stock checks separate for each spec,
                // while productId keeps the plain id.
                goods.product_id = "${detail.product_id}:${specsEntityList[i].spec_id}"
                goods.productId = detail.product_id
                goods.productsEntity = detail
                goods.pagePrice = specsEntityList[i].package_price
                goods.sale_sku = specsEntityList[i].sale_sku
                goods.shop_id = detail.shop_id
                goods.logo = specsEntityList[i].spec_photo
                goods.spec_id = specsEntityList[i].spec_id
                // The display name puts the spec in brackets, e.g. title "Tea" and spec "Large"
                // give "Tea(Large)". The name also starts shopCartAttrName.
                goods.name = detail.title + '(' + specsEntityList[i].spec_name + ')'
                goods.specName = specsEntityList[i].spec_name
                goods.shop_name = item.shop_name
                goods.is_discount = specsEntityList[i].is_discount
                goods.oldprice = specsEntityList[i].oldprice
                goods.diffprice = specsEntityList[i].diffprice
                LogUtil.i("detail.shop_title()--" + item.shop_name)
                goods.typeId = item.typeId
                goods.cate_id = item.cate_id
                goods.cat_id = item.cat_id
                goods.is_half = item.is_half
                goods.start_selling = specsEntityList[i].start_selling
                goodList.add(goods)
            }
        }
    }

    /**
     * 选择规格 子规格之间进行切换时调用
     */
    private fun dealWithCommCount() {
        tempItem = if (isSpecComm) {
            goodList[specPosition]
        } else {
            item
        }
        attrName = getAttrName()
        // The cart key is the goods name followed by the ordered attribute values, e.g.
        // "Tea(Large)" plus "+Hot" gives "Tea(Large)+Hot".
        shopCartAttrName = tempItem.name + getShopCartAttrName()

        //获取选择的属性名
        val selectedAttrName = getSelectedAttrName()
        val checkedContent = tempItem.specName + selectedAttrName
        mTvChecked.text = getString(R.string.已选s, checkedContent)
        val product_id = tempItem.product_id
        val commodityCount =
            SaveCommodityUtils.getCommodityCount(
                product_id,
                shopCartAttrName,
                orderingPersonBean.orderingPersonId
            )
        // With zero in the cart the minus button ignores taps. Unlike dealWithFirstComm, this does
        // not switch between addShopCart and ll_opt_btn.
        if (commodityCount == 0) {
            tvMinus.isClickable = false
        } else {
            tvMinus.isClickable = true
        }
        tv_comm_count.text = commodityCount.toString()
        // Other screens listening on EventBus redraw their counts after any change here.
        EventBus.getDefault().post(MessageEvent(ShopActivity.REFRESH_COMMODITY))
        EventBus.getDefault().post(MessageEvent(ShopDetailActivity.REFRESH_COMMODITY))
        EventBus.getDefault().post(MessageEvent(InStoreSearchActivity.REFRESH_GOODS))
        if (isSelectedOk) {
            finish()
        }
    }

    /**
     * 获取属性选择的属性
     */
    fun getSelectedAttrName(): String {
        val adapter =
            dialogAdapter ?: return ""
        val dialogValMap = adapter.valMap
        val dialogKeyMap = adapter.keyMap
        val attrName = StringBuilder()
        // Reads entries 0 through size-1, so the adapter maps are expected to hold consecutive
        // indices. Values "Large" and "Hot" give "/Large/Hot".
        for (i in 0 until dialogKeyMap.size()) {
            attrName.append("/" + dialogValMap[i])
        }
        return attrName.toString()
    }

    /**
     * 获得属性以及规格名称
     */
    fun getAttrName(): String? {
        val adapter =
            dialogAdapter ?: return null
        val dialogValMap = adapter.valMap
        val dialogKeyMap = adapter.keyMap
        val attrName = StringBuilder()
        // Pairs each key with its chosen value, e.g. "-Size_Large-Temp_Hot". Returns null before
        // the adapter exists.
        for (i in 0 until dialogKeyMap.size()) {
            attrName.append("-" + dialogKeyMap[i] + "_" + dialogValMap[i])
        }
        return attrName.toString()
    }

    /**
     * 多规格名称 有顺序
     */
    fun getShopCartAttrName(): String? {
        val adapter =
            dialogAdapter ?: return null
        val dialogValMap = adapter.valMap
        val builder = StringBuilder()
        // Joins only the chosen values in index order, e.g. "+Large+Hot"; this order must match
        // the one used when the item was first added.
        for (i in 0 until dialogValMap.size()) {
            builder.append("+" + dialogValMap[i])
        }
        return builder.toString()
    }


    /**
     * 处理第一次商品展示
     */
    private fun dealWithFirstComm() {
        // The initial state always uses the first spec and the first value of each attribute,
        // matching the adapter's default selection, rather than the live selection.
        tempItem = if (isSpecComm) {
            goodList[0]
        } else {
            item
        }
        attrName = getFirstAttrName()
        shopCartAttrName = tempItem.name + getFirstShopCartAttrName()
        val product_id = tempItem.product_id
        val commodityCount =
            SaveCommodityUtils.getCommodityCount(
                product_id, shopCartAttrName,
                orderingPersonBean.orderingPersonId
            )
        // With nothing in the cart only the big add button shows; otherwise the plus and minus
        // controls show instead.
        if (commodityCount == 0) {
            tvMinus.isClickable = false
            addShopCart.visibility = View.VISIBLE
            ll_opt_btn.visibility = View.GONE
        } else {
            tvMinus.isClickable = true
            addShopCart.visibility = View.GONE
            ll_opt_btn.visibility = View.VISIBLE
        }
        tv_comm_count.text = commodityCount.toString()
        EventBus.getDefault().post(MessageEvent(ShopActivity.REFRESH_COMMODITY))
        EventBus.getDefault().post(MessageEvent(ShopDetailActivity.REFRESH_COMMODITY))
    }

    /**
     * 获得属性以及规格名称
     *
     * @return
     */
    fun getFirstAttrName(): String {
        val attrName = StringBuilder()
        if (specification.isNotEmpty()) {
            // Each specification needs at least one value, because index 0 is read without a
            // check.
            for (i in specification.indices) {
                attrName
                    .append(
                        '-'
                    )
                    .append(
                        specification[i].key
                    )
                    .append(
                        '_'
                    )
                    .append(
                        specification[i].`val`[0]
                    )
            }
            return attrName.toString()
        }
        return ""
    }

    /**
     * 多规格名称 有顺序 商品第一次加载的时候
     *
     * @return
     */
    fun getFirstShopCartAttrName(): String {
        val shopCartAttrName = StringBuilder()
        if (specification.isNotEmpty()) {
            for (i in specification.indices) {
                // Builds the same "+value" form as getShopCartAttrName, so the first count uses
                // the same cart key as later changes.
                shopCartAttrName.append("+" + specification[i].`val`[0])
            }
            return shopCartAttrName.toString()
        }
        return ""
    }

    override fun finish() {
        super.finish()
        // No enter animation, with a custom exit animation, so the dialog slides away over the
        // calling screen.
        overridePendingTransition(0, R.anim.guige_exit_out_anim)
    }

    companion object {

        /**
         * Builds the intent with the two Serializable extras that onCreate casts back.
         */
        @JvmStatic
        fun buildIntent(
            context: Context,
            goods: Goods,
            orderingPersonBean: OrderingPersonBean
        ): Intent {
            return Intent(context, GuigeDialogActivity::class.java).apply {
                putExtra(GOODS_ITEM, goods)
                putExtra(
                    INTENT_PARAM_ORDERING_PERSON_INFO,
                    orderingPersonBean
                )
            }
        }
        const val GOODS_ITEM = "GOODS_ITEM"
        const val INTENT_PARAM_ORDERING_PERSON_INFO = "orderPersonInfo"

    }


}
