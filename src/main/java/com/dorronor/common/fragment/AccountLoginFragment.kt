/*
 * Drives a phone-and-password login screen and a WeChat login path inside a navigation graph. Text
 * watchers on both fields keep the login button and the clear icons in step with the typed text,
 * and each login action first checks the protocol checkbox. Credentials go to LoginViewModel,
 * while an activity-scoped ValidateCodeViewModel holds the international code shown here, the
 * WeChat auth data and the login-success mark. Observers on LoginViewModel react to results by
 * marking success or, when a WeChat account still needs binding, navigating to the binding screen.
 */
package com.dorronor.common.fragment

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.Navigation
import com.dorronor.common.activity.Login2Activity
import com.dorronor.common.model.WeChatLoginBean
import com.dorronor.common.utils.ProgressDialogUtil
import com.dorronor.common.utils.ToastUtil
import com.dorronor.common.utils.obtainViewModel
import com.dorronor.common.viewmodel.LoginViewModel
import com.dorronor.common.viewmodel.ValidateCodeViewModel
import com.dorronor.waimai.R
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.bean.SHARE_MEDIA

class AccountLoginFragment : Fragment() {
    /**
     * Taken from the activity, so other fragments of the same activity share this instance,
     * including the WeChat auth info stored on it.
     */
    private lateinit var codeViewModel: ValidateCodeViewModel
    private lateinit var loginViewModel: LoginViewModel

