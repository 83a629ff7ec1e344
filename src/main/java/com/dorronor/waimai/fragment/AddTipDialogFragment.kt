/*
 * Shows a full-screen dialog fragment hosting an AddClockView and relays its result. A finish tap
 * passes the chosen ClockBean to onAddTipListener and then closes the dialog, while a cancel tap
 * only closes it. Optional string arguments go in through newInstance and are read back in
 * onCreate. Window padding, size and animation are set in onCreateView before the layout is
 * inflated.
 */
package com.dorronor.waimai.fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import com.dorronor.waimai.R
import com.dorronor.waimai.widget.AddClockView
import kotlin.jvm.JvmStatic

/**
 * A simple [Fragment] subclass.
 * Use the [AddTipDialogFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class AddTipDialogFragment : DialogFragment() {
    private var param1: String? = null
    private var param2: String? = null
    /**
     * Must be assigned before the clock view's finish action fires, or invoking the unassigned
     * lateinit property throws.
     */
    lateinit var onAddTipListener: ((mClockBean: AddClockView.ClockBean) -> Unit)//添加clocktip回调

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //        沾满全屏
        setStyle(STYLE_NO_TITLE, R.style.DialogFullScreen)
        arguments?.let {
            param1 = it.getString("param1")
            param2 = it.getString("param2")
        }

        fun logd(s: String) {
            Log.d("jyw", s)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog!!.window!!.decorView.setPadding(0, 0, 0, 0)
        // These attributes are edited in place and then assigned back to the window, which makes
        // the full-screen size and animation take effect.
        val params: WindowManager.LayoutParams = dialog!!.window!!.attributes //获取对话框当前的参数

        params.width = WindowManager.LayoutParams.MATCH_PARENT//设置对话框宽为全屏
        params.height = WindowManager.LayoutParams.MATCH_PARENT//设置对话框高为全屏
        params.windowAnimations = R.style.BottomSheetDialog//添加动画

        dialog!!.window!!.attributes = params //设置生效
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_add_tip_dialog, container, false)
        val mAddClockView = view.findViewById<AddClockView>(R.id.mAddClockView)
        mAddClockView.setOnActionListener(object : AddClockView.OnActionListener {
            override fun onCancelClicked() {
                Log.d("jyw", "点击了取消添加tip")
                dismiss()
            }

            override fun onFinishClicked(mClockBean: AddClockView.ClockBean) {
                Log.d("jyw", "点击了完成添加tip")
                Log.d("jyw", "添加tip时间 == ${mClockBean.hour}:${mClockBean.minute}")
                Log.d("jyw", "添加tip周几 == ${mClockBean.allSelectedWeekPosi}")
                // The callback runs before dismiss, so it receives the bean while the dialog is
                // still showing.
                onAddTipListener(mClockBean)
                dismiss()
            }
        })


        return view
    }

    companion object {
        @JvmStatic
        fun newInstance(
            param1: String? = null,
            param2: String? = null
        ) =
            AddTipDialogFragment().apply {
                // Both keys are always written, holding null when an argument was left out.
                arguments = Bundle().apply {
                    putString("param1", param1)
                    putString("param2", param2)
                }
            }
    }
}
