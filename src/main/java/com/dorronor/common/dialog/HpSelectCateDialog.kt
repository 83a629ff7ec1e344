/*
 * Shows a full-screen picker for subcategories. A left list of categories drives a right list of
 * their children, and a row of chips shows the current picks. The subcategory adapter owns the
 * real selection, while the chip container llCategoryContainer mirrors it, one chip per pick
 * tagged with its cate_id. Changes flow both ways: adapter toggles add or remove chips through
 * onSubCategoryChange, and chip taps deselect in the adapter. Confirm hands the adapter's
 * selection to onConfirmClickListener. The button label's count is the chip count, so every path
 * that adds or removes a chip calls changeBtnText afterwards.
 */
package com.dorronor.common.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.dorronor.common.adapter.HpCategoryAdapter
import com.dorronor.common.adapter.HpSubCategoryAdapter
import com.dorronor.common.model.HpCateInfoBean
import com.dorronor.waimai.R
import kotlinx.android.synthetic.main.dialog_hp_select_cate_layout.*

class HpSelectCateDialog(context: Context, private val cateList: List<HpCateInfoBean>,
                         private val selectedSubCategoryList: List<HpCateInfoBean.HpSubCateInfoBean>?) : Dialog(context, R.style.Dialog) {

    private lateinit var subCateAdapter:HpSubCategoryAdapter
    var onConfirmClickListener:((List<HpCateInfoBean.HpSubCateInfoBean>)->Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_hp_select_cate_layout)
        // Stretching the window to MATCH_PARENT in both directions makes the dialog cover the
        // whole screen.
        val window = window
        if (window != null) {
            val lp = window.attributes
            if (lp != null) {
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT
            }
            window.attributes = lp
        }
        rvSubCategory.layoutManager = LinearLayoutManager(context)
        subCateAdapter = HpSubCategoryAdapter(context)
        // The first category's children fill the right list on open, so cateList must hold at
        // least one entry.
        subCateAdapter.addData(cateList[0].child)
        subCateAdapter.selectedChangeListener = {subCategory, addFlag ->
            onSubCategoryChange(subCategory, addFlag)
        }
        // Marks the preselected entries so the adapter's selection matches the chips built from
        // the same list below.
        subCateAdapter.setSelectedSubCategory(selectedSubCategoryList)
        rvSubCategory.adapter = subCateAdapter
        rvCategory.layoutManager = LinearLayoutManager(context)
        val adapter = HpCategoryAdapter(context)
        adapter.addData(cateList)
        // Picking a category swaps the right list's contents but keeps the selection stored in
        // subCateAdapter, so picks from other categories survive the switch.
        adapter.setOnItemClickListener({_, item ->
            subCateAdapter.clearData()
            subCateAdapter.addData(item.child)
            subCateAdapter.notifyDataSetChanged()
        })
        rvCategory.adapter = adapter
        // One chip per preselected entry, so the button count starts at that list's size, or 0
        // when it is null.
        selectedSubCategoryList?.forEach {
            llCategoryContainer.addView(getSubCategoryView(it))
        }
        changeBtnText()
        btConfirm.setOnClickListener {
            onConfirmClickListener?.invoke(subCateAdapter.getSelectedSubCategoryList())
            dismiss()
        }
        ivClose.setOnClickListener { dismiss() }
    }

    // Called by the adapter when a row is toggled. addFlag true appends a chip, and false removes
    // the chip with the same cate_id.
    private fun onSubCategoryChange(subCategory: HpCateInfoBean.HpSubCateInfoBean, addFlag: Boolean) {
        if (addFlag) {
            llCategoryContainer.addView(getSubCategoryView(subCategory))
        } else {
            removeSubCategory(subCategory.cate_id)
        }
        changeBtnText()
    }

    private fun changeBtnText() {
        btConfirm.text = context.getString(R.string.confirm_format, llCategoryContainer.childCount)
    }

    // Builds one chip. The cate_id stored as the view tag is what removeSubCategory matches on.
    private fun getSubCategoryView(subCategory:HpCateInfoBean.HpSubCateInfoBean): View {
        val view = layoutInflater.inflate(R.layout.item_hp_sub_cate_layout, llCategoryContainer, false)
        view.findViewById<TextView>(R.id.tv_name).text = subCategory.title
        view.tag = subCategory.cate_id
        // Tapping a chip deselects it in the adapter and drops the chip itself, then refreshes the
        // count.
        view.setOnClickListener {
            subCateAdapter.removeSubCategory(subCategory.cate_id)
            llCategoryContainer.removeView(view)
            changeBtnText()
        }
        return view
    }

    // Removes only the first chip whose tag equals cateId. Returning right away also stops the
    // loop before it reads indexes past the shrunk child count.
    private fun removeSubCategory(cateId:String) {
        val childCount = llCategoryContainer.childCount
        (0 until childCount).forEach {
            val childAt = llCategoryContainer.getChildAt(it)
            if (cateId == childAt.tag as? String) {
                llCategoryContainer.removeView(childAt)
                return
            }
        }
    }
}
