/*
 * Specification picker with one row per group, whose options are inflated as tappable views, and a
 * last row for the purchase quantity. Tapping an option stores it on the group's bean, or clears
 * it if it was selected. The listener is then told whether every group has a choice. selectSpec is
 * set from outside and, with joinActivity on, caps the quantity.
 */
package com.dorronor.mall.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import com.dorronor.common.adapter.BaseRvAdapter
import com.dorronor.common.adapter.BaseViewHolder
import com.dorronor.common.utils.toIntValue
import com.dorronor.mall.model.SpecificationBean
import com.dorronor.mall.model.StockInfoBean
import com.dorronor.waimai.R

/**
 * 规格选择列表：每个规格组一行，可选项点选或取消；最后一行是购买数量。
 * 每次点选后回调 onSelectListener(是否各组都已选)。
 */
class SpecificationsAdapter(context: Context, private val limit: Int, var joinActivity: Boolean) :
    BaseRvAdapter<SpecificationBean>(context) {

    /**
     * 购买数量
     */
    var buyCount: Int = 1

    /**
     * 选全规格后对应的库存，未选全为 null
     */
    var selectSpec: StockInfoBean? = null

    private var onSelectListener: ((Boolean) -> Unit)? = null

    fun setOnSelectListener(listener: (enable: Boolean) -> Unit) {
        onSelectListener = listener
    }

    /**
     * The extra row is the quantity row, which sits at index data.size after all groups.
     */
    override fun getItemCount(): Int = data.size + 1

    override fun getItemViewType(position: Int): Int = if (position < data.size) TYPE_SPEC else TYPE_COUNT

    override fun getLayoutResourceId(viewType: Int): Int =
        if (viewType == TYPE_SPEC) R.layout.mall_item_specification_layout else R.layout.mall_item_buy_count_layout

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        if (position < data.size) bindSpec(holder, data[position]) else bindCount(holder)
    }

    private fun bindSpec(holder: BaseViewHolder, bean: SpecificationBean) {
        holder.getView<TextView>(R.id.tvTitle).text = bean.specificationsTitle
        val flSpecs = holder.getView<ViewGroup>(R.id.flSpecs)
        // Rows are reused, so option views left from an earlier bind are removed before this
        // group's options are added.
        flSpecs.removeAllViews()
        bean.specifications.forEach { spec ->
            val tv = inflater.inflate(R.layout.mall_item_specification_option, flSpecs, false) as TextView
            tv.text = spec.title
            tv.isSelected = bean.selectedSpecifications?.uniqueId == spec.uniqueId
            tv.isEnabled = spec.specificationsEnable
            tv.setOnClickListener {
                // Tapping the option that is already selected clears the group's choice; tapping
                // another replaces it.
                bean.selectedSpecifications = if (tv.isSelected) null else spec
                onSelectListener?.invoke(data.all { it.selectedSpecifications != null })
            }
            flSpecs.addView(tv)
        }
    }

    private fun bindCount(holder: BaseViewHolder) {
        // 参加活动时数量还受所选库存限制，与弹窗确认时的上限一致
        val max = selectSpec?.takeIf { joinActivity }?.let { minOf(limit, it.stock.toIntValue()) } ?: limit
        holder.getView<TextView>(R.id.tvCount).text = buyCount.toString()
        holder.getView<TextView>(R.id.tvMinus).setOnClickListener {
            // The count never goes below 1, and only the quantity row is redrawn.
            if (buyCount > 1) {
                buyCount--
                notifyItemChanged(data.size)
            }
        }
        holder.getView<TextView>(R.id.tvPlus).setOnClickListener {
            if (buyCount < max) {
                buyCount++
                notifyItemChanged(data.size)
            }
        }
    }

    companion object {
        private const val TYPE_SPEC = 0
        private const val TYPE_COUNT = 1
    }
}
