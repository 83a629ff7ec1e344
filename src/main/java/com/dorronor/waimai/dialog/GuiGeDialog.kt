/*
 * Holds a goods and an ordering person, then opens the spec picker screen with them. show does
 * nothing when no context was given or no goods has been set.
 */
package com.dorronor.waimai.dialog

import android.content.Context
import com.dorronor.waimai.activity.GuigeDialogActivity
import com.dorronor.waimai.model.Goods
import com.dorronor.waimai.model.OrderingPersonBean

/** The spec picker of a goods, shown as [GuigeDialogActivity]. */
class GuiGeDialog(private val context: Context?) {
    private var goods: Goods? = null
    private var orderingPersonBean = OrderingPersonBean()

    fun setData(goods: Goods, orderingPersonBean: OrderingPersonBean) {
        this.goods = goods
        this.orderingPersonBean = orderingPersonBean
    }

    fun show() {
        val context = context ?: return
        context.startActivity(GuigeDialogActivity.buildIntent(context, goods ?: return, orderingPersonBean))
    }
}
