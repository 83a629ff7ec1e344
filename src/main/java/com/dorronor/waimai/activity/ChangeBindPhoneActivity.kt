/*
 * Hosts the navigation graph for changing the bound phone number and holds a
 * ValidateCodeViewModel. The optional service phone from the intent is copied into that view
 * model. Whenever the view model's showImageCodeFlag becomes true, an image-code dialog is shown,
 * and its confirmed code is sent with the current phoneNum to request a validation code. The
 * toolbar back button and system up both step back through the nav host before the activity
 * closes.
 */
package com.dorronor.waimai.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.navigation.findNavController
import com.dorronor.common.dialog.ImageCodeDialog
import com.dorronor.common.utils.obtainViewModel
import com.dorronor.common.viewmodel.ValidateCodeViewModel
import com.dorronor.waimai.R
import kotlin.jvm.JvmStatic

class ChangeBindPhoneActivity : AppCompatActivity() {

    private lateinit var codeViewModel: ValidateCodeViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_bind_phone)

        codeViewModel = obtainViewModel(ValidateCodeViewModel::class.java)

        // The service phone is copied only when the extra exists; buildIntent stores it even when
        // null, and getStringExtra then returns null, so the view model keeps its own value.
        intent.getStringExtra(INTENT_PARAM_SERVICE_PHONE)?.also {
            codeViewModel.servicePhone.value = it
        }

        // Bound to this activity's lifecycle, and a false value shows nothing.
        codeViewModel.showImageCodeFlag.observe(this, Observer {
            if (it) {
                showImageCodeDialog()
            }
        })

        findViewById<TextView>(R.id.title_tv).setText(R.string.换绑手机号)
        findViewById<ImageView>(R.id.back_iv).setOnClickListener {
            // navigateUp returns false at the start destination, so only then does the back button
            // close the activity.
            val result = findNavController(R.id.bind_host_fragment).navigateUp()
            if (!result) {
                finish();
            }
            Log.e("TAG", "reuslt:$result")
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        return findNavController(R.id.bind_host_fragment).navigateUp().also {
            Log.e("TAG", "result2:$it")
        }
    }

    private fun showImageCodeDialog() {
        val dialog = ImageCodeDialog(this)
        dialog.onConfirmClickListener = { imageCode ->
            codeViewModel.phoneNum.value?.let {
                codeViewModel.getValidateCode(it, imageCode)
            }
        }
        dialog.show()
    }

    companion object {
        private const val INTENT_PARAM_SERVICE_PHONE = "servicePhone"

        @JvmStatic
        fun buildIntent(context: Context, servicePhone: String?): Intent {
            return Intent(context, ChangeBindPhoneActivity::class.java).apply {
                putExtra(INTENT_PARAM_SERVICE_PHONE, servicePhone)
            }
        }
    }
}
