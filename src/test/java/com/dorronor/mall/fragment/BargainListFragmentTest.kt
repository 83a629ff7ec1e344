package com.dorronor.mall.fragment

import androidx.recyclerview.widget.RecyclerView
import com.dorronor.common.utils.Api
import com.dorronor.mall.activity.OrderSubmitActivity
import com.dorronor.waimai.R
import com.dorronor.waimai.TestServer
import com.dorronor.waimai.host
import com.dorronor.waimai.tap
import com.dorronor.waimai.texts
import com.dorronor.waimai.waitForUi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The user's bargains. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h3000dp")
class BargainListFragmentTest {

    @After
    fun tearDown() {
        Api.TOKEN = null
    }

    @Test
    fun aSucceededBargainIsOrdered() {
        TestServer.start()
        Api.TOKEN = "token-1"
        val activity = host(BargainListFragment.newInstance(0))
        val list = activity.findViewById<RecyclerView>(R.id.rvList)!!
        waitForUi { list.getChildAt(2) != null }
        assertTrue(list.getChildAt(0).texts().containsAll(listOf("砍价中", "去砍价")))
        list.getChildAt(1).tap("提交订单")
        val order = shadowOf(activity).nextStartedActivity
        assertEquals(OrderSubmitActivity::class.java.name, order.component!!.className)
        assertEquals("312", order.getStringExtra("product_id"))
        assertEquals("412", order.getStringExtra("stock_id"))
    }
}
