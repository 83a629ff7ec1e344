/*
 * Shows one screen listing orders of a single kind, picked by an int extra that buildIntent writes
 * and onCreate reads under the same "order_type" key. onCreate sets the title for that kind and
 * swaps the matching fragment into fl_content. Any value other than the run, mall and tang-shi
 * constants, or a missing extra, falls through to the waimai title and fragment.
 */
package com.dorronor.common.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.dorronor.common.fragment.Run_OrderFragment
import com.dorronor.mall.fragment.AllOrderFragment
import com.dorronor.waimai.R
import com.dorronor.waimai.fragment.TangShiOrderFragment
import com.dorronor.waimai.fragment.WaiMai_OrderFragment

class CommonOrderListActivity : AppCompatActivity() {

    /**
     * Accepted values for the "order_type" extra. onCreate only compares them for equality, so
     * their size and order carry no meaning.
     */
    companion object {
        const val ORDER_TYPE_WAIMAI = 18
        const val ORDER_TYPE_RUN = 19
        const val ORDER_TYPE_MALL = 20
        const val ORDER_TYPE_TANG_SHI = 21

        @JvmStatic
        fun buildIntent(context: Context, orderType: Int): Intent {
            val intent = Intent(context, CommonOrderListActivity::class.java)
            intent.putExtra("order_type", orderType)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common_order_list)
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
        // Defaulting to ORDER_TYPE_WAIMAI means an intent built without buildIntent, or with an
        // unknown value such as 5, lands in the final else branch.
        val orderType = intent.getIntExtra("order_type", ORDER_TYPE_WAIMAI)
        val fragment: Fragment
        if (orderType == ORDER_TYPE_RUN) {
            findViewById<TextView>(R.id.tvTitle).setText(R.string.跑腿订单)
            fragment = Run_OrderFragment()
        } else if (orderType == ORDER_TYPE_MALL) {
            findViewById<TextView>(R.id.tvTitle).setText(R.string.商城订单)
            fragment = AllOrderFragment.newInstance(true)
        } else if (orderType == ORDER_TYPE_TANG_SHI) {
            findViewById<TextView>(R.id.tvTitle).setText(R.string.堂食订单)
            fragment = TangShiOrderFragment()
        } else {
            findViewById<TextView>(R.id.tvTitle).setText(R.string.外卖订单)
            fragment = WaiMai_OrderFragment()
        }
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.fl_content, fragment)
        // commitNow runs the replace at once, so the fragment is attached before onCreate returns.
        // On recreation, any fragment the manager restored into fl_content is replaced by this new
        // instance.
        transaction.commitNow()
    }

}
