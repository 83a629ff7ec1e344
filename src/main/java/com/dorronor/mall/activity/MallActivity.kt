/*
 * Hosts a MallFragment in flContainer on first creation, forwarding the launch intent's "pageId"
 * string as the fragment's "pageId" argument.
 */
package com.dorronor.mall.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.dorronor.mall.fragment.MallFragment
import com.dorronor.waimai.R

class MallActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mall)
        // A recreated activity already has the fragment its manager restored.
        if (savedInstanceState != null) return
        val manager = supportFragmentManager
        val transaction = manager.beginTransaction()
        val fragment = MallFragment().apply {
            val bundle = Bundle()
            bundle.putString("pageId", getMicroPageId())
            arguments = bundle
        }
        transaction.add(R.id.flContainer, fragment).commit()
    }

    /**
     * Returns null when the extra is missing or there is no intent, and the bundle then stores
     * null under "pageId".
     */
    private fun getMicroPageId(): String? {
        return intent?.getStringExtra("pageId")
    }
}
