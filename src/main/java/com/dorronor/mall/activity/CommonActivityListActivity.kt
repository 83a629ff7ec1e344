package com.dorronor.mall.activity

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

/** The list of the mall's bargain, group-buy or rush-buy goods ("bargainList", "groupBuy", "rushToBuy"). */
class CommonActivityListActivity : AppCompatActivity() {
    companion object {
        const val INTENT_PARAM_NAME = "name"
        const val INTENT_PARAM_CATE_ID = "cateId"

        @JvmStatic
        fun buildItent(context: Context, name: String, cateId: String?): Intent =
            Intent(context, CommonActivityListActivity::class.java)
                .putExtra(INTENT_PARAM_NAME, name)
                .putExtra(INTENT_PARAM_CATE_ID, cateId)
    }
}
