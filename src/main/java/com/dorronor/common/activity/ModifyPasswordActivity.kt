/*
 * Hosts the change-password screen by placing RetrieveOrForgetPasswordFragment in
 * TYPE_MODIFY_PASSWORD mode into fm_container. Before adding the fragment, it fills
 * ValidateCodeViewModel.phoneNum from the mobile of the Data saved in Hawk under "user". It also
 * shows an image-code dialog whenever the view model requests one.
 */
package com.dorronor.common.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.dorronor.common.dialog.ImageCodeDialog
import com.dorronor.common.fragment.RetrieveOrForgetPasswordFragment
import com.dorronor.common.model.Data
import com.dorronor.common.utils.obtainViewModel
import com.dorronor.common.viewmodel.ValidateCodeViewModel
import com.dorronor.waimai.R
import com.orhanobut.hawk.Hawk

class ModifyPasswordActivity : AppCompatActivity() {
    private lateinit var codeViewModel:ValidateCodeViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_modify_password)
        codeViewModel = obtainViewModel(ValidateCodeViewModel::class.java)
        codeViewModel.showImageCodeFlag.observe(this, Observer {
            if (it) {
                showImageCodeDialog()
            }
        })

        // This is null when no user is stored. phoneNum is then null, and confirming the
        // image-code dialog sends nothing.
        val mobile = Hawk.get<Data>("user")?.mobile
        // The number is set before commitNow attaches the fragment, so it is already in the view
        // model when the fragment is created.
        codeViewModel.phoneNum.value = mobile
        val args = RetrieveOrForgetPasswordFragment.buildArgs(RetrieveOrForgetPasswordFragment.TYPE_MODIFY_PASSWORD)
        val fragment = RetrieveOrForgetPasswordFragment()
        fragment.arguments = args
        supportFragmentManager.beginTransaction()
            .replace(R.id.fm_container, fragment)
            .commitNow()
    }

    private fun showImageCodeDialog(){
        // Confirming sends the typed code with the stored phone number to getValidateCode. It is
        // skipped while phoneNum is null.
        ImageCodeDialog(this).apply {
            onConfirmClickListener = {
                codeViewModel.phoneNum.value?.run {
                    codeViewModel.getValidateCode(this,it)
                }
            }
        }.run {
            show()
        }
    }
}
