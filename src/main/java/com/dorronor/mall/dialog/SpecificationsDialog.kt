/*
 * Shows a bottom-sheet dialog where the user picks one option per specification row and confirms a
 * buy count. setData must run before the dialog is shown. It fills stockMap from stock names
 * (option ids joined by "_" in row order) and records the price ranges and sold-out ids. On create
 * and after each pick, setEnableByStock turns the row picks into such a key, shows the matching
 * stock or a prompt naming the unpicked rows, and disables options that would complete a sold-out
 * combination. joinActivity switches the shown prices between activity and original ones.
 */
package com.dorronor.mall.dialog

import android.content.Context
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.StrikethroughSpan
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dorronor.common.utils.Api
import com.dorronor.common.utils.Utils
import com.dorronor.common.utils.moneyFormat
import com.dorronor.common.utils.toDoubleValue
import com.dorronor.common.utils.toIntValue
import com.dorronor.mall.adapter.SpecificationsAdapter
import com.dorronor.mall.model.SpecificationBean
import com.dorronor.mall.model.StockInfoBean
import com.dorronor.waimai.R

/**
 * 规格选择弹窗
 */
class SpecificationsDialog(context: Context) :
    BottomSheetDialog(context, R.style.mall_bottom_dialog) {

    /**
     * Assigned in onCreate only when the bottom-sheet container is found; onStart then uses it to
     * expand the sheet.
     */
    var mBehavior: BottomSheetBehavior<FrameLayout>? = null
    /**
     * The four price bounds and photo are set only by setData, so showing the dialog or setting
     * joinActivity before it reads them uninitialised and throws.
     */
    private lateinit var _minPrice: String//最低原价
    private lateinit var _maxPrice: String//最高原价
    private lateinit var _minHuodongPrice: String//最低活动价
    private lateinit var _maxHuodongPrice: String//最高活动价
    private lateinit var photo: String
    /**
     * 限购数量
     */
    var limitCount: Int = 0
    /**
     * Created in onCreate; setEnableByStock and setSelectedSpec dereference it with !!, so they
     * work only after that.
     */
    var adapter: SpecificationsAdapter? = null

    /**
     * 当前选中的库存
     */
    var selectedStockInfoBean: StockInfoBean? = null

    /**
     * 是否加入活动，默认为true
     */
    var joinActivity: Boolean = true
        set(value) {
            field = value
            // Safe calls keep this setter usable before onCreate, when neither the view nor the
            // adapter exists. A selected stock keeps showing its own prices.
            if (selectedStockInfoBean != null) setSelectedSpec(selectedStockInfoBean)
            else findViewById<TextView>(R.id.tvGoodsPrice)
                ?.apply {
                    text = splicePriceStr()
                }
            adapter?.run {
                this.joinActivity = value
                notifyDataSetChanged()
            }
        }
    /**
     * Chooses the activity range or the original range for splicePriceStr, following joinActivity
     * at the moment of the call.
     */
    private fun getMinPrice() = if (joinActivity) _minHuodongPrice else _minPrice
    private fun getMaxPrice() = if (joinActivity) _maxHuodongPrice else _maxPrice

    /**
     * 确认回调
     */
    var onConfirmListener: ((
        context: Context,
        buyCount: Int,
        limit: Int
    ) -> Unit)? =
        null
    /*
    * 规格选中回调，参考onConfirmListener，但多了库存字段
    * */
    var onSelectListener: ((
        stockInfo: StockInfoBean,
        buyCount: Int
    ) -> Unit)? = null


    /**
     * stock_name到库存信息的映射
     */
    val stockMap = HashMap<String, StockInfoBean>()

    /**
     * 缺货的splitSection，用来检测
     */
    val noStockKeyList = ArrayList<HashSet<String>>()

    /**
     * 规格列表数据
     */
    val specifications = ArrayList<SpecificationBean>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mall_dialog_specifications_layout)
        val params = window?.attributes
        params?.width = WindowManager.LayoutParams.MATCH_PARENT
        params?.height = WindowManager.LayoutParams.MATCH_PARENT
        window?.attributes = params
        // design_bottom_sheet is the container the Material bottom-sheet dialog wraps its content
        // in; its behaviour is kept for onStart.
        val bottomSheet = findViewById<FrameLayout>(R.id.design_bottom_sheet)
        if (bottomSheet != null) {
            mBehavior = BottomSheetBehavior.from(bottomSheet)
        }
        Utils.LoadStrPicture(context, photo, findViewById(R.id.ivGoodsPic))


        //规格列表
        val rvList = findViewById<RecyclerView>(R.id.rvList)

        rvList.layoutManager = LinearLayoutManager(context)

        // A limitCount of zero or less means no limit: for example, 0 becomes Int.MAX_VALUE, so
        // the adapter and the confirm callback see an unbounded cap.
        val limit = if (limitCount <= 0) {
            Int.MAX_VALUE
        } else {
            limitCount
        }
        adapter = SpecificationsAdapter(context, limit, joinActivity).apply {
            addData(specifications)
        }
        // Runs before the list is attached, so option enablement and the header already reflect
        // any preselected rows; it needs the adapter assigned just above.
        setEnableByStock()

        rvList.adapter = adapter

        findViewById<ImageView>(R.id.ivClose).setOnClickListener { dismiss() }


        // After each pick the adapter reports whether confirming is allowed. The whole enablement
        // pass then reruns and the list is redrawn, since one pick can change the options in every
        // other row.
        adapter?.setOnSelectListener { enable ->
            findViewById<Button>(R.id.btConfirm).apply {
                isEnabled = enable
            }
            setEnableByStock()
            adapter!!.notifyDataSetChanged()
        }

        findViewById<Button>(R.id.btConfirm).setOnClickListener {
            // Without a token the login screen opens and the dialog stays up, keeping its
            // selection.
            if (TextUtils.isEmpty(Api.TOKEN)) {
                context.startActivity(Utils.getLoginIntent(context))
                return@setOnClickListener
            }
            dismiss()
            // With the activity on, the cap is the smaller of limit and the selected stock: limit
            // Int.MAX_VALUE and stock "7" give 7. This needs a selected stock, as a null one
            // throws here.
            if (joinActivity) {
                onConfirmListener?.invoke(
                    context,
                    adapter!!.buyCount,
                    minOf(limit, selectedStockInfoBean!!.stock.toIntValue())
                )
            } else {
                onConfirmListener?.invoke(
                    context,
                    adapter!!.buyCount,
                    limit
                )
            }

        }
        // Writes the price range after setEnableByStock. When every row is already picked,
        // onStart, which a dialog runs after onCreate, puts the selected stock's price back.
        findViewById<TextView>(R.id.tvGoodsPrice).text = splicePriceStr()
    }

    /**
     * Rebuilds stockMap, the sold-out id sets and the price bounds from stockList. stockList must
     * not be empty, because the bounds start from its first item. specLength sets how many id sets
     * exist and must cover every "_" part of each stock name.
     */
    fun setData(
        specLength: Int,
        stockList: List<StockInfoBean>,
        specifications: List<SpecificationBean>,
        maxPrice: String,
        minPrice: String,
        limitCount: Int,
        photo: String
    ) {
        this.limitCount = limitCount
        this.photo = photo
        stockMap.clear()
        noStockKeyList.clear()
        repeat(specLength) {
            noStockKeyList.add(HashSet())
        }
        val stockKeyList = ArrayList<String>()
        this.specifications.clear()
        _minPrice = stockList[0].price//最低原价
        _maxPrice = stockList[0].price//最高原价
        _minHuodongPrice = stockList[0].huodong_price//最低活动价
        _maxHuodongPrice = stockList[0].huodong_price//最高活动价
        // A later entry with the same stock_name replaces the earlier one in stockMap.
        stockList.forEach { stockInfoBean ->
            //之后通过stock_name来获取对应stock信息
            stockMap[stockInfoBean.stock_name] = stockInfoBean
            //用来寻找缺货规格id，通过stock，小于等于0表示缺货
            if (stockInfoBean.stock.toIntOrNull()?.takeIf { it <= 0 } != null) {
                stockKeyList.add(stockInfoBean.stock_name)
            }
            // Bounds are compared as numbers but kept as the original strings, so moneyFormat
            // later gets the values as received.
            _minPrice = _minPrice.minPrice(stockInfoBean.price)
            _maxPrice = _maxPrice.maxPrice(stockInfoBean.price)
            _minHuodongPrice = _minHuodongPrice.minPrice(stockInfoBean.huodong_price)
            _maxHuodongPrice = _maxHuodongPrice.maxPrice(stockInfoBean.huodong_price)
        }
        this.specifications.addAll(specifications)
        // Splits each sold-out name by position: "a_c" adds "a" to set 0 and "c" to set 1.
        stockKeyList.forEach {

            it.split("_").forEachIndexed { index, specId ->
                noStockKeyList[index].add(specId)
            }
        }
    }

    /**
     * Returns the smaller of two numeric strings, and the argument on a tie: "12.5".minPrice("9")
     * gives "9".
     */
    private fun String.minPrice(anotherString: String): String {
        return if (toDoubleValue() >= anotherString.toDoubleValue()) {
            anotherString
        } else {
            this
        }
    }

    /**
     * Returns the larger of two numeric strings, keeping the receiver on a tie.
     */
    private fun String.maxPrice(anotherString: String): String {
        return if (toDoubleValue() >= anotherString.toDoubleValue()) {
            this
        } else {
            anotherString
        }
    }



    /**
     * Recomputes the header and every option's enablement from the adapter's current picks, with
     * "x" for an unpicked row. When all rows are picked, their ids joined by "_" key stockMap. A
     * missing key passes null to setSelectedSpec, which then clears the selection without changing
     * the header.
     */
    private fun setEnableByStock() {
        val rawSelectedList = adapter!!.data

        val selectedList = ArrayList<String>(rawSelectedList.size)
        for (i in rawSelectedList.indices) {
            val selectedItem = rawSelectedList[i]
            if (selectedItem.selectedSpecifications == null) {
                selectedList.add("x")
            } else {
                selectedList.add(selectedItem.selectedSpecifications!!.uniqueId)
            }
        }
        // Only the size of noStockKeyList matters here: the adapter's row count must equal
        // specLength from setData, or this throws.
        if (selectedList.size != noStockKeyList.size ||
            selectedList.size != rawSelectedList.size ||
            noStockKeyList.size != rawSelectedList.size
        ) {
            throw IllegalStateException(context.getString(R.string.mall_程序出错))
        }
        //遍历所有已选择的
        if (!selectedList.contains("x")) {

            //已选全
            setSelectedSpec(stockMap[selectedList.joinToString(separator = "_", postfix = "")])
        } else {
            //设置未选中
            val sb = StringBuilder(context.getString(R.string.mall_请选择))
            rawSelectedList.forEach {
                if (it.selectedSpecifications == null) {
                    sb.append(it.specificationsTitle).append(",")
                }
            }
            // Each unpicked row title is followed by a comma and the last comma is dropped, so two
            // unpicked rows give the prompt text, then "Color,Size".
            val result = sb.toString()
            setUnselectedSpec(
                if (result.endsWith(",")) {
                    result.substring(0, result.length - 1)
                } else {
                    result
                }
            )
            // Clears the adapter's selection whenever any row is unpicked; selectedStockInfoBean
            // keeps its last value.
            adapter!!.selectSpec = null
        }

        // Each option is tested against the current picks with only its own row swapped in. With
        // picks ["a","x"], option "b" of row 0 tests ["b","x"] and stays enabled. Option "c" of
        // row 1 tests ["a","c"], which is looked up as "a_c".
        rawSelectedList.indices.forEach {
            val specItemList = rawSelectedList[it].specifications
            for (specInfo in specItemList) {
                val uniqueIdList = ArrayList(selectedList)

                uniqueIdList[it] = specInfo.uniqueId
                specInfo.specificationsEnable =
                    judgeSelectEnable(
                        uniqueIdList
                    )
            }
        }
    }

    /**
     * Shows a stock's price, struck-through original price, stock and photo, caps the buy count,
     * and records the stock as the selection. A null stock only clears the selection.
     */
    private fun setSelectedSpec(spec: StockInfoBean?) {
        if (spec != null) {

            val activityPrice = spec.huodong_price.toDoubleValue()
            // The activity price shows only when it is above zero and the activity is joined; the
            // struck original price appears only in that case.
            val needChangeStyle = activityPrice > 0 && joinActivity
            findViewById<TextView>(R.id.tvGoodsPrice).apply {
                if (needChangeStyle) {
                    text = spec.huodong_price.moneyFormat()
                } else {
                    text = spec.price.moneyFormat()
                }
            }
            val moneyStr = spec.price.moneyFormat()
            val spannableString = SpannableString(moneyStr)
            val strikethroughSpan = StrikethroughSpan()
            spannableString.setSpan(
                strikethroughSpan, 0, spannableString.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            findViewById<TextView>(R.id.tvGoodsOldPrice).text = spannableString
            findViewById<TextView>(R.id.tvGoodsInfo).text =
                context.getString(R.string.mall_stock_format, spec.stock)
            findViewById<TextView>(R.id.tvGoodsOldPrice).visibility =
                if (needChangeStyle) View.VISIBLE
                else View.GONE
            Utils.LoadStrPicture(context, spec.photo, findViewById(R.id.ivGoodsPic))
            //设置合理购买数量
            val min =
                minOf(adapter!!.buyCount, spec.stock.toIntValue())
            val buyCount = if (limitCount > 0) minOf(min, limitCount) else min
            adapter!!.buyCount = buyCount
        }

        adapter!!.selectSpec = spec
        selectedStockInfoBean = spec
        if (spec != null) {
            // Fires only for a real stock and after the cap, so the listener receives the capped
            // count.
            onSelectListener?.invoke(selectedStockInfoBean!!, adapter!!.buyCount)
        }


    }

    /**
     * Used while a row is unpicked: hides the old price, shows the prompt and falls back to the
     * price range.
     */
    private fun setUnselectedSpec(specInfo: String) {
        findViewById<TextView>(R.id.tvGoodsOldPrice).visibility = View.GONE
        findViewById<TextView>(R.id.tvGoodsInfo).text = specInfo
        findViewById<TextView>(R.id.tvGoodsPrice).text = splicePriceStr()
    }

    /**
     * Joins the chosen bounds, each passed through moneyFormat, with a hyphen between them.
     */
    private fun splicePriceStr() =
        StringBuilder().append(getMinPrice().moneyFormat()).append("-").append(getMaxPrice().moneyFormat())

    /**
     * 判断该规格组合是否可选
     * @param selectedList ArrayList<String>  每个位置的规格id，"x"表示未选择
     * @return Boolean 该组合不是缺货的库存即可选
     */
    private fun judgeSelectEnable(selectedList: ArrayList<String>): Boolean {


        // A row still unpicked cannot complete a combination, so the option stays available.
        if (selectedList.contains("x")) {
            return true
        }
        // Only the whole combination tells its stock: its parts may each belong to other, sold-out ones.
        return stockMap[selectedList.joinToString("_")]?.stock?.toIntOrNull()?.takeIf { it <= 0 } == null
    }

    /**
     * Runs after onCreate each time the dialog is shown. It opens the sheet fully expanded,
     * skipping the collapsed state.
     */
    override fun onStart() {
        super.onStart()
        val behavior: BottomSheetBehavior<FrameLayout>? = mBehavior
        if (behavior != null) {
            behavior.setSkipCollapsed(true)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
        // Reapplies the selected stock's prices and stock text each time the dialog starts, by the
        // rule of setSelectedSpec: the activity price only when it is above zero.
        if (selectedStockInfoBean != null) {
            val needChangeStyle = selectedStockInfoBean!!.huodong_price.toDoubleValue() > 0 && joinActivity

            findViewById<TextView>(R.id.tvGoodsPrice).text = if (needChangeStyle) {
                selectedStockInfoBean!!.huodong_price
            } else {
                selectedStockInfoBean!!.price
            }.moneyFormat()

            // The original price is always struck through; the visibility set below decides
            // whether it shows.
            val moneyStr = selectedStockInfoBean!!.price.moneyFormat()
            val spannableString = SpannableString(moneyStr)
            val strikethroughSpan = StrikethroughSpan()
            spannableString.setSpan(
                strikethroughSpan, 0, spannableString.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            findViewById<TextView>(R.id.tvGoodsOldPrice).text = spannableString
            findViewById<TextView>(R.id.tvGoodsInfo).text = context.getString(
                R.string.mall_stock_format,
                selectedStockInfoBean!!.stock
            )
            findViewById<TextView>(R.id.tvGoodsOldPrice).visibility = if (!needChangeStyle)
                View.GONE
            else
                View.VISIBLE
        }
    }

}
