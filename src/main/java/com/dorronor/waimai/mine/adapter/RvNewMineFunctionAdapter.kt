/*
 * Binds the mine page function entries to rows, showing each entry's photo through Glide along
 * with its title and intro. A tap is handled in order. First, a "kefu" entry with a phone number
 * goes straight to Utils.platformPhone without any login check. Next, a logged-out user is sent to
 * the login intent. After that, "order_reminder" opens DiancanTipActivity, and every other type is
 * routed by its link.
 */
package com.dorronor.waimai.mine.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dorronor.common.utils.Auth
import com.dorronor.common.utils.JHRoute
import com.dorronor.common.utils.Utils
import com.dorronor.waimai.R
import com.dorronor.waimai.activity.DiancanTipActivity
import com.dorronor.waimai.model.MineFunctionBean

class RvNewMineFunctionAdapter(
    val context: Context,
    val data: List<MineFunctionBean.Functions>
) :
    RecyclerView.Adapter<RvNewMineFunctionAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.rv_item_mine_function, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        Glide.with(context)
            .asBitmap()
            .load(data[position].photo)
            .into(holder.ivIcon)

        holder.tvTitle.text = data[position].title
        holder.tvSubTitle.text=data[position].intro

        holder.rlItem.setOnClickListener {
            // The phone number must be non-empty and the type must be exactly "kefu". A "kefu"
            // entry without a number falls through to the login and routing checks.
            if(!data[position].phone.isNullOrEmpty()&&data[position].type.equals("kefu")){
                Utils.platformPhone(context, data[position].phone)
                return@setOnClickListener
            }

            if (Auth.hasLogin()) {
                // Only this type bypasses JHRoute. Every other type, including "kefu" entries
                // without a phone, goes to JHRoute with its link.
                if (data[position].type == "order_reminder") {
                    val intent = Intent(context, DiancanTipActivity::class.java)
                    context.startActivity(intent)

                } else {
                    JHRoute.route(data[position].link)
                }

            } else {
                // The tapped action is not carried out afterwards; after logging in, the user has
                // to tap again.
                context.startActivity(Utils.getLoginIntent(context))
            }
        }
    }


    /**
     * Looks up the four row views once per inflated layout, so that binding only sets their
     * content.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val rlItem: RelativeLayout
        val ivIcon: ImageView
        val tvTitle: TextView
        val tvSubTitle: TextView

        init {
            rlItem = view.findViewById(R.id.rlItem)
            ivIcon = view.findViewById(R.id.ivIcon)
            tvTitle = view.findViewById(R.id.tvTitle)
            tvSubTitle = view.findViewById(R.id.tvSubTitle)
        }
    }
}
