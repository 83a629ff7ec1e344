/*
 * Binds product comments into list rows and builds a strip of photo thumbnails for each row.
 * Tapping a thumbnail reports its index and the whole photo list, as Uris, to the listener set
 * through setPreviewClickListener. Tapping the row itself opens a web page for the comment's shop
 * in WebActivity.
 */
package com.dorronor.mall.adapter

import android.net.Uri
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView

import com.bumptech.glide.Glide
import com.dorronor.mall.activity.WebActivity
import com.dorronor.mall.model.YpCommentBean
import com.dorronor.mall.widget.CircleImage
import com.dorronor.waimai.R

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class YpCommentAdapter : CommonRecyclerAdapter<YpCommentBean.ItemsBean>(R.layout.mall_rv_item_comment) {

    interface OnPreviewClickListener {
        fun onClick(position: Int, photos: List<Uri>)
    }

    /**
     * Stays null until setPreviewClickListener is called, and it is read at tap time. Thumbnail
     * taps before a listener is set do nothing because of the safe call.
     */
    private var mListener: OnPreviewClickListener? = null


    override fun onBindData(holder: CommonHolder, item: YpCommentBean.ItemsBean) {
        holder.itemView.apply {
            Glide.with(context)
                    .asBitmap()
                    .load(item.face)
                    .into(findViewById<CircleImage>(R.id.ivAvatar))
            findViewById<TextView>(R.id.tvNickname).text = item.nickname
            val formatter = SimpleDateFormat(context.getString(R.string.评论日期F), Locale.CHINESE)
            // dateline holds seconds, and multiplying by the Long 1000L makes the product a Long.
            // So 3,000,000 seconds gives 3,000,000,000 ms instead of overflowing the Int range.
            val result = formatter.format(Date(item.dateline.toInt() * 1000L))
            findViewById<TextView>(R.id.tvDate).text = result
            findViewById<RatingBar>(R.id.rbRating).rating = item.score.toFloat()
            findViewById<TextView>(R.id.tvProductName).text = "【${item.title}】"
            findViewById<TextView>(R.id.tvProductType).text = item.stock_name
            findViewById<TextView>(R.id.tvComments).text = item.content
            findViewById<TextView>(R.id.tvBusinessReply).text = item.reply
            findViewById<TextView>(R.id.tvStart).text = item.zan
            // Rows are recycled, so the previous item's thumbnails are cleared before this item's
            // are added; without this step they would pile up.
            findViewById<LinearLayout>(R.id.llPreview).removeAllViews()
            item.photos.forEachIndexed { index, photo ->
                var width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70f, context.resources.displayMetrics).toInt()
                var height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70f, context.resources.displayMetrics).toInt()
                val layoutParams = LinearLayout.LayoutParams(width, height)
                val imageView = ImageView(context)

                // Each thumbnail is 70dp square with a 10dp gap after it, converted to pixels with
                // the screen density. At density 2 that is 140px with a 20px margin.
                layoutParams.marginEnd = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, context.resources.displayMetrics).toInt()
                imageView.layoutParams = layoutParams
                Glide.with(context)
                        .asBitmap()
                        .load(photo)
                        .into(imageView)
                imageView.setOnClickListener {
                    // The Uri list is rebuilt on each tap from the item that was captured when the
                    // row was bound.
                    mListener?.onClick(index, item.photos.map { Uri.parse(it) })
                }
                findViewById<LinearLayout>(R.id.llPreview).addView(imageView)
            }
        }
    }

    fun setPreviewClickListener(listener: OnPreviewClickListener) {
        mListener = listener
    }

    override fun onItemClicked(itemView: View, position: Int, item: YpCommentBean.ItemsBean) {
        val url = "http://shop.example/willing/evaluate?shop_id=${item.shop_id}"
        itemView.context.startActivity(WebActivity.buildIntent(itemView.context, url))
    }

}
