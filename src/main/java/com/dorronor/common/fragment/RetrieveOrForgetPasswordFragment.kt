/*
 * Drives one screen for two flows chosen by a type argument: changing the password of a signed-in
 * user, whose phone number comes from the code view model, or resetting it for a phone number the
 * user types. onActivityCreated must fill both view model fields before initObserver and initView
 * run, because both use them. Every text change re-checks whether the confirm button is enabled.
 * Confirm passes the fields to the login view model, whose success flags either pop the navigation
 * stack or finish the activity and open login. Send-code asks the code view model for an SMS, and
 * its countdown drives that button's text and enabled state.
 */
package com.dorronor.common.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.Navigation
import com.dorronor.common.utils.Utils
import com.dorronor.common.utils.obtainViewModel
import com.dorronor.common.viewmodel.LoginViewModel
import com.dorronor.common.viewmodel.ValidateCodeViewModel
import com.dorronor.waimai.R
import kotlinx.android.synthetic.main.fragment_retrieve_or_forget_password.*

/**
 * 该Fragment用于修改密码(已登录)和找回密码(未登录)
 */
class RetrieveOrForgetPasswordFragment : Fragment() {

    /**
     * 参数:
     * [ARG_KEY_TYPE]:类型
     */
    companion object {

        /**
         * Only this exact value selects modify mode; any other value, or none, gives the forget
         * flow.
         */
        const val TYPE_MODIFY_PASSWORD = "modifyPassword"
        const val TYPE_FORGET_PASSWORD = "forgetPassword"

        /**
         * Key written by buildArgs and read back in initView.
         */
        private const val ARG_KEY_TYPE = "type"

        /**
         *  参数:
         *  @param type 类型:[TYPE_MODIFY_PASSWORD] or [TYPE_FORGET_PASSWORD]
         */
        fun buildArgs(type: String): Bundle {
            // The returned bundle is meant as the fragment's arguments, which initView reads.
            return Bundle().apply {
                putString(ARG_KEY_TYPE, type)
            }
        }
    }

