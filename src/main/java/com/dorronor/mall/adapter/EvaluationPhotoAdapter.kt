/*
 * Sizes square photo cells so that a fixed number of columns fills the screen width, then binds
 * each image URL string into one cell. The constructor turns itemMargin from dp to pixels and
 * works out itemWidth once. onBindViewHolder reuses that width for every cell, so itemWidth only
 * matches the display metrics read at construction.
 */
package com.dorronor.mall.adapter

import android.content.Context
import android.util.Log
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import com.dorronor.common.adapter.BaseRvAdapter
import com.dorronor.common.adapter.BaseViewHolder
import com.dorronor.common.utils.Utils
import com.dorronor.common.utils.dp2px
import com.dorronor.waimai.R

class EvaluationPhotoAdapter(context: Context,
                             val columnCount: Int,
                             var itemMargin: Int) : BaseRvAdapter<String>(context) {

    val TAG = "EvaluationPhotoAdapter"
    var itemWidth: Int = 0

    init {
        val screenWidth = context.resources.displayMetrics.widthPixels
        val side = dp2px(16, context).toInt()
        // After this line itemMargin holds pixels, not dp, so later readers of the property get
        // the converted value.
        this.itemMargin = dp2px(this.itemMargin, context).toInt()
        // Integer division drops the remainder. For example, 1080px at density 3 with 3 columns
        // and a 5dp margin gives side 48 and margin 15, so (1080 - 96 - 30) / 3 = 318. columnCount
        // must be at least 1 because it is the divisor.
        itemWidth = (screenWidth - side * 2 - this.itemMargin * (columnCount - 1)) / columnCount
        Log.e(TAG, "screenWidth:$screenWidth,sideMargin:$side,itemMargin:${this.itemMargin},itemWidth:$itemWidth")
    }

    override fun getLayoutResourceId(viewType: Int): Int {
        return R.layout.mall_list_item_evaluation_photo_layout
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val ivImage = holder.getView(R.id.iv_image) as ImageView
        // The click passes the position captured at bind time and its string to the base adapter's
        // listener, if one is set.
        ivImage.setOnClickListener { listener?.onItemClick(position, data[position]) }
        Utils.LoadStrPicture(context, data[position], ivImage)
        val layoutParams = ivImage.layoutParams as FrameLayout.LayoutParams
        // 宽高设置为一样长
        layoutParams.width = itemWidth
        layoutParams.height = itemWidth
        // 设置居中
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL

        // 设置间距
        layoutParams.topMargin = dp2px(8, context).toInt()
        ivImage.layoutParams = layoutParams
        Log.e(TAG, "position:$position,leftMargin:${layoutParams.marginStart},rightMargin:${layoutParams.marginEnd}")
    }
}
