/*
 * Lays out ProductInfo items in rows of three: each adapter position is one LinearLayout row, and
 * up to three goods cards are inflated into it on every bind. The card width is computed once at
 * construction from the screen width, so three cards fill a row. Only the middle card gets
 * horizontal margins. Card clicks go to the inherited listener.
 */
package com.dorronor.common.adapter

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.StrikethroughSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dorronor.common.utils.loadRoundImage
import com.dorronor.common.utils.moneyFormat
import com.dorronor.common.utils.dp2px
import com.dorronor.waimai.R
import com.dorronor.waimai.model.ProductInfo

class HomeGoodsAdapter(context: Context) : BaseRvAdapter<ProductInfo>(context) {

    private val itemWidth: Int
    private val margin: Int

    init {
        // Screen width minus 54dp, split three ways; at 1080px wide and density 3, (1080 − 162) /
        // 3 = 306px per card.
        itemWidth =
            (context.resources.displayMetrics.widthPixels - dp2px(54, context).toInt()) / 3
        // The 5dp side margin applies only to the middle card.
        margin = dp2px(5, context).toInt()
    }

    override fun getLayoutResourceId(viewType: Int): Int {
        return R.layout.item_home_goods_container_layout
    }

    // One row holds up to three goods
    override fun getItemCount(): Int {
        val size = super.getItemCount()
        val fullRows: Int = size / 3
        // The count rounds up: 7 goods give 2 full rows plus one partial row, so 3 rows.
        return if (size % 3 > 0) {
            fullRows + 1
        } else {
            fullRows
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val llContainer: LinearLayout = holder.itemView as LinearLayout
        // Rows are recycled, so the old cards are removed before this row's cards are added.
        llContainer.removeAllViews()
        for (i in 0..2) {
            val index = position * 3 + i
            // Stops early in the last row when items run out; with 7 goods, position 2 adds only
            // index 6.
            if (index > data.size - 1) {
                break
            }
            val item = data[index]
            // i == 1 marks the middle card, the only one with side margins.
            llContainer.addView(getItemView(llContainer, item, i == 1))
        }
    }

    private fun getItemView(
        parent: ViewGroup,
        item: ProductInfo,
        haveMargin: Boolean
    ): View {

        val view = inflater.inflate(R.layout.item_home_goode_layout, parent, false)
        val iconImageView = view.findViewById<ImageView>(R.id.iv_icon)
        loadRoundImage(iconImageView, item.photo, 6)

        view.findViewById<TextView>(R.id.tv_name).text = item.title



        var tvOldPrice = view.findViewById<TextView>(R.id.tv_old_price)

        view.findViewById<TextView>(R.id.tv_price).run {
            val spannableString: SpannableString = SpannableString(moneyFormat(item.price))
            // Shrinks the first character to 12; with the dip flag set to true, the size is in
            // density-independent pixels.
            spannableString.setSpan(AbsoluteSizeSpan(12, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            text = spannableString;
        }




        view.findViewById<TextView>(R.id.tv_old_price).run {
            val spannableString: SpannableString =
                SpannableString(moneyFormat(item.oldprice))
            // The strike-through covers the whole formatted old price.
            spannableString.setSpan(
                StrikethroughSpan(),
                0,
                spannableString.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            text = spannableString
        }


        try {
            // Hides the old price when it equals the current price and shows it otherwise.
            if (item.price.equals(item.oldprice)) {
                tvOldPrice.visibility = View.GONE
            } else {
                tvOldPrice.visibility = View.VISIBLE
            }
        } catch (e: Exception) {
        }

        // The cast holds because the card was inflated with the LinearLayout row as its parent.
        val vlp =
            view.layoutParams as LinearLayout.LayoutParams
        if (haveMargin) {
            vlp.marginStart = margin
            vlp.marginEnd = margin
        }
        // A fixed width keeps all three cards the same size, whatever their content.
        vlp.width = itemWidth
        view.layoutParams = vlp
        // Passes 0 as the position; the clicked item is the second argument.
        view.setOnClickListener { listener?.onItemClick(0, item) }
        return view

    }
}
