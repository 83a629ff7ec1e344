/*
 * An edit text limited to number input and capped at CODE_LENGTH characters by a length filter.
 * Every text change checks the length, and at six characters the whole text goes to the callback
 * set through setInputFinishCallback, if one is set.
 */
package com.dorronor.common.widget

import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * The SMS code input: a digits field that hands the code on once all [CODE_LENGTH] digits are typed.
 */
class ValidateCodeView(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {

    private var inputFinishCallback: ((String) -> Unit)? = null

    init {
        inputType = InputType.TYPE_CLASS_NUMBER
        filters = arrayOf(InputFilter.LengthFilter(CODE_LENGTH))
    }

    fun setInputFinishCallback(callback: (String) -> Unit) {
        inputFinishCallback = callback
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        // This fires again each time the text returns to six characters, e.g. after deleting and
        // retyping one digit.
        if (text?.length == CODE_LENGTH) {
            inputFinishCallback?.invoke(text.toString())
        }
    }

    companion object {
        const val CODE_LENGTH = 6
    }
}
