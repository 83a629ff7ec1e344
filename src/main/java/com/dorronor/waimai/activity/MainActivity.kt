package com.dorronor.waimai.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dorronor.common.dialog.PrivacyProtocolDialog
import com.dorronor.common.utils.Api
import com.dorronor.mall.fragment.MallFragment
import com.dorronor.waimai.R
import com.dorronor.waimai.model.MyProtocolViewModel
import com.orhanobut.hawk.Hawk

/**
 * The start: the mall home page, as MallActivity hosts it. On the first start it asks for the
 * privacy terms; the mall home's back button sends it the action "com.android.app.home", which
 * puts the app in the background instead of closing it. The protocol links are loaded here as
 * Login2Activity loads them, and handed to the privacy dialog once they arrive.
 */
class MainActivity : AppCompatActivity() {
    private var privacyDialog: PrivacyProtocolDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mall)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.flContainer, MallFragment()).commit()
        }
        if (Hawk.get("showPrivacyProtocol", true)) {
            privacyDialog = PrivacyProtocolDialog(this, getString(R.string.privacy_protocol_content), Api.protocol, Api.privacy_policy)
            privacyDialog?.show()
        }
        ViewModelProviders.of(this).get(MyProtocolViewModel::class.java).content.observe(this, Observer {
            Api.privacy_protocol = it?.data?.privacy_protocol
            Api.privacy_policy = it?.data?.privacy_policy
            Api.protocol = it?.data?.protocol
            privacyDialog?.link = Api.protocol
            privacyDialog?.privacyLink = Api.privacy_policy
        })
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
