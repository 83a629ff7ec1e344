/*
 * Shows an image captcha and returns the typed code. On create it posts the "magic/verify" request
 * to Api.BASE_URL and puts the returned bitmap in the image view; tapping the image repeats the
 * request to get a new picture. Confirm passes non-empty text to onConfirmClickListener and then
 * dismisses.
 */
package com.dorronor.common.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.dorronor.common.utils.Api
import com.dorronor.waimai.R
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.BitmapCallback
import com.lzy.okgo.model.Response
import kotlinx.android.synthetic.main.dialog_image_code_layout.*

class ImageCodeDialog(context: Context) : Dialog(context, R.style.Dialog) {

    var onConfirmClickListener:((String)->Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_image_code_layout)
        val ivImage = findViewById<ImageView>(R.id.ivImage)
        requestImageCode(ivImage)
        findViewById<TextView>(R.id.tvCancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            // Empty input shows a hint and keeps the dialog open; only non-empty text reaches the
            // listener.
            if (TextUtils.isEmpty(etCode.text.toString())) {
                Toast.makeText(context, R.string.please_input_validate_code, Toast.LENGTH_SHORT).show()
            } else {
                onConfirmClickListener?.invoke(etCode.text.toString())
                dismiss()
            }
        }
        findViewById<ImageView>(R.id.ivImage).setOnClickListener {
            requestImageCode(it as ImageView)
        }
    }

    private fun requestImageCode(iv:ImageView) {
        // The request is tagged with the dialog's context, so OkGo calls can cancel it by that
        // tag. Only success is handled, so a failed load leaves the current image in place.
        OkGo.post<Bitmap>(Api.BASE_URL)
                .tag(context)
                .params("API", "magic/verify")
                .execute(object : BitmapCallback() {
                    override fun onSuccess(response: Response<Bitmap>) {
                        iv.setImageBitmap(response.body())
                    }
                })
    }
}
