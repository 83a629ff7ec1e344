package com.dorronor.waimai.activity

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import butterknife.ButterKnife
import com.dorronor.common.utils.ToastUtil
import com.dorronor.common.widget.GridViewForScrollView
import com.dorronor.waimai.R

/** Recharges the balance: the amount, and one of five ways to pay, the chosen one marked. */
class RechargeActivity : AppCompatActivity() {
    lateinit var tvTitle: TextView
    lateinit var ivBack: ImageView
    lateinit var gridview: GridViewForScrollView
    lateinit var etRecharge: EditText
    lateinit var llAlipay: LinearLayout
    lateinit var llWeXinPay: LinearLayout
    lateinit var ivAlipay: ImageView
    lateinit var ivWexinPay: ImageView
    lateinit var layoutYsfAli: LinearLayout
    lateinit var layoutYsfWx: LinearLayout
    lateinit var layoutYsfYl: LinearLayout
    lateinit var ivYsfAli: ImageView
    lateinit var ivYsfWx: ImageView
    lateinit var ivYsfYl: ImageView
    lateinit var mtvchongzhi: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recharge)
        ButterKnife.bind(this)
        ivBack.setOnClickListener { finish() }
        // No payment service is part of this build: a payment stays unpaid.
        mtvchongzhi.setOnClickListener { ToastUtil.show(R.string.recharge_unpaid) }
    }

    /** Marks the tapped way to pay as the chosen one. */
    fun onClick(v: View) {
        val rows = mapOf(llAlipay to ivAlipay, llWeXinPay to ivWexinPay, layoutYsfAli to ivYsfAli,
            layoutYsfWx to ivYsfWx, layoutYsfYl to ivYsfYl)
        rows.forEach { (row, mark) -> mark.isSelected = row == v }
    }
}
