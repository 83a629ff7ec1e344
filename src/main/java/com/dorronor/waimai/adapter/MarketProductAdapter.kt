/*
 * Flattens a market shop's goods groups into one RecyclerView list of head rows and goods rows,
 * each sub-category sorted by its own currentSortType. addData and clearData change groups, and
 * buildRows derives rows and the parallel rowHeads from them. Every sort-tab tap changes that
 * CateNodeInfo's sort type, then rebuilds and redraws the whole list. A row is a head exactly when
 * its productsEntity is null. Goods rows read and change cart counts through SaveCommodityUtils
 * for the current ordering person, and they post an EventBus message instead of redrawing
 * themselves.
 */
package com.dorronor.waimai.adapter

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorronor.common.adapter.BaseViewHolder
import com.dorronor.common.utils.SaveCommodityUtils
import com.dorronor.common.utils.ToastUtil
import com.dorronor.common.utils.Utils
import com.dorronor.common.utils.loadImage
import com.dorronor.common.utils.moneyFormat
import com.dorronor.waimai.R
import com.dorronor.waimai.activity.ShopActivity
import com.dorronor.waimai.model.CateNodeInfo
import com.dorronor.waimai.model.Goods
import com.dorronor.waimai.model.MessageEvent
import com.dorronor.waimai.model.OrderingPersonBean
import org.greenrobot.eventbus.EventBus
import java.util.Collections

/**
 * With a known sort type the goods are sorted in a new ArrayList, so copyData keeps its order and
 * choosing the default tab brings that order back. With no comparator, copyData itself is
 * returned, not a copy.
 */
fun CateNodeInfo.sortData(): ArrayList<Goods> {
    return getComparator(currentSortType)?.let { comparator ->
        ArrayList(copyData).apply {
            Collections.sort(this) { goods1, goods2 -> comparator(goods1, goods2) }
        }
    } ?: copyData
}

/**
 * Maps a sort type to a comparator. Type 1 orders by diffprice from high to low, 2 by sales from
 * high to low, 4 by price from low to high and 5 by price from high to low. Every other type, 0
 * included, gives null. Example: under 4, prices "12.5" and "8" sort as 8 then 12.5.
 */
fun getComparator(sortType: Int): ((Goods, Goods) -> Int)? {
    return when (sortType) {
        1 -> {
            { goods1: Goods, goods2: Goods ->
                val diff1 = Utils.parseDouble(goods1.diffprice)
                val diff2 = Utils.parseDouble(goods2.diffprice)
                when {
                    diff1 > diff2 -> -1
                    diff1 < diff2 -> 1
                    else -> 0
                }
            }
        }
        2 -> {
            { goods1: Goods, goods2: Goods ->
                -(Utils.parseInt(goods1.productsEntity.sales) - Utils.parseInt(goods2.productsEntity.sales))
            }
        }
        4 -> {
            { goods1: Goods, goods2: Goods ->
                val price1 = Utils.parseDouble(goods1.price)
                val price2 = Utils.parseDouble(goods2.price)
                when {
                    price1 > price2 -> 1
                    price1 < price2 -> -1
                    else -> 0
                }
            }
        }
        5 -> {
            { goods1: Goods, goods2: Goods ->
                val price1 = Utils.parseDouble(goods1.price)
                val price2 = Utils.parseDouble(goods2.price)
                when {
                    price1 > price2 -> -1
                    price1 < price2 -> 1
                    else -> 0
                }
            }
        }
        else -> {
            //默认排序
            null
        }
    }
}

/**
 * The goods of one category of a market shop: per sub-category a head row (its title and the sort
 * tabs) and its goods in the chosen order. A goods without specs or attributes is added and taken
 * away in the row; one with them opens the spec picker.
 */
