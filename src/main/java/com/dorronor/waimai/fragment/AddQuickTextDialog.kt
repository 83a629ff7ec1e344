/*
 * Shows a full-screen dialog fragment with a text field for entering a quick phrase. Tapping add
 * hands the trimmed text to onAddQuickTextListener and clears the field, while the dialog stays
 * open for further entries. Tapping cancel closes it. Optional arguments set through newInstance
 * are read back in onCreate, and the window's size and animation are set in onCreateView.
 */
package com.dorronor.waimai.fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.dorronor.waimai.R
import kotlin.jvm.JvmStatic

/**
 * A simple [Fragment] subclass.
 * Use the [AddQuickTextDialog.newInstance] factory method to
 * create an instance of this fragment.
 */
class AddQuickTextDialog : DialogFragment() {
    private var param1: String? = null
    private var param2: String? = null
    /**
     * Must be assigned before the add button is tapped, or reading the unassigned lateinit
     * property throws on that first tap.
     */
    lateinit var onAddQuickTextListener: ((typeContent:String)->Unit)//添加快捷语回调

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //        沾满全屏
        setStyle(STYLE_NO_TITLE, R.style.DialogFullScreen)
        arguments?.let {
            param1 = it.getString("param1")
            param2 = it.getString("param2")
        }

        fun logd(s: String) {
            Log.d("jyw",s)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Relies on the dialog already existing here, since DialogFragment creates it before
        // asking for the view.
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog!!.window!!.decorView.setPadding(0, 0, 0, 0)
        val params: WindowManager.LayoutParams = dialog!!.window!!.attributes //获取对话框当前的参数

        params.width = WindowManager.LayoutParams.MATCH_PARENT//设置对话框宽为全屏
        params.height = WindowManager.LayoutParams.MATCH_PARENT//设置对话框高为全屏
        params.windowAnimations = R.style.BottomSheetDialog//添加动画

        // The attributes were edited on this object, and assigning them back to the window is what
        // makes the full-screen size and animation take effect.
        dialog!!.window!!.attributes = params //设置生效
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.add_quicktext_dialogview, container, false)
        val et_content = view.findViewById<EditText>(R.id.et_content)
        val tv_add = view.findViewById<TextView>(R.id.tv_add)
        val tv_cancel = view.findViewById<TextView>(R.id.tv_cancel)
        tv_add.setOnClickListener {
            // Text is passed on even when it trims to nothing, so a blank entry reaches the
            // callback as an empty string.
            val str = et_content.text.toString().trim()
            onAddQuickTextListener(str)
            et_content.setText("")
        }
        tv_cancel.setOnClickListener {
            dismiss()
        }

        return view
    }

    companion object {
        @JvmStatic
        fun newInstance(
            param1: String? = null,
            param2: String? = null
        ) =
            AddQuickTextDialog().apply {
                // Both keys are always written, holding null when an argument was left out.
                arguments = Bundle().apply {
                    putString("param1", param1)
                    putString("param2", param2)
                }
            }
    }
}
