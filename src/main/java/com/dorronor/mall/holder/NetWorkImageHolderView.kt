/*
 * Banner page holder that shows the photo of one PhotoInfoBean. initView keeps the item view only
 * if it is an ImageView, and updateUI loads the photo string into it through Utils.LoadStrPicture.
 */
package com.dorronor.mall.holder

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.bigkoo.convenientbanner.holder.Holder
import com.dorronor.common.utils.Utils
import com.dorronor.mall.model.PhotoInfoBean

class NetWorkImageHolderView(itemView: View?, val context: Context) :
    Holder<PhotoInfoBean>(itemView) {
    var imageView: ImageView? = null

    /**
     * Nothing happens when the data, its photo or the image view is null.
     */
    override fun updateUI(data: PhotoInfoBean?) {
        data?.photo?.let {
            imageView?.let { img ->
                Utils.LoadStrPicture(context, it, img)
            }
        }
    }

    override fun initView(itemView: View?) {
        if (itemView is ImageView) {
            imageView = itemView
        }
    }
}