    // Set once in initView; every listener and changeButtonState branch on it, so it must be set
    // before any of them fires.
    private var isModifyType: Boolean = false
    private lateinit var codeViewModel: ValidateCodeViewModel
    private lateinit var loginViewModel: LoginViewModel

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_retrieve_or_forget_password, container, false)

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Requested on the activity, while LoginViewModel below is requested on this fragment.
        activity!!.obtainViewModel(ValidateCodeViewModel::class.java).apply {
            codeViewModel = this
        }
        this.obtainViewModel(LoginViewModel::class.java).apply {
            loginViewModel = this
        }
        // Observers are registered before initView, so any values the view models already hold are
        // shown first.
        initObserver()
        initView()
    }

    private fun initView() {
        // A null bundle or missing key compares unequal, so the screen falls back to the forget
        // flow.
        isModifyType = arguments?.getString(ARG_KEY_TYPE) == TYPE_MODIFY_PASSWORD
        // Modify mode shows a tip with the known number instead of the phone input group.
        tvPhoneNumTip.visibility = if (isModifyType) View.VISIBLE else View.GONE
        groupForget.visibility = if (isModifyType) View.GONE else View.VISIBLE
        title_tv.setText(if (isModifyType) R.string.retrieve_password else R.string.forget_password)
        etPhoneNum.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                ivCleanPhoneNum.visibility =
                    if (TextUtils.isEmpty(etPhoneNum.text)) View.INVISIBLE else View.VISIBLE
                changeButtonState()
            }

            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        })

        etValidateCode.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                ivCleanCode.visibility =
                    if (TextUtils.isEmpty(etValidateCode.text)) View.INVISIBLE else View.VISIBLE
                changeButtonState()
            }

            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        })
        etPasswordWord.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                ivCleanPassword.visibility =
                    if (TextUtils.isEmpty(etPasswordWord.text)) View.INVISIBLE else View.VISIBLE
                changeButtonState()
            }

            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        })
        ivShowPassword.setOnClickListener {
            // The tag is null on first tap, which counts as hidden, so the first tap reveals the
            // password.
            val passwordShown = it.tag as? Boolean ?: false
            it.tag = !passwordShown
            if (!passwordShown) {
                (it as ImageView).setImageResource(R.mipmap.icon_eyes_hidden)
                etPasswordWord.transformationMethod = HideReturnsTransformationMethod.getInstance();
            } else {
                (it as ImageView).setImageResource(R.mipmap.icon_eyes_show)
                etPasswordWord.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            // Puts the cursor back at the end of the text after the display mode switches.
            etPasswordWord.text?.let {
                etPasswordWord.setSelection(etPasswordWord.text.length)
            }
        }
        tvConfirm.setOnClickListener {
            if (isModifyType) {
                //修改密码
                loginViewModel.retrievePassword(
                    etValidateCode.text.toString(),
                    etPasswordWord.text.toString(),
                    context
                )
            } else {
                //找回密码
                loginViewModel.forgetPassword(
                    etPhoneNum.text.toString(),
                    etValidateCode.text.toString(),
                    etPasswordWord.text.toString(),
                    context
                )
            }
        }

        tvSendCode.setOnClickListener {
            if (isModifyType) {
                // Modify mode sends to the number held by the view model; if none is set, nothing
                // is sent.
                codeViewModel.phoneNum.value?.let { phoneNumStr ->
                    codeViewModel.getValidateCode(phoneNumStr)
                }
            } else {
                // Forget mode sends only once at least 11 characters are typed.
                if (etPhoneNum.text != null && etPhoneNum.text.length >= 11) {
                    codeViewModel.getValidateCode(etPhoneNum.text.toString())
                }
            }
        }

        back_iv.setOnClickListener {
            // Modify mode leaves the whole activity; forget mode only pops this destination.
            if (isModifyType) {
                activity?.finish()
            } else {
                Navigation.findNavController(it).navigateUp();
            }
        }

        ivCleanCode.setOnClickListener {
            etValidateCode.setText(null)
        }
        ivCleanPassword.setOnClickListener {
            etPasswordWord.setText(null)
        }
        ivCleanPhoneNum.setOnClickListener {
            etPhoneNum.setText(null)
        }

    }

    private fun changeButtonState() {
        val phoneNum = etPhoneNum.text ?: ""
        val code = etValidateCode.text ?: ""
        val password = etPasswordWord.text ?: ""
        // Example: forget mode with a 10-character phone, 6-character code and 8-character
        // password stays disabled; in modify mode the phone length is ignored, so the same input
        // enables it.
        tvConfirm.isEnabled =
            (isModifyType || phoneNum.length >= 11) && password.length >= 6 && code.length >= 6
    }

    private fun initObserver() {
        //国际区号
        codeViewModel.internationalCode.observe(viewLifecycleOwner, Observer {
            tvInternationalCode.text = "+$it";
        })
        //手机号码
        codeViewModel.phoneNum.observe(viewLifecycleOwner, Observer {
            // Falls back to 86 when the phone number arrives before any international code.
            val internationalCode = codeViewModel.internationalCode.value ?: "86";
            tvPhoneNumTip.text =
                getString(
                    R.string.validate_tip_format2,
                    internationalCode,
                    it
                );
        })

        //倒计时
        codeViewModel.countDownResult.observe(viewLifecycleOwner, Observer {
            tvSendCode.setTextColor(
                ContextCompat.getColorStateList(
                    context!!, R.color.text_color_code_selector
                )
            )
            // Example: a value of 30 disables the button and shows the countdown text; 0 or less
            // enables it and shows the retry label.
            tvSendCode.isEnabled = it <= 0L
            if (it > 0) {
                tvSendCode.text = getString(R.string.countdown_tip_format, it)
            } else {
                tvSendCode.setText(R.string.重新获取);
            }

        })

        // The emitted value is ignored; every emission leaves this screen.
        loginViewModel.forgetPasswordFlag.observe(viewLifecycleOwner, Observer {
            view?.let {
                Navigation.findNavController(it).navigateUp()
            };
        })

        loginViewModel.modifyPasswordSuccessFlag.observe(viewLifecycleOwner, Observer {
            // Finishes the current activity, then opens the login screen from the shared intent
            // helper.
            activity?.finish()
            startActivity(Utils.getLoginIntent(context))
        })

    }

}
