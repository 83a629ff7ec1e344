package com.dorronor.common.activity

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.dorronor.common.model.Data
import com.orhanobut.hawk.Hawk
import com.dorronor.common.utils.Api
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Drives an account screen as a user does: type, tap, read. */
class AccountScreens(val activity: Activity) {
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun has(id: Int) = activity.findViewById<View>(id) != null

    fun text(id: Int) = activity.findViewById<TextView>(id)!!.text.toString()

    fun enabled(id: Int) = activity.findViewById<View>(id)!!.isEnabled

    fun type(id: Int, text: String) {
        activity.findViewById<EditText>(id)!!.setText(text)
        idle()
    }

    fun click(id: Int) {
        activity.findViewById<View>(id)!!.performClick()
        idle()
    }

    companion object {
        /** The last SMS code that the stand-in server sent to [mobile] (it logs each one). */
        fun smsCode(mobile: String) =
            File("target/server.log").readLines().last { it.startsWith("SMS $mobile ") }.substringAfterLast(' ')

        fun smsCount(mobile: String) = File("target/server.log").readLines().count { it.startsWith("SMS $mobile ") }

        /** Logged in as the seed user, as a login leaves it. */
        fun logIn() {
            Api.TOKEN = "token-1"
            Hawk.put("user", Data().apply { uid = "1"; mobile = "13800000000"; token = "token-1" })
        }
    }
}
