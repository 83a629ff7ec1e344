/*
 * Shows one of three fragments, chosen by a pageType string. buildIntent replaces the request with
 * the login intent when "order" is asked for while logged out. onCreate maps "ucenter", "order"
 * and "other" to their fragments and places the chosen one in fmContainer.
 */
package com.dorronor.waimai.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Window
import androidx.appcompat.app.AppCompatActivity
import com.dorronor.common.fragment.CommonOrderListFragment
import com.dorronor.common.utils.Auth
import com.dorronor.common.utils.Utils
import com.dorronor.waimai.R
import com.dorronor.waimai.fragment.WaiMai_ShopCarFragment
import com.dorronor.waimai.mine.fragment.NewMineFragment
import kotlin.jvm.JvmStatic

class ContainerActivity : AppCompatActivity() {
    companion object {
        private const val INTENT_PARAM_PAGE_TYPE = "pageType"

        @JvmStatic
        fun buildIntent(context: Context, pageType: String): Intent {
            return Intent(context, ContainerActivity::class.java).apply {
                putExtra(INTENT_PARAM_PAGE_TYPE, pageType)
                // The order page needs a logged-in user; send others to login instead
                if ("order" == pageType && !Auth.hasLogin()) {
                    // Because apply is inline, this return leaves buildIntent itself and hands
                    // back the login intent in place of this activity's intent.
                    return Utils.getLoginIntent(context)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The window feature must be requested before setContentView, so this call comes first.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_container)

        // Without a pageType the activity stays open with an empty container.
        val pageType = intent.getStringExtra(INTENT_PARAM_PAGE_TYPE) ?: return

        supportFragmentManager.beginTransaction().run {
            val fragment = when (pageType) {
                "ucenter" -> NewMineFragment()
                "order" -> CommonOrderListFragment()
                "other" -> WaiMai_ShopCarFragment()
                else -> null
            }
            // An unknown pageType maps to null, so nothing is replaced and the commit is empty.
            fragment?.let { replace(R.id.fmContainer, it) }
            // commitNow runs the transaction at once, so the fragment is attached before onCreate
            // returns.
            commitNow()
        }
    }
}
