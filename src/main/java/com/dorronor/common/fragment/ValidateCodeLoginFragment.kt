/*
 * First login page: the user types a phone number, and the get-code button, enabled at 11 or more
 * characters, asks ValidateCodeViewModel to send an SMS. When sendSmsSuccessFlag turns true, the
 * fragment resets it and navigates to the code entry page in code-login mode. Other links open
 * password login or close the activity.
 */
package com.dorronor.common.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.Navigation
import com.dorronor.common.utils.obtainViewModel
import com.dorronor.common.viewmodel.ValidateCodeViewModel
import com.dorronor.waimai.R
import kotlinx.android.synthetic.main.fragment_validate_code_login.*

/**
 * 验证码登录(登录页的起始页)：输入手机号，短信发送成功后进入输入验证码页面；也可切换到密码登录。
 */
class ValidateCodeLoginFragment : Fragment() {

    private lateinit var codeViewModel: ValidateCodeViewModel

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_validate_code_login, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Taken from the activity rather than the fragment, so its state outlives this page and is
        // shared with any fragment of the activity that obtains it the same way.
        codeViewModel = activity!!.obtainViewModel(ValidateCodeViewModel::class.java)

        codeViewModel.internationalCode.observe(viewLifecycleOwner, Observer {
            tvInternationalCode.text = "+$it"
        })
        codeViewModel.sendSmsSuccessFlag.observe(viewLifecycleOwner, Observer {
            if (it) {
                // Reset first, so coming back here does not move on again.
                codeViewModel.sendSmsSuccessFlag.value = false
                Navigation.findNavController(requireView()).navigate(
                    R.id.action_input_validate_code,
                    InputValidateCodeFragment.buildArgs(InputValidateCodeFragment.TYPE_VALIDATE_CODE_LOGIN)
                )
            }
        })

        etPhoneNum.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Only the length is checked: an 11-character entry enables the button, 10
                // characters keep it off, and longer input also passes.
                tvGetValidateCode.isEnabled = s != null && s.length >= 11
                ivCleanPhoneNum.visibility = if (s.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
            }

            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        })
        ivCleanPhoneNum.setOnClickListener {
            // Clearing the text also runs onTextChanged, which disables the button and hides this
            // icon.
            etPhoneNum.setText(null)
        }
        tvGetValidateCode.setOnClickListener {
            codeViewModel.getValidateCode(etPhoneNum.text.toString())
        }
        tvAccountLogin.setOnClickListener {
            Navigation.findNavController(it).navigate(R.id.action_account_login)
        }
        ivBack.setOnClickListener {
            activity?.finish()
        }
    }
}
