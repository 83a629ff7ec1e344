package com.dorronor.waimai.fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.dorronor.common.utils.Utils
import com.dorronor.waimai.R
import kotlin.jvm.JvmStatic

/**
 * Full-screen dialog that shows the image whose URL is passed as photoUrl. Tapping the image or the
 * back icon closes it.
 */
class LookPhotoDialog : DialogFragment() {
    lateinit var onAddQuickTextListener: ((String) -> Unit)
    private var photoUrl: String? = null
    private var param2: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applies the full-screen, untitled style before the dialog is created.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogFullScreen)
        arguments?.let {
            photoUrl = it.getString("param1")
            param2 = it.getString("param2")
        }

        fun logd(msg: String) {
            Log.d("jyw", msg)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Must run before the dialog's content is set. onCreateView runs before the view is
        // attached.
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = dialog!!.window
        // With no decor padding and MATCH_PARENT size, the layout reaches every screen edge.
        window!!.decorView.setPadding(0, 0, 0, 0)
        val layoutParams = window.attributes
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.windowAnimations = R.style.BottomSheetDialog
        window.attributes = layoutParams
        val view = inflater.inflate(R.layout.look_photo_dialogview, container, false)
        val backIv = view.findViewById<ImageView>(R.id.back_iv)
        val titleTv = view.findViewById<TextView>(R.id.title_tv)
        val photoIv = view.findViewById<ImageView>(R.id.iv_photo)
        Utils.LoadUrlImage(context, photoUrl, photoIv)
        photoIv.setOnClickListener { dismiss() }
        //关闭
        backIv.setOnClickListener { dismiss() }
        return view
    }


    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param photoUrl URL of the image to show.
         * @param param2 Parameter 2.
         * @return A new instance of fragment LookPhotoDialog.
         */
        @JvmStatic
        fun newInstance(photoUrl: String? = null, param2: String? = null): LookPhotoDialog {
            val dialogLookPhoto = LookPhotoDialog()
            val args = Bundle()
            args.putString("param1", photoUrl)
            args.putString("param2", param2)
            // Passing values through arguments lets them be restored when the system re-creates
            // the fragment.
            dialogLookPhoto.arguments = args
            return dialogLookPhoto
        }
    }
}