    /**
     * Shows a toast when the box is unchecked; callers return early on false, so no login request
     * starts without consent.
     */
    private fun checkPolicy() : Boolean {
        val checked = requireView().findViewById<AppCompatCheckBox>(R.id.cbProtocol).isChecked
        if (!checked) Toast.makeText(requireContext(), "请先同意《用户政策》和《隐私协议》", Toast.LENGTH_SHORT).show()
        return checked
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_account_login, container, false)
    }

    /**
     * Both view models must be assigned before initObserver and initView, because those methods
     * read these lateinit fields.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        codeViewModel = requireActivity().obtainViewModel(ValidateCodeViewModel::class.java)
        loginViewModel = obtainViewModel(LoginViewModel::class.java)
        initObserver()
        initView()
    }

    private fun initView() {
        requireView().findViewById<ImageView>(R.id.ivBack).setOnClickListener{
            activity?.finish()
        }
        requireView().findViewById<TextView>(R.id.tvValidateCodeLogin).setOnClickListener{
            Navigation.findNavController(it).navigateUp()
        }

        requireView().findViewById<EditText>(R.id.etPhoneNum).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Enabled needs at least 11 phone characters and 6 or more password characters, as in
            // the password watcher below.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val phoneNum = requireView().findViewById<EditText>(R.id.etPhoneNum).text
                requireView().findViewById<TextView>(R.id.tvLogin).isEnabled = phoneNum != null &&
                        phoneNum.length >= 11 && requireView().findViewById<EditText>(R.id.etPasswordWord).text.length >= 6
                // The clear icon shows while the phone field holds any text; INVISIBLE keeps its
                // space in the layout.
                requireView().findViewById<ImageView>(R.id.ivCleanPhoneNum).visibility = if (phoneNum?.length ?: 0 > 0) View.VISIBLE else View.INVISIBLE
            }
        })

        requireView().findViewById<EditText>(R.id.etPasswordWord).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val phoneNum = requireView().findViewById<EditText>(R.id.etPhoneNum).text
                val password = requireView().findViewById<EditText>(R.id.etPasswordWord).text
                // This is recomputed here because the password may be the field completed last;
                // e.g. with 11 phone digits present, typing the sixth password character enables
                // the button.
                requireView().findViewById<TextView>(R.id.tvLogin).isEnabled = phoneNum != null &&
                        phoneNum.length >= 11 && !TextUtils.isEmpty(password) && password.length >= 6
                requireView().findViewById<ImageView>(R.id.ivCleanPassword).visibility = if (TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.etPasswordWord).text)) View.INVISIBLE else View.VISIBLE
            }
        })

        requireView().findViewById<ImageView>(R.id.ivCleanPhoneNum).setOnClickListener{
            // Clearing fires the phone watcher, which hides this icon and disables the login
            // button.
            requireView().findViewById<EditText>(R.id.etPhoneNum).setText(null)
        }

        requireView().findViewById<ImageView>(R.id.ivCleanPassword).setOnClickListener{
            requireView().findViewById<EditText>(R.id.etPasswordWord).setText(null)
        }

        requireView().findViewById<TextView>(R.id.tvLogin).setOnClickListener{
            // Sends the raw field texts; the button's enabled state has already required the
            // minimum lengths.
            if (!checkPolicy()) return@setOnClickListener
            loginViewModel.loginByAccount(requireView().findViewById<EditText>(R.id.etPhoneNum).text.toString(),
                    requireView().findViewById<EditText>(R.id.etPasswordWord).text.toString(), context)
        }

        // 显示隐藏密码
        requireView().findViewById<ImageView>(R.id.ivShowPassword).setOnClickListener{
            // The tag holds whether the password is visible, with no tag meaning hidden; the first
            // tap flips it to true and shows plain text with the hidden-eye icon.
            var showPassword = it.tag as? Boolean ?: false
            it.tag = !showPassword
            showPassword = !showPassword
            if (showPassword) {
                requireView().findViewById<EditText>(R.id.etPasswordWord).transformationMethod = HideReturnsTransformationMethod.getInstance()
                (it as ImageView).setImageResource(R.mipmap.icon_eyes_hidden)
            } else {
                (it as ImageView).setImageResource(R.mipmap.icon_eyes_show)
                requireView().findViewById<EditText>(R.id.etPasswordWord).transformationMethod = PasswordTransformationMethod.getInstance()
            }
            // Puts the caret at the end of the password after the transformation switches.
            if (requireView().findViewById<EditText>(R.id.etPasswordWord).text != null) requireView().findViewById<EditText>(R.id.etPasswordWord).setSelection(requireView().findViewById<EditText>(R.id.etPasswordWord).text.length)
        }

        // 微信登录
        requireView().findViewById<ImageView>(R.id.ivWechat).setOnClickListener{
            if (!checkPolicy()) return@setOnClickListener
            // The tag keeps the time of the last accepted tap, and -500 lets the first tap pass.
            // E.g. after a tap accepted at 1000 ms, a tap at 1300 ms is ignored and one at 1600 ms
            // proceeds. Ignored taps don't update the stored time.
            val time = it.tag as? Long ?: -500L
            if (System.currentTimeMillis() - time > 500) {
                it.tag = System.currentTimeMillis()
                doWeChatLogin()
            }
        }

        // 忘记密码
        requireView().findViewById<TextView>(R.id.tvForgetPassword).setOnClickListener{
            // Opens the retrieve-password screen in its forget-password mode, using arguments
            // built by that fragment.
            Navigation.findNavController(it).navigate(R.id.action_forget_password, RetrieveOrForgetPasswordFragment.buildArgs(RetrieveOrForgetPasswordFragment.TYPE_FORGET_PASSWORD))
        }

        // 用户政策和隐私协议
        requireView().findViewById<TextView>(R.id.tvProtocol).text = Login2Activity.getProtocolStr(requireContext())
        // LinkMovementMethod lets the clickable spans in the protocol text receive taps, and the
        // transparent highlight hides the tap background.
        requireView().findViewById<TextView>(R.id.tvProtocol).movementMethod = LinkMovementMethod.getInstance()
        requireView().findViewById<TextView>(R.id.tvProtocol).highlightColor = Color.TRANSPARENT
    }

    private fun doWeChatLogin() {
        // Does nothing while the fragment has no activity. The progress dialog opened in onStart
        // is closed by whichever of complete, cancel or error arrives.
        activity?.let {
            loginViewModel.doWeChatAuth(it, object : UMAuthListener {
                override fun onStart(platform: SHARE_MEDIA?) {
                    ProgressDialogUtil.showProgressDialog(context)
                }

                override fun onComplete(platform: SHARE_MEDIA?, action: Int, data: Map<String, String>?) {
                    ProgressDialogUtil.dismiss(context)
                    // With null data, only the progress dialog closes. The auth info is saved on
                    // the shared view model before the login call, because the bind navigation
                    // below proceeds only when it is set.
                    data?.let {
                        val authInfo = WeChatLoginBean().apply {
                            openid = data["openid"]
                            unionid = data["unionid"]
                            name = data["name"]
                            imageUrl = data["profile_image_url"]
                        }
                        codeViewModel.weChatAuthInfo = authInfo
                        loginViewModel.loginByWeChat(authInfo, context)
                    }
                }

                override fun onCancel(platform: SHARE_MEDIA?, action: Int) {
                    ProgressDialogUtil.dismiss(context)
                    ToastUtil.show(getString(R.string.授权取消))
                }

                override fun onError(platform: SHARE_MEDIA?, action: Int, t: Throwable?) {
                    ProgressDialogUtil.dismiss(context)
                    ToastUtil.show(getString(R.string.授权失败))
                    t?.printStackTrace()
                }
            })
        }
    }

    private fun initObserver() {
        codeViewModel.internationalCode.observe(viewLifecycleOwner, Observer {
            // Shows the code with a plus sign, e.g. 86 becomes "+86".
            requireView().findViewById<TextView>(R.id.tvInternationalCode).text = "+$it"
        })
        loginViewModel.loginSuccessFlag.observe(viewLifecycleOwner, Observer {
            // Any emitted value marks success on the shared view model, whatever its content.
            codeViewModel.markLoginSuccess()
        })

        // 未绑定微信，跳转到绑定页面
        loginViewModel.needWeChatBindFlag.observe(viewLifecycleOwner, Observer {
            // Acts only on a true value while the view exists. Resetting the flag to false fires
            // this observer again, but takeIf stops it, and a later observer won't navigate on a
            // stale true.
            view?.takeIf { _ -> it }?.also { v ->
                codeViewModel.weChatAuthInfo?.let{
                    Navigation.findNavController(v).navigate(R.id.action_we_chat_bind2)
                }
                loginViewModel.needWeChatBindFlag.value = false
            }
        })
    }
}
