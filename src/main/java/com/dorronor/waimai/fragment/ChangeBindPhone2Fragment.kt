/*
 * Runs the second step of changing the bound phone number, where the user types the validation
 * code sent to the new number and submits it through LoginViewModel. The new number and the
 * countdown for resending come from ValidateCodeViewModel, fetched through the activity, and the
 * retry button calls it again. On a result from changeBindPhoneFlag, the fragment drops the token
 * and the stored user, then ends the activity with RESULT_OK.
 */
package com.dorronor.waimai.fragment

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.dorronor.common.utils.Api
import com.dorronor.common.utils.Utils
import com.dorronor.common.utils.obtainViewModel
import com.dorronor.common.viewmodel.LoginViewModel
import com.dorronor.common.viewmodel.ValidateCodeViewModel
import com.dorronor.waimai.R
import com.orhanobut.hawk.Hawk
import kotlinx.android.synthetic.main.fragment_change_bind_phone2.*

class ChangeBindPhone2Fragment : Fragment() {

    private lateinit var loginViewModel: LoginViewModel
    private lateinit var codeViewModel: ValidateCodeViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_change_bind_phone2, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView(){

        etValidateCode.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(
                s: CharSequence?, start: Int,
                count: Int, after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?, start: Int,
                before: Int, count: Int
            ) {
                ivClean.visibility = if (TextUtils.isEmpty(s)) View.INVISIBLE else View.VISIBLE

                tvSubmit.isEnabled = (s != null && s.length >= 6)
            }

        })

        ivClean.setOnClickListener {
            etValidateCode.setText(null)
        }

        tvSubmit.setOnClickListener {
            // Sends the number shown in tvNewPhone, which the phoneNum observer fills, together
            // with the typed code; the button is enabled only once the code has 6 or more
            // characters.
            loginViewModel.changeBindPhone(tvNewPhone.text.toString(),
                etValidateCode.text.toString())
        }

        tvRetry.setOnClickListener {
            codeViewModel.getValidateCode(tvNewPhone.text.toString())
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        codeViewModel = activity!!.obtainViewModel(ValidateCodeViewModel::class.java)
        // Unlike codeViewModel, this one is obtained through the fragment itself rather than
        // through the activity.
        loginViewModel = obtainViewModel(LoginViewModel::class.java)

        initObserver()
    }

    private fun initObserver() {
        codeViewModel.phoneNum.observe(viewLifecycleOwner, Observer {
            tvNewPhone.text = it
        })

        codeViewModel.servicePhone.observe(viewLifecycleOwner, Observer {
            tvServicePhone.text =it
        })

        codeViewModel.countDownResult.observe(viewLifecycleOwner,
            Observer {
                // Example: a value of 30 disables the retry button and shows 30 through the
                // countdown format, while 0 or below enables it and restores the default label.
                tvRetry.isEnabled = it <= 0
                if(it > 0){
                    tvRetry.text = getString(R.string.countdown_tip_format, it)
                } else{
                    tvRetry.setText(R.string.重新获取)
                }
            })

        // The emitted value is not read, so any emission sets the token and the stored "user"
        // record to null before the activity returns RESULT_OK and finishes.
        loginViewModel.changeBindPhoneFlag.observe(viewLifecycleOwner, Observer {
            Api.TOKEN = null
            Hawk.put("user", null)

            // The let block is skipped when the fragment has no activity, so no result is set in
            // that case.
            activity?.let{
                it.setResult(Activity.RESULT_OK)
                it.finish()
            }
        })

        // This listener is attached here rather than in initView, which works because
        // onActivityCreated runs after onViewCreated has created the view.
        tvServicePhone.setOnClickListener {
            Utils.platformPhone(context,tvServicePhone.text.toString())
        }
    }
}
