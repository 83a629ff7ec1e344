/*
 * Tests LifeComponentManager on the mall home's life module. The host helper nests the inflated
 * module inside a SuperNestedScrollView and builds the manager from a LifeComponent that holds a
 * mode, a title and first-page items read from TestServer. It then settles the looper. Tests reach
 * views under the shared view field. In job mode a category strip ending in a + cell opens
 * HpSelectCateDialog, and the picked categories filter the list. In life mode the title and strip
 * are hidden, and MagicIndicator tabs filter and page the list.
 */
package com.dorronor.common.utils

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorronor.common.adapter.BaseRvAdapter
import com.dorronor.common.adapter.HpSubCategoryAdapter2
import com.dorronor.common.dialog.HpSelectCateDialog
import com.dorronor.common.model.HpCateInfoBean
import com.dorronor.common.model.LifeComponent
import com.dorronor.common.model.LifeInfoBean
import com.dorronor.mall.widget.SuperNestedScrollView
import com.dorronor.waimai.R
import com.dorronor.waimai.TestServer
import com.dorronor.waimai.loadMoreAfterAFailedOne
import com.dorronor.waimai.waitFor
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import net.lucode.hackware.magicindicator.MagicIndicator
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The mall home's "lifelist" module, hosted as MallFragment hosts it (nsvMain → llModule → module). */
@RunWith(RobolectricTestRunner::class)
class LifeComponentManagerTest {
    /**
     * Set by host. list and cates look up their views under it, so host must run before either
     * getter is used.
     */
    private lateinit var view: View

    @Before
    fun setUp() {
        TestServer.start()
        Api.TOKEN = null
    }

    private fun host(lifefrom: String, items: List<LifeInfoBean>) {
        val activity = hostActivity()
        val scrollView = SuperNestedScrollView(activity)
        val module = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
        // An extra LinearLayout sits between the scroll view and the module, giving the nesting
        // named in the class comment.
        scrollView.addView(LinearLayout(activity).apply { addView(module) })
        // Inflated without attaching, then added to module, so the layout's root params are
        // resolved against module.
        view = LayoutInflater.from(activity).inflate(R.layout.mall_module_life, module, false)
        module.addView(view)
        activity.setContentView(scrollView)
        // The manager is not stored; tests reach it only through the views it was given.
        LifeComponentManager(activity, view, scrollView, LifeComponent(lifefrom, "", "同城招聘", items))
        settle()
    }

    private val list get() = view.findViewById<RecyclerView>(R.id.rvList)!!
    private val cates get() = view.findViewById<RecyclerView>(R.id.rvCateList)!!

    /**
     * Reads the adapter's data list rather than laid-out rows, so titles counts items that have no
     * view yet.
     */
    @Suppress("UNCHECKED_CAST")
    private fun titles() = (list.adapter as BaseRvAdapter<LifeInfoBean>).data.map { it.title }

    @Test
    fun listsPostsAndFiltersByAPickedCategory() {
        host("job", serverLife("""{"from":"job"}"""))
        // Job mode: four posts, the tab indicator gone, and the strip holding only the + cell.
        assertEquals(4, list.adapter!!.itemCount)
        assertEquals("同城招聘", view.text(R.id.tv_title))
        assertEquals(View.GONE, view.findViewById<View>(R.id.mi_indicator)!!.visibility)
        assertEquals("+", (cates.row(0) as TextView).text)

        // The + cell opens the category dialog. Picking subcategories 0 and 1 and confirming puts
        // them before + in that order.
        cates.row(0).performClick()
        waitFor { ShadowDialog.getLatestDialog() is HpSelectCateDialog }
        val dialog = ShadowDialog.getLatestDialog()
        settle()
        val subs = dialog.findViewById<RecyclerView>(R.id.rvSubCategory)!!
        subs.row(0).performClick()
        settle()
        subs.row(1).performClick()
        dialog.findViewById<View>(R.id.btConfirm)!!.performClick()
        settle()
        assertEquals(listOf("普工", "销售", "+"), (0..2).map { (cates.row(it) as TextView).text.toString() })

        // Tapping a picked category reloads the list with only its posts and marks that cell
        // selected.
        cates.row(1).performClick()
        waitFor { titles() == listOf("招聘门店销售") }
        settle()
        assertEquals(true, cates.row(1).isSelected)
    }

    @Test
    fun thePlusCellFollowsAtMostEightCategories() {
        host("job", emptyList())
        val adapter = cates.adapter as HpSubCategoryAdapter2
        // Nine categories are added, yet rows 7 and 8 show the eighth and then +, so the strip
        // keeps at most eight before the + cell.
        adapter.addData((1..9).map { HpCateInfoBean.HpSubCateInfoBean().apply { cate_id = "$it"; title = "分类$it" } })
        adapter.notifyDataSetChanged()
        settle()
        assertEquals(listOf("分类8", "+"), (7..8).map { (cates.row(it) as TextView).text.toString() })
    }

    @Test
    fun lifeModeTabsFilterByStatusAndLoadMore() {
        host("life", serverLife("""{"from":"life"}"""))
        // Life mode hides the title and category strip and shows the tab indicator.
        assertEquals(View.GONE, view.findViewById<View>(R.id.tv_title)!!.visibility)
        assertEquals(View.GONE, cates.visibility)
        val indicator = view.findViewById<MagicIndicator>(R.id.mi_indicator)!!
        assertEquals(View.VISIBLE, indicator.visibility)

        indicator.withText("红包")!!.performClick()
        waitFor { titles().size == 2 }
        // The 红包 tab keeps only posts with a hongbao, two here.
        assertEquals(listOf("评论领红包", "拼车红包"), (list.adapter as BaseRvAdapter<*>).data.map { (it as LifeInfoBean).hongbao?.title })

        // The 最新 tab reloads ten posts, and one load more adds two, giving 12.
        indicator.withText("最新")!!.performClick()
        waitFor { titles().size == 10 }
        view.findViewById<SmartRefreshLayout>(R.id.srlMain)!!.autoLoadMore()
        waitFor { titles().size == 12 }
    }

    @Test
    fun aFailedLoadMoreStopsTheSpinnerAndIsAskedAgain() {
        host("life", serverLife("""{"from":"life"}"""))
        // After a failed load more and its repeat, the list holds 12, the same as after one
        // successful load more.
        loadMoreAfterAFailedOne(view.findViewById<SmartRefreshLayout>(R.id.srlMain)!!)
        assertEquals(12, titles().size)
    }
}
