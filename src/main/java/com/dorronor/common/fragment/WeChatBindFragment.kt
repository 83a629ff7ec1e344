/*
 * Lets the user type a phone number, asks the activity-level code view model to send an SMS code
 * to it, and moves on to the code input screen in WeChat bind mode once sending succeeds.
 * onActivityCreated fills the view model field before registering observers and listeners, since
 * both use it.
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
import kotlinx.android.synthetic.main.fragment_we_chat_bind.*

class WeChatBindFragment : Fragment() {

    private lateinit var codeViewModel: ValidateCodeViewModel

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_we_chat_bind, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Requested on the activity, so its state is shared with other fragments of that activity
        // that ask for it the same way.
        activity!!.obtainViewModel(ValidateCodeViewModel::class.java).apply {
            codeViewModel = this
        }

        initObserver()

        etPhoneNum.addTextChangedListener(object : TextWatcher {

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The send button is enabled only at 11 or more characters, and the clear icon
                // shows whenever the field is not empty.
                tvGetValidateCode.isEnabled = s != null && s.length >= 11
                if (s != null && s.length > 0) {
                    ivCleanPhoneNum.visibility = View.VISIBLE
                } else {
                    ivCleanPhoneNum.visibility = View.INVISIBLE
                }
            }

            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        })
        ivCleanPhoneNum.setOnClickListener {
            etPhoneNum.setText(null)
        }
        tvGetValidateCode.setOnClickListener {
            // No length check is made here; the button's enabled state set by the watcher above
            // gates this call.
            codeViewModel.getValidateCode(etPhoneNum.text.toString())
        }

        title_tv.setText(R.string.微信绑定);

        back_iv.setOnClickListener {
            Navigation.findNavController(it).navigateUp()
        }
    }

    private fun initObserver() {

        // Shown with a leading plus sign in front of the code.
        codeViewModel.internationalCode.observe(this.viewLifecycleOwner, Observer {
            tvInternationalCode.text = "+$it"
        })

        codeViewModel.sendSmsSuccessFlag.observe(this.viewLifecycleOwner, Observer {
            // Only a true value navigates; the reset below sets false, which this check ignores.
            if (it) {
                view?.let { rootView ->
                    Navigation.findNavController(rootView)
                        .navigate(
                            R.id.action_input_validate_code2,
                            InputValidateCodeFragment.buildArgs(InputValidateCodeFragment.TYPE_WECHAT_BIND)
                        )
                    // Reset, so coming back here does not move on again.
                    codeViewModel.sendSmsSuccessFlag.value = false
                }
            }
        })
    }
}
