/*
 * Tests HpSelectCateDialog with job categories fetched from TestServer. It picks all six
 * subcategories of the first category and three of the second, expecting the ninth pick to be
 * refused at eight. It then undoes a pick with a chip and another by tapping its row, and
 * confirms. Each tap is followed by settle, so the rows redraw before the next tap reads them. The
 * confirm label carries the count, the chips mirror the picks, and onConfirmClickListener receives
 * the remaining picks in the order they were made.
 */
package com.dorronor.common.dialog

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorronor.common.model.HpCateInfoBean
import com.dorronor.common.utils.hostActivity
import com.dorronor.common.utils.row
import com.dorronor.common.utils.settle
import com.dorronor.waimai.R
import com.dorronor.waimai.TestServer
import com.google.gson.Gson
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The category picker as the "lifelist" module opens it, with the server's job categories (6 + 3). */
@RunWith(RobolectricTestRunner::class)
class HpSelectCateDialogTest {

    @Test
    fun picksUpToEightAndChipsUndoPicks() {
        TestServer.start()
        val items = JSONObject(TestServer.call("life/cate/items", """{"from":"job"}""")).getJSONObject("data").getJSONArray("items")
        val cates = Gson().fromJson(items.toString(), Array<HpCateInfoBean>::class.java).toList()
        var picked: List<HpCateInfoBean.HpSubCateInfoBean>? = null
        val dialog = HpSelectCateDialog(hostActivity(), cates, null)
        dialog.onConfirmClickListener = { picked = it }
        dialog.show()
        settle()
        val subs = dialog.findViewById<RecyclerView>(R.id.rvSubCategory)!!
        val chips = dialog.findViewById<LinearLayout>(R.id.llCategoryContainer)!!
        val confirm = dialog.findViewById<TextView>(R.id.btConfirm)!!

        (0 until 6).forEach { subs.row(it).performClick(); settle() }
        // Row 1 of the category list switches the subcategory list to the second category.
        dialog.findViewById<RecyclerView>(R.id.rvCategory)!!.row(1).performClick()
        settle()
        (0 until 3).forEach { subs.row(it).performClick(); settle() }
        assertEquals("最多只能选择8个分类", ShadowToast.getTextOfLatestToast())
        assertEquals(View.INVISIBLE, subs.row(2).findViewById<View>(R.id.iv_selected)!!.visibility)
        assertEquals("确定(8)", confirm.text)
        assertEquals(8, chips.childCount)

        // The first chip is the first pick, the first category's row 0, so removing it drops the
        // count to 7.
        chips.getChildAt(0).performClick()
        assertEquals("确定(7)", confirm.text)
        settle()
        // This row is the second category's first subcategory, already picked, so tapping it
        // unselects it. That leaves five picks from the first category plus the second category's
        // row 1, six in all.
        subs.row(0).performClick()
        settle()
        assertEquals(View.INVISIBLE, subs.row(0).findViewById<View>(R.id.iv_selected)!!.visibility)
        confirm.performClick()
        assertEquals(listOf("销售", "司机", "厨师", "文员", "客服", "促销"), picked!!.map { it.title })
    }
}