class MarketProductAdapter(private val context: Context) : RecyclerView.Adapter<BaseViewHolder>() {
    /**
     * The groups as they were handed in, each a head item followed by goods. They are turned into
     * rows again on every change.
     */
    private val groups = ArrayList<ArrayList<Goods>>()
    /**
     * The flattened list the adapter shows. A position indexes into it and into rowHeads alike.
     */
    private val rows = ArrayList<Goods>()
    /** The head row of each row's sub-category. */
    private val rowHeads = ArrayList<Goods>()
    /**
     * Selects whose cart counts bindGoods reads and changes, through orderingPersonId.
     */
    private var orderingPersonBean = OrderingPersonBean()
    private var shopActivity: ShopActivity? = null
    /**
     * Called with a goods that has specs, so the caller can open the spec picker.
     */
    private var showSpecListener: ((Goods) -> Unit)? = null
    private var onGoodsClickListener: ((Goods) -> Unit)? = null

    fun setOrderingPersonBean(orderingPersonBean: OrderingPersonBean) {
        this.orderingPersonBean = orderingPersonBean
    }

    fun setShopActivityObject(shopActivity: ShopActivity) {
        this.shopActivity = shopActivity
    }

    fun setShowSpecListener(listener: (Goods) -> Unit) {
        showSpecListener = listener
    }

    fun setOnGoodsClickListener(listener: (Goods) -> Unit) {
        onGoodsClickListener = listener
    }

    /**
     * Rebuilds rows from the emptied groups but does not notify the RecyclerView itself.
     */
    fun clearData() {
        groups.clear()
        buildRows()
    }

    /** Groups as SuperMarketFragment builds them: the head (with cateNodeInfo), then its goods. */
    fun addData(data: ArrayList<ArrayList<Goods>>) {
        groups.addAll(data)
        buildRows()
    }

    /**
     * Example: a group [H, a, b] with no cateNodeInfo on H adds rows H, a, b and three copies of H
     * to rowHeads, so both lists keep the same length. With a cateNodeInfo, the goods come from
     * its sortData and not from the group's tail. An empty group is skipped.
     */
    private fun buildRows() {
        rows.clear()
        rowHeads.clear()
        for (group in groups) {
            val head = group.firstOrNull() ?: continue
            val goods = head.cateNodeInfo?.sortData() ?: group.drop(1)
            rows.add(head)
            rows.addAll(goods)
            repeat(goods.size + 1) { rowHeads.add(head) }
        }
    }

    /**
     * Gives the sub-category of any row, head or goods. A position out of range gives null.
     */
    fun getCateNodeInfo(position: Int): CateNodeInfo? = rowHeads.getOrNull(position)?.cateNodeInfo

    /** The row of the sub-category's head, or null when the list has none. */
    fun scrollToSelectedCategory(cateNodeInfo: CateNodeInfo): Int? =
        rows.indexOfFirst { it.productsEntity == null && it.cateNodeInfo?.cate_id == cateNodeInfo.cate_id }
            .takeIf { it >= 0 }

    override fun getItemCount(): Int = rows.size

    /**
     * A head item is told apart from a goods only by its null productsEntity.
     */
    override fun getItemViewType(position: Int): Int = if (rows[position].productsEntity == null) TYPE_HEAD else TYPE_GOODS

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val layout = if (viewType == TYPE_HEAD) R.layout.item_market_category_head else R.layout.item_market_product
        return BaseViewHolder(LayoutInflater.from(context).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val goods = rows[position]
        if (getItemViewType(position) == TYPE_HEAD) bindHead(holder, goods.cateNodeInfo) else bindGoods(holder, goods)
    }

