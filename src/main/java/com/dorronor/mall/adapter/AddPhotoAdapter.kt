/*
 * Shows each string in the list as a picture in its own row, loaded through Utils.LoadStrPicture
 * into the row's iv_photo view.
 */
package com.dorronor.mall.adapter

import android.content.Context
import com.dorronor.common.adapter.BaseRvAdapter
import com.dorronor.common.adapter.BaseViewHolder
import com.dorronor.common.utils.Utils
import com.dorronor.waimai.R

/** The photos added to a refund request. */
class AddPhotoAdapter(context: Context) : BaseRvAdapter<String>(context) {

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        Utils.LoadStrPicture(context, data[position], holder.getView(R.id.iv_photo))
    }

    override fun getLayoutResourceId(viewType: Int): Int {
        return R.layout.mall_item_add_photo
    }
}
