/*
 * Runs the first step of changing the bound phone number by showing the stored user's current
 * mobile, taking a new number and asking ValidateCodeViewModel for a validation code. The view is
 * wired in onViewCreated, but codeViewModel is fetched from the activity and observed only in
 * onActivityCreated. So the click listener reads it only when tapped, after it has been assigned.
 * When sendSmsSuccessFlag becomes true, the fragment navigates to the next step and resets the
 * flag.
 */
package com.dorronor.waimai.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.Navigation
import com.dorronor.common.model.Data
import com.dorronor.common.utils.Utils
import com.dorronor.common.utils.obtainViewModel
import com.dorronor.common.viewmodel.ValidateCodeViewModel
import com.dorronor.waimai.R
import com.orhanobut.hawk.Hawk
import kotlinx.android.synthetic.main.fragment_change_bind_phone1.*

class ChangeBindPhone1Fragment : Fragment() {
    private lateinit var codeViewModel: ValidateCodeViewModel

    override fun onCreateView( inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?  ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_change_bind_phone1, container, false)
    }

    override fun onViewCreated( view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        codeViewModel = activity!!.obtainViewModel(ValidateCodeViewModel::class.java)

        initObserver()
    }

    private fun initObserver(){
        codeViewModel.sendSmsSuccessFlag.observe(
            viewLifecycleOwner,
            Observer { flag ->
                if(flag){
                    view?.let{ view->
                        Navigation.findNavController(view).navigate(
                            R.id.action_next_step)

                        // LiveData hands its latest value to each new observer, so leaving it true
                        // would navigate forward again as soon as this screen is shown again.
                        codeViewModel.sendSmsSuccessFlag.value = false
                    }
                }
            })

        codeViewModel.servicePhone.observe(viewLifecycleOwner, Observer {
            tvServicePhone.text = it
        })
    }

    private fun initView(){
        etNewPhone.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                ivClean.visibility = if(TextUtils.isEmpty(s)){
                    View.INVISIBLE
                } else{
                    View.VISIBLE
                }

                // Only a minimum length is checked: 10 characters keep the button disabled and 11
                // or more enable it, with no upper limit or digit check.
                tvNextStep.isEnabled = (s!=null && s.length >= 11)
            }

        })

        ivClean.setOnClickListener {
            etNewPhone.setText(null)
        }

        tvServicePhone.setOnClickListener {
            Utils.platformPhone(context, tvServicePhone.text.toString())
        }

        // The ?. call keeps a missing "user" record from throwing; phone is then null and is
        // passed to the format string as is.
        val user = Hawk.get<Data>("user")
        val phone = user?.mobile

        tvCurrentPhone.text = getString(R.string.current_phone_format, phone)

        tvNextStep.setOnClickListener {
            codeViewModel.getValidateCode(etNewPhone.text.toString())
        }
    }

}
