/*
 * Collects a refund reason and returns it to the caller with RESULT_OK. buildIntent stores the
 * order id and phone number as extras. The screen shows the number, lets the user dial it, and on
 * submit adds the reason to the same launch intent, so the result carries orderId, phoneNum and
 * reason together.
 */
package com.dorronor.waimai.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.dorronor.common.utils.Utils
import com.dorronor.waimai.R
import kotlin.jvm.JvmStatic

class ApplyForRefundActivity : AppCompatActivity() {
    companion object {
        const val INTENT_PARAM_ORDERID = "orderId"
        /**
         * This key is filled only in the result intent, so callers read the reason under it.
         */
        const val INTENT_PARAM_REASON = "reason"
        const val INTENT_PARAM_PHONENUM = "phoneNum"

        @JvmStatic
        fun buildIntent(context: Context, orderId: String, phoneNum: String): Intent {
            return Intent(context, ApplyForRefundActivity::class.java).apply {
                putExtra(INTENT_PARAM_ORDERID, orderId)
                putExtra(INTENT_PARAM_PHONENUM, phoneNum)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_apply_for_refund)
        findViewById<TextView>(R.id.title_tv).setText(R.string.申请退款)
        findViewById<TextView>(R.id.tvPhoneNum).setText(intent.getStringExtra(INTENT_PARAM_PHONENUM))
        findViewById<Button>(R.id.btSubmit).setOnClickListener {
            val reason = findViewById<EditText>(R.id.etReason).text.toString();
            // An empty reason shows a toast and the screen stays open with no result.
            if (TextUtils.isEmpty(reason)) {
                Toast.makeText(this, R.string.请输入申请理由, Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // This writes into the activity's own launch intent, which is why the returned result
            // still holds the original orderId and phoneNum extras.
            intent.putExtra(INTENT_PARAM_REASON, reason)
            setResult(Activity.RESULT_OK, intent)
            finish();
        }
        findViewById<ImageView>(R.id.ivCall).setOnClickListener {
            // Dials whatever number the text view shows, which is the phoneNum extra set in
            // onCreate.
            Utils.dialPhone(this, findViewById<TextView>(R.id.tvPhoneNum).text.toString())
        }
        findViewById<ImageView>(R.id.back_iv).setOnClickListener {
            finish()
        }
    }
}
