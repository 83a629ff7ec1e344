package com.dorronor.waimai.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.dorronor.common.dialog.PrivacyProtocolDialog
import com.dorronor.common.utils.Api
import com.dorronor.mall.fragment.MallFragment
import com.dorronor.waimai.R
import com.orhanobut.hawk.Hawk

/**
 * The start: the mall home page, as MallActivity hosts it. On the first start it asks for the
 * privacy terms; the mall home's back button sends it the action "com.android.app.home", which
 * puts the app in the background instead of closing it.
 */
class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mall)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.flContainer, MallFragment()).commit()
        }
        if (Hawk.get("showPrivacyProtocol", true)) {
            PrivacyProtocolDialog(this, getString(R.string.privacy_protocol_content), Api.protocol, Api.privacy_policy).show()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (ACTION_HOME == intent?.action) {
            moveTaskToBack(true)
        }
    }

    companion object {
        const val ACTION_HOME = "com.android.app.home"
    }
}
