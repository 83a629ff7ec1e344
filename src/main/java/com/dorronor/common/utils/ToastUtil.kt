/*
 * Null or empty messages are dropped. The resource overload resolves its string first and then
 * takes the same path.
 */
package com.dorronor.common.utils

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.widget.Toast
import androidx.annotation.StringRes
import com.dorronor.waimai.MyApplication

/** Short toasts from any thread, shown on the main thread with the application context. */
object ToastUtil {
    private val handler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun show(msg: String?) {
        if (TextUtils.isEmpty(msg)) return
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(MyApplication.getContext(), msg, Toast.LENGTH_SHORT).show()
        } else {
            // Re-enters show on the main thread, where the looper check then passes.
            handler.post { show(msg) }
        }
    }

    @JvmStatic
    fun show(@StringRes resId: Int) {
        show(MyApplication.getContext().getString(resId))
    }
}
