/*
 * Runs the login flow inside a navigation host whose up button is delegated to
 * login_host_fragment's controller. A ValidateCodeViewModel is observed so that an image-code
 * dialog appears on request and a login-success event closes the screen with RESULT_OK.
 * MyProtocolViewModel delivers the agreement and policy links, which onCreate copies into static
 * Api fields. The clickable spans built by getProtocolStr read those fields only when tapped, so
 * links that arrive after the text was built still work.
 */
package com.dorronor.common.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.findNavController
import com.dorronor.common.dialog.ImageCodeDialog
import com.dorronor.common.utils.Api
import com.dorronor.common.utils.obtainViewModel
import com.dorronor.common.viewmodel.ValidateCodeViewModel
import com.dorronor.common.utils.ToastUtil
import com.dorronor.mall.activity.WebActivity
import com.dorronor.waimai.R
import com.dorronor.waimai.model.MyProtocolViewModel

class Login2Activity : AppCompatActivity() {
    companion object {
        @JvmStatic
        fun goLogin(context: Context?) {
            if (context == null) {
                return
            }
            val i = Intent(context, Login2Activity::class.java)
            if (context !is Activity) {
                // Assigning flags replaces any flags already on the intent rather than adding to
                // them.
                i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(i)
            } else {
                context.startActivity(i)
                context.overridePendingTransition(R.anim.login_in, R.anim.empty_out)
            }
        }

        /**
         * Joins protocol_1 as plain text, protocol_2 as a span opening Api.protocol and protocol_3
         * as a span opening Api.privacy_policy. The TextView showing the result needs a movement
         * method such as LinkMovementMethod, or taps on the spans do nothing.
         */
        fun getProtocolStr(context: Context): CharSequence {
            val builder = SpannableStringBuilder(context.getString(R.string.protocol_1))
            val protocolStr = context.getString(R.string.protocol_2)
            builder.append(protocolStr, object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // The link is read when the span is tapped, not when the text is built. If it
                    // is still null, a toast is shown and no page opens.
                    val mShowWeb = Api.protocol
                    if (mShowWeb != null) {
                        context.startActivity(WebActivity.buildIntentWithoutFlag(context, mShowWeb))
                    } else {
                        ToastUtil.show("未获取到链接，请稍后尝试")
                    }
                }

                override fun updateDrawState(ds: TextPaint) {
                    // super applies the default link color and underline. The color is then
                    // replaced with color_999999, and the underline is kept.
                    super.updateDrawState(ds)
                    ds.color = ContextCompat.getColor(context, R.color.color_999999)
                }
            }, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            val policyStr = context.getString(R.string.protocol_3)
            builder.append(policyStr, object : ClickableSpan() {
                override fun onClick(widget: View) {
                    val mShowWeb = Api.privacy_policy
                    if (mShowWeb != null) {
                        context.startActivity(WebActivity.buildIntentWithoutFlag(context, mShowWeb))
                    } else {
                        ToastUtil.show("未获取到链接，请稍后尝试")
                    }
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = ContextCompat.getColor(context, R.color.color_999999)
                }
            }, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            return builder
        }
    }

    private lateinit var codeViewModel:ValidateCodeViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login2)
        codeViewModel = obtainViewModel(ValidateCodeViewModel::class.java)
        // The dialog opens only on a true value, so posting false clears the request without
        // showing anything.
        codeViewModel.showImageCodeFlag.observe(this, Observer {
            if (it) {
                showImageCodeDialog()
            }
        })
        // Any emitted value counts as success. A caller that started this screen for a result
        // receives RESULT_OK.
        codeViewModel.loginSuccessFlag.observe(this,Observer{
            setResult(Activity.RESULT_OK)
            Toast.makeText(this,R.string.login_success,Toast.LENGTH_SHORT).show()
            finish()
        })

        val myProtocolViewModel = ViewModelProviders.of(this).get(MyProtocolViewModel::class.java)
        myProtocolViewModel.content.observe(this, Observer {
            // If reading it.data throws, for example when data is null, the exception happens at
            // the log line before any assignment, so the Api fields keep their earlier values.
            try {
                Log.d("jyw", "initData: 数据发生变化了... "+it.data.privacy_protocol)
                Api.privacy_protocol = it.data.privacy_protocol
                Api.privacy_policy = it.data.privacy_policy
                Api.protocol = it.data.protocol
            } catch (e: Exception) {
            }
        })
    }

    private fun showImageCodeDialog(){
        ImageCodeDialog(this).apply {
            // The confirm callback passes the typed image code as it, and the run block supplies
            // the phone number as this. With no phone number set, no request is made.
            onConfirmClickListener = {
                codeViewModel.phoneNum.value?.run {
                    codeViewModel.getValidateCode(this,it)
                }
            }
        }.run {
            show()
        }
    }
    override fun onSupportNavigateUp(): Boolean {
        return findNavController(R.id.login_host_fragment).navigateUp()
    }
}
