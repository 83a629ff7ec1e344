/*
 * A dialog built from the dialog_call layout with chained setters for the title, the message and
 * both buttons, each setter returning the dialog. Both buttons go through setButton, which
 * dismisses before calling the listener, so a null listener still closes the dialog. A null
 * activity fails at construction.
 */
package com.dorronor.waimai.dialog

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.TextView
import com.dorronor.waimai.R

/** A titled question with a positive and a negative button; each button closes the dialog. */
class CallDialog(activity: Activity?) : Dialog(activity!!) {

    /**
     * Content is set at construction so that the setters can find their views before show is
     * called.
     */
    init {
        setContentView(R.layout.dialog_call)
    }

    fun setTipTitle(title: String): CallDialog {
        findViewById<TextView>(R.id.tv_title).text = title
        return this
    }

    fun setMessage(message: String): CallDialog {
        findViewById<TextView>(R.id.tv_message).text = message
        return this
    }

    fun setPositiveButton(text: String, listener: View.OnClickListener?): CallDialog {
        return setButton(R.id.tv_positive, text, listener)
    }

    fun setNegativeButton(text: String, listener: View.OnClickListener?): CallDialog {
        return setButton(R.id.tv_negative, text, listener)
    }

    private fun setButton(id: Int, text: String, listener: View.OnClickListener?): CallDialog {
        findViewById<TextView>(id).apply {
            this.text = text
            setOnClickListener {
                dismiss()
                listener?.onClick(it)
            }
        }
        return this
    }
}
