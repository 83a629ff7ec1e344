/*
 * An activity that only declares OrderInfoBean, a holder for one order's shop, products, time, id
 * and totals.
 */
package com.dorronor.waimai.activity

import androidx.appcompat.app.AppCompatActivity
import com.dorronor.common.model.ProductModle
import java.io.Serializable

/** Rates a takeaway order, started with the extra "model" ([OrderInfoBean]). */
class MerchantEvaluationActivity : AppCompatActivity() {

    /**
     * This is Serializable so it can travel as an Intent extra. Every field is nullable and starts
     * as null.
     */
    class OrderInfoBean : Serializable {
        var shop_logo: String? = null
        var shop_title: String? = null
        var products: ArrayList<ProductModle>? = null
        var time: String? = null
        var order_id: String? = null
        var spend_number: String? = null
        var jifen_total: String? = null
        var pei_type: String? = null
    }
}
