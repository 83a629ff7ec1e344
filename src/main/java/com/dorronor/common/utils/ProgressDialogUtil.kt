/*
 * Keeps at most one loading dialog app-wide, together with the context that opened it. Showing
 * again for that context while the dialog is up does nothing, and showing for another context
 * closes the old dialog first. dismiss acts only for the owning context.
 */
package com.dorronor.common.utils

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context

/** The loading dialog of a screen; nothing shows for a null context or one that is not a screen. */
object ProgressDialogUtil {
    private var dialog: ProgressDialog? = null
    private var owner: Context? = null

    fun create(context: Context?, cancelable: Boolean): ProgressDialog? {
        if (context !is Activity || context.isFinishing) return null
        return ProgressDialog(context).apply {
            setMessage("加载中...")
            setCancelable(cancelable)
            setCanceledOnTouchOutside(false)
        }
    }

    fun showProgressDialog(context: Context?) {
        if (owner === context && dialog?.isShowing == true) return
        dismiss(owner)
        dialog = create(context, true)?.apply { show() }
        // Owner stays null when create returned null, so a later dismiss from that context does
        // nothing.
        owner = context.takeIf { dialog != null }
    }

    fun dismiss(context: Context?) {
        if (context == null || owner !== context) return
        dialog?.dismiss()
        dialog = null
        owner = null
    }
}
