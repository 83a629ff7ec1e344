/*
 * Screen where the user types a code sent to a phone number, then either logs in with it or binds
 * a WeChat account, depending on the type stored by buildArgs. ValidateCodeViewModel is obtained
 * through the activity and supplies the phone number, country code, resend countdown and WeChat
 * auth info. LoginViewModel is obtained through the fragment and performs login and binding.
 */
package com.dorronor.common.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import com.dorronor.common.utils.obtainViewModel
import com.dorronor.common.viewmodel.LoginViewModel
import com.dorronor.common.viewmodel.ValidateCodeViewModel
import com.dorronor.waimai.R
import kotlinx.android.synthetic.main.fragment_input_validate_code.*

/**
 * description ： 输入验证码Fragment。
 */
class InputValidateCodeFragment : Fragment() {

    private lateinit var codeViewModel: ValidateCodeViewModel

    private lateinit var loginViewModel: LoginViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_input_validate_code, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        loginViewModel = obtainViewModel(LoginViewModel::class.java)
        codeViewModel = activity!!.obtainViewModel(ValidateCodeViewModel::class.java)
        // Set here and cleared in onDestroy rather than onDestroyView, so it stays true while the
        // fragment sits on a back stack without a view.
        codeViewModel.inputCodeWindow = true
        initObserver()
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        codeViewModel.inputCodeWindow = false
    }

    private fun initObserver() {
        // Observers use viewLifecycleOwner so they detach when the view goes; the country code
        // falls back to "+86" when unset.
        codeViewModel.phoneNum.observe(viewLifecycleOwner) { phoneNum ->
            val internationalCode: String = codeViewModel.internationalCode.value ?: "+86"
            tvTip.text =
                getString(R.string.validate_tip_format, internationalCode, phoneNum)
        }

        codeViewModel.countDownResult.observe(viewLifecycleOwner) {
            // While the count is above zero, retry stays disabled and shows it through
            // countdown_tip_format; at zero or below it is enabled and shows the retry text.
            tvRetry.isEnabled = it <= 0
            if (it > 0) {
                tvRetry.text = getString(R.string.countdown_tip_format, it)
            } else {
                tvRetry.setText(R.string.重新获取)
            }
        }

        // Only a true value is forwarded to the shared model; false does nothing.
        loginViewModel.loginSuccessFlag.observe(viewLifecycleOwner) {
            if (it) {
                codeViewModel.markLoginSuccess()
            }
        }
    }

    private fun initView() {
        tvRetry.setOnClickListener {
            // A tap before any phone number is known does nothing.
            val phoneNum = codeViewModel.phoneNum.value ?: return@setOnClickListener
            codeViewModel.getValidateCode(phoneNum)
        }

        back_iv.setOnClickListener {
            Navigation.findNavController(it).navigateUp()
        }

        // With no arguments or an unknown type, a finished code is ignored.
        vcvCode.setInputFinishCallback { validateCode ->
            when (arguments?.getString(ARGS_KEY_TYPE)) {
                TYPE_VALIDATE_CODE_LOGIN -> {
                    // The login path requires phoneNum to be set; !! throws if it is null.
                    val phoneNum = codeViewModel.phoneNum.value!!
                    loginViewModel.loginByValidateCode(phoneNum, validateCode, context)
                }
                TYPE_WECHAT_BIND -> {
                    val weChatAuthInfo = codeViewModel.weChatAuthInfo
                    val phoneNum = codeViewModel.phoneNum.value
                    // Binding is skipped silently unless both the auth info and a non-empty phone
                    // number exist.
                    if (weChatAuthInfo != null && !TextUtils.isEmpty(phoneNum)) {
                        loginViewModel.bindWeChat(weChatAuthInfo, phoneNum!!, validateCode, context)
                    }
                }
            }
        }
    }

    companion object {
        private const val ARGS_KEY_TYPE = "type"

        const val TYPE_VALIDATE_CODE_LOGIN = "validateCodeLogin"

        const val TYPE_WECHAT_BIND = "weChatBind"

        /**
         * Callers pass one of the two TYPE_ constants; initView reads it back under ARGS_KEY_TYPE
         * from this fragment's arguments.
         */
        fun buildArgs(type: String): Bundle {
            return Bundle().apply {
                putString(ARGS_KEY_TYPE, type)
            }
        }
    }
}
