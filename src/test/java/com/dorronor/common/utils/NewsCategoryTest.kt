/*
 * Tests NewsCategory, which ties a MagicIndicator of categories to a RecyclerView inside a
 * SmartRefreshLayout. setUp places both in a vertical LinearLayout and reads page 1 of cate_id 0
 * from TestServer as the starting news. It then builds the manager with three categories and
 * settles the looper. Clicking a tab reloads the list for that category, and load more appends the
 * next page.
 */
package com.dorronor.common.utils

import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.dorronor.common.adapter.BaseRvAdapter
import com.dorronor.common.model.CateInfoBean
import com.dorronor.common.model.NewsComponent
import com.dorronor.common.model.NewsInfoBean
import com.dorronor.waimai.TestServer
import com.dorronor.waimai.loadMoreAfterAFailedOne
import com.dorronor.waimai.waitFor
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import net.lucode.hackware.magicindicator.MagicIndicator
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The mall home's "news" module, built as ParseNewsComponentLayoutListener builds it. */
@RunWith(RobolectricTestRunner::class)
class NewsCategoryTest {
    private lateinit var indicator: MagicIndicator
    private lateinit var list: RecyclerView
    private lateinit var refresh: SmartRefreshLayout

    @Before
    fun setUp() {
        TestServer.start()
        val activity = hostActivity()
        indicator = MagicIndicator(activity)
        list = RecyclerView(activity)
        // The list goes inside the refresh layout, the same one the tests later call autoLoadMore
        // on.
        refresh = SmartRefreshLayout(activity).apply { addView(list) }
        activity.setContentView(LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            // -1 is MATCH_PARENT for width. The fixed heights of 120 and 1200 px give the tabs and
            // the list room to lay out.
            addView(indicator, LinearLayout.LayoutParams(-1, 120))
            addView(refresh, LinearLayout.LayoutParams(-1, 1200))
        })
        // The first page is fetched here and handed in, so the list already shows ten items before
        // any tab is clicked.
        val page = JSONObject(TestServer.call("news/news/getNews", """{"cate_id":"0","page":1}""")).getJSONObject("data")
        val news = Gson().fromJson(page.getJSONArray("items").toString(), Array<NewsInfoBean>::class.java).toList()
        val cates = listOf(CateInfoBean("0", "推荐"), CateInfoBean("1", "本地"), CateInfoBean("2", "民生"))
        NewsCategory(activity, indicator, list, refresh, NewsComponent(cates, news))
        settle()
    }

    private fun shown() = (list.adapter as BaseRvAdapter<*>).data.map { (it as NewsInfoBean).title }

    @Test
    fun tabsSwitchAndLoadMore() {
        assertEquals(10, shown().size)
        indicator.withText("民生")!!.performClick()
        // 民生 holds three items in all, 12 to 14 by their titles.
        waitFor { shown() == listOf("民生资讯12", "民生资讯13", "民生资讯14") }
        indicator.withText("本地")!!.performClick()
        waitFor { shown().size == 10 }
        // Back on 本地, ten items show. Load more adds a single one, 本地新闻11, at the end.
        refresh.autoLoadMore()
        waitFor { shown().size == 11 }
        assertEquals("本地新闻11", shown().last())
    }

    @Test
    fun failedLoadMoreStopsTheSpinnerAndIsAskedAgain() {
        loadMoreAfterAFailedOne(refresh)
        // The default tab ends with 14 after the failed request and its repeat, so the repeat
        // appended four.
        assertEquals(14, shown().size)
    }
}
