/*
 * A confirmation dialog whose constructor inflates dialog_tip, finds the message and both buttons
 * and wires them, so setMessage and setSettextcolor work any time after construction. Each button
 * dismisses the dialog before it calls its listener method. A null context throws at construction
 * because of the !!.
 */
package com.dorronor.common.dialog

import android.app.Dialog
import android.content.Context
import android.widget.TextView
import com.dorronor.waimai.R

/** Asks the user to confirm [setMessage]; the two buttons call back [listener]. */
class TipDialog(context: Context?, private val listener: setTipDialogCilck) : Dialog(context!!) {

    interface setTipDialogCilck {
        fun setPositiveListener()
        fun setNegativeListener()
    }

    private val tvMessage: TextView
    private val tvPositive: TextView
    private val tvNegative: TextView

    init {
        setContentView(R.layout.dialog_tip)
        tvMessage = findViewById(R.id.tv_message)
        tvPositive = findViewById(R.id.tv_positive)
        tvNegative = findViewById(R.id.tv_negative)
        tvPositive.setOnClickListener {
            // The dialog is closed before the callback runs, so the callback never acts while this
            // dialog is still showing.
            dismiss()
            listener.setPositiveListener()
        }
        tvNegative.setOnClickListener {
            dismiss()
            listener.setNegativeListener()
        }
    }

    fun setMessage(message: String) {
        tvMessage.text = message
    }

    /** Lets the caller set up the positive and the negative button. */
    fun setSettextcolor(setup: (positive: TextView, negative: TextView) -> Unit) {
        setup(tvPositive, tvNegative)
    }
}
