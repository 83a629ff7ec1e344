package com.dorronor.common.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorronor.common.model.LifeInfoBean
import com.dorronor.common.model.NewsInfoBean
import com.dorronor.common.utils.hostActivity
import com.dorronor.common.utils.row
import com.dorronor.common.utils.serverLife
import com.dorronor.common.utils.settle
import com.dorronor.common.utils.text
import com.dorronor.waimai.R
import com.dorronor.waimai.TestServer
import com.dorronor.waimai.widget.MaxLineFlowLayout
import com.google.gson.Gson
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Each list renderer of the life and news modules binds the server's rows. */
@RunWith(RobolectricTestRunner::class)
class LifeRenderersTest {
    private val activity by lazy { hostActivity() }

    @Before
    fun setUp() = TestServer.start()

    private fun <T> show(adapter: BaseRvAdapter<T>, items: List<T>): RecyclerView {
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        activity.setContentView(list, ViewGroup.LayoutParams(-1, 20000))
        adapter.addData(items)
        list.adapter = adapter
        settle()
        return list
    }

    private fun life(from: String) = serverLife("""{"from":"$from"}""")

    private fun View.visibility(id: Int) = findViewById<View>(id)!!.visibility

    @Test
    fun jobRows() {
        val list = show(JobListAdapter(activity, "1"), life("job"))
        assertEquals("4000-6000元/月", list.row(0).text(R.id.tv_price))
        assertEquals("普工", list.row(0).text(R.id.tv_job))
        assertEquals(View.VISIBLE, list.row(0).visibility(R.id.iv_top))
        assertEquals(2, list.row(0).findViewById<MaxLineFlowLayout>(R.id.mlfl_flow)!!.childCount)
        assertEquals("面议", list.row(1).text(R.id.tv_price))
        assertEquals(View.GONE, list.row(1).visibility(R.id.iv_hongbao))
        assertEquals("普工（4000-6000）招聘包装普工数名 ", show(JobListAdapter(activity, "2"), life("job")).row(0).text(R.id.tv_content))
    }

    @Test
    fun houseRows() {
        val list = show(HouseListAdapter(activity, "1"), life("house"))
        assertEquals("2万", list.row(0).text(R.id.tv_price))
        assertEquals("89m2", list.row(0).text(R.id.tv_area))
        assertEquals("2室1厅", list.row(0).text(R.id.tv_house_type))
        assertEquals("1800元/m2", show(HouseListAdapter(activity, "2"), life("house")).row(0).text(R.id.tv_price))
    }

    @Test
    fun secondHandRows() {
        val list = show(SecondHandListAdapter(activity, "1"), life("second"))
        assertEquals("九成新笔记本电脑", list.row(0).text(R.id.tv_title))
        assertEquals("56人浏览", list.row(0).text(R.id.tv_views))
        assertEquals(View.GONE, list.row(1).visibility(R.id.group_address))
        assertEquals(View.VISIBLE, list.row(1).visibility(R.id.iv_hongbao))
        assertEquals("数码 九成新笔记本电脑 ", show(SecondHandListAdapter(activity, "2"), life("second")).row(0).text(R.id.tv_title))
    }

    @Test
    fun communityRowsTellOpenFromEnded() {
        val list = show(CommunityListAdapter(activity, "1"), life("community"))
        assertEquals("2099-06-01 18:00 截止报名", list.row(0).text(R.id.tv_time))
        assertEquals(View.GONE, list.row(0).visibility(R.id.group_end_time))
        assertEquals("已截止报名", list.row(1).text(R.id.tv_time))
        assertEquals(View.VISIBLE, list.row(1).visibility(R.id.group_end_time))
        assertEquals("社区义诊", show(CommunityListAdapter(activity, "2"), life("community")).row(1).text(R.id.tv_title))
    }

    @Test
    fun lifePostRows() {
        var cate: LifeInfoBean? = null
        val posts = serverLife("""{"from":"life","comment_type":"last_two"}""")
        val list = show(TopicListAdapter(activity, "1", "last_two").apply { onCateClickListener = { cate = it } }, posts)
        val photos = list.row(0)
        assertEquals("+ 2", photos.text(R.id.tv_photo_num))
        assertEquals(3, photos.findViewById<LinearLayout>(R.id.ll_comment_container)!!.childCount)
        assertEquals("查看全部3条评论", (photos.findViewById<LinearLayout>(R.id.ll_comment_container)!!.getChildAt(2) as TextView).text)
        val tags = photos.findViewById<MaxLineFlowLayout>(R.id.mlfl_flow)!!
        assertEquals(listOf("美食", "探店"), (0 until tags.childCount).map { (tags.getChildAt(it) as TextView).text })
        tags.getChildAt(0).performClick()
        assertEquals(posts[0], cate)
        assertEquals(View.VISIBLE, list.row(2).visibility(R.id.group_video))
        assertEquals(View.GONE, list.row(2).visibility(R.id.cl_photos))
        assertEquals(View.GONE, list.row(3).visibility(R.id.tv_photo_num))

        val plain = show(TopicListAdapter(activity, "2", null), posts).row(0)
        assertEquals("美食", plain.text(R.id.tv_tag))
        assertEquals("3评论", plain.text(R.id.tv_comment_count))
    }

    @Test
    fun mixedFeedUsesEachKindsRow() {
        val items = listOf("job", "house", "second", "life", "community").map { life(it)[0] }
        val list = show(LifeListAdapter(activity, null), items)
        assertEquals("鑫达包装厂", list.row(0).text(R.id.tv_company_name))
        assertEquals("2室1厅", list.row(1).text(R.id.tv_house_type))
        assertEquals("56人浏览", list.row(2).text(R.id.tv_views))
        assertEquals("浏览120次", list.row(3).text(R.id.tv_views))
        assertEquals("亲子手工活动报名", list.row(4).text(R.id.tv_title))
    }

    @Test
    fun newsRowsByType() {
        val page = JSONObject(TestServer.call("news/news/getNews", """{"cate_id":"0","page":1}""")).getJSONObject("data")
        val news = Gson().fromJson(page.getJSONArray("items").toString(), Array<NewsInfoBean>::class.java).toList()
        val list = show(NewsAdapter(activity), news)
        assertEquals("本地新闻1", list.row(0).text(R.id.tv_content))
        assertEquals("100阅读", list.row(0).text(R.id.tv_read_count))
        assertEquals("0评论", list.row(0).text(R.id.tv_comment_count))
        assertEquals("本地", list.row(0).text(R.id.tv_type_tag))
        assertEquals(R.layout.list_item_news_video_layout, NewsAdapter(activity).getLayoutResourceId(list.adapter!!.getItemViewType(3)))
    }
}
