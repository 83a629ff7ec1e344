/*
 * Robolectric test of the pickup-address picker against the local TestServer, which setUp starts
 * before each test. start builds the activity from buildIntent with shop "1" and a chosen address
 * "2". The test waits for both addresses and checks that the preselected one is marked and is the
 * single map marker. It then taps row 0 and confirms. The result is read back with getResult from
 * the intent the activity set, so buildIntent and getResult must agree on their extras.
 */
package com.dorronor.waimai.activity

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.maps.MapView
import com.dorronor.waimai.R
import com.dorronor.waimai.TestServer
import com.dorronor.waimai.waitFor
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SelectZiTiAddressActivityTest {
    @Before
    fun setUp() {
        TestServer.start()
    }

    private fun start(shopId: String, addrId: String?) = Robolectric.buildActivity(SelectZiTiAddressActivity::class.java,
        SelectZiTiAddressActivity.buildIntent(RuntimeEnvironment.getApplication(), shopId, addrId)).setup().get()

    @Test
    fun picksAnAddressAndReturnsIt() {
        val activity = start("1", "2")
        val rv = activity.findViewById<RecyclerView>(R.id.rvList)!!
        // The adapter fills after the server answers. Polling until it holds exactly 2 rows waits
        // for the whole list.
        waitFor { rv.adapter!!.itemCount == 2 }
        val map = activity.findViewById<MapView>(R.id.mvMap)!!.map
        assertEquals("中山路自提点", map.mapScreenMarkers.single().title)
        // Address "2" sits in row 1, so its tick is the one shown before any tap.
        assertEquals(View.VISIBLE, rv.row(1).findViewById<View>(R.id.iv_select)!!.visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.btnConfirm)!!.visibility)

        // Tapping row 0 moves the single marker and the camera to that address and moves the tick
        // to that row.
        rv.row(0).performClick()
        assertEquals("人民路自提点", map.mapScreenMarkers.single().title)
        // The latitude is a double, so it is compared within 1e-9.
        assertEquals(31.2304, map.cameraPosition.target.latitude, 1e-9)
        assertEquals("人民路100号 1楼服务台", rv.row(0).findViewById<TextView>(R.id.tv_address)!!.text.toString())
        assertEquals(View.VISIBLE, rv.row(0).findViewById<View>(R.id.iv_select)!!.visibility)
        activity.findViewById<View>(R.id.btnConfirm)!!.performClick()

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // Row 0 is address "1", so confirming after tapping it returns "1".
        assertEquals("1", SelectZiTiAddressActivity.getResult(shadowOf(activity).resultIntent))
    }
}