    /**
     * The price tab maps to the sort it switches to: 5 when the current sort is 4, otherwise 4. It
     * counts as selected for either price sort. So with sortType 4 it is lit, and a tap sets 5 and
     * turns the label to the descending text. Sort type 1 has no tab here, so no tab is lit for
     * it.
     */
    private fun bindHead(holder: BaseViewHolder, cateNodeInfo: CateNodeInfo) {
        holder.getView<TextView>(R.id.tv_cate_title).text = cateNodeInfo.title
        val sortType = cateNodeInfo.currentSortType
        val price = holder.getView<TextView>(R.id.tv_sort_price)
        price.setText(if (sortType == 5) R.string.shop_sort_price_desc else R.string.shop_sort_price_asc)
        val tabs = mapOf(
            holder.getView<TextView>(R.id.tv_sort_default) to 0,
            holder.getView<TextView>(R.id.tv_sort_sales) to 2,
            price to if (sortType == 4) 5 else 4
        )
        for ((tab, type) in tabs) {
            tab.isSelected = type == sortType || tab === price && sortType in 4..5
            // A tap stores the type on the shared CateNodeInfo, so the order survives later
            // rebuilds. It then re-sorts every group and redraws the whole list.
            tab.setOnClickListener {
                cateNodeInfo.currentSortType = type
                buildRows()
                notifyDataSetChanged()
            }
        }
    }

    private fun bindGoods(holder: BaseViewHolder, goods: Goods) {
        holder.getView<ImageView>(R.id.iv_logo).loadImage(goods.logo)
        holder.getView<TextView>(R.id.tv_name).text = goods.name
        holder.getView<TextView>(R.id.tv_price).text = moneyFormat(goods.price)
        holder.getView<TextView>(R.id.tv_sales).text =
            context.getString(R.string.已售_, goods.productsEntity.sales ?: "0", goods.unit ?: "")
        val oldPrice = holder.getView<TextView>(R.id.tv_old_price)
        oldPrice.text = moneyFormat(goods.oldprice)
        oldPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        // The struck-through old price shows only when it parses to more than the current price.
        oldPrice.visibility = if (Utils.parseDouble(goods.oldprice) > Utils.parseDouble(goods.price)) View.VISIBLE else View.GONE
        // Listeners are set again on every bind because recycled views still hold the listeners of
        // the goods they showed before.
        holder.itemView.setOnClickListener { onGoodsClickListener?.invoke(goods) }
        // A goods counts as having specs when is_spec is "1" or its specification list is not
        // empty. Such goods hide add, minus and count and show the spec button instead.
        val hasSpec = "1" == goods.is_spec || goods.productsEntity.specification.isNotEmpty()
        val spec = holder.getView<TextView>(R.id.tv_spec)
        val add = holder.getView<TextView>(R.id.tv_add)
        val minus = holder.getView<TextView>(R.id.tv_minus)
        val count = holder.getView<TextView>(R.id.tv_count)
        val personId = orderingPersonBean.orderingPersonId
        // Counts are looked up by product_id, name and ordering person, so each person's cart is
        // kept apart. Goods with specs always show 0.
        val number = if (hasSpec) 0 else SaveCommodityUtils.getCommodityCount(goods.product_id, goods.name, personId)
        spec.visibility = if (hasSpec) View.VISIBLE else View.GONE
        add.visibility = if (hasSpec) View.GONE else View.VISIBLE
        minus.visibility = if (number > 0) View.VISIBLE else View.GONE
        count.visibility = minus.visibility
        count.text = number.toString()
        spec.setOnClickListener { showSpecListener?.invoke(goods) }
        add.setOnClickListener {
            // When addGoods returns false, a toast is shown and nothing is posted.
            if (SaveCommodityUtils.addGoods(goods, personId)) refreshCommodity() else ToastUtil.show("库存不足")
        }
        minus.setOnClickListener {
            // Nothing is posted when minusCommodity returns false.
            if (SaveCommodityUtils.minusCommodity(goods, goods.name, personId)) refreshCommodity()
        }
    }

    /** The cart changed: every list of the shop shows the new counts. */
    private fun refreshCommodity() {
        // The row is not redrawn here. The counts change on screen only once the receiver of this
        // event reacts.
        EventBus.getDefault().post(MessageEvent(ShopActivity.REFRESH_COMMODITY))
    }

    companion object {
        private const val TYPE_HEAD = 0
        private const val TYPE_GOODS = 1
    }
}
