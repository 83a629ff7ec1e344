/*
 * Lets the user choose one of a shop's addresses from a list shown next to a map. onCreate reads
 * shopId and an optional addrId from the intent that buildIntent writes, then sets up the map with
 * a location dot and wires the list. Finally it posts the shop id to load the addresses. The
 * response fills the adapter, preselects the entry whose addr_id matches addrId and places a
 * marker there, and tapping a row moves that single marker. Confirm returns the chosen addr_id
 * under "addrId" with RESULT_OK, which getResult reads back, and the MapView gets each lifecycle
 * call the activity receives.
 */
package com.dorronor.waimai.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.dorronor.common.model.AddressBean
import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.HttpUtils
import com.dorronor.common.utils.OnRequestSuccess
import com.dorronor.common.utils.toDoubleValue
import com.dorronor.mall.model.BaseItems
import com.dorronor.waimai.R
import com.dorronor.waimai.adapter.ZiTiAddressListAdapter
import kotlinx.android.synthetic.main.activity_select_ziti_address_layout.*

import org.json.JSONObject

class SelectZiTiAddressActivity : AppCompatActivity() {
    /**
     * Read from the "shopId" extra and sent as shop_id in the request.
     */
    private var shopId: String? = null
    /**
     * Address to preselect after loading. It is null when the caller passed none.
     */
    private var addrId: String? = null
    private lateinit var adapter: ZiTiAddressListAdapter
    /**
     * The one marker on the map. It is removed before a new one is added.
     */
    private var marker: Marker? = null
    private lateinit var aMap: AMap

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The no-title feature has to be requested before setContentView, or the window rejects
        // the request.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_select_ziti_address_layout)
        // The MapView needs onCreate with the saved state before its map is read. onPause,
        // onResume, onSaveInstanceState and onDestroy below forward to it the same way.
        mvMap.onCreate(savedInstanceState)
        aMap = mvMap.map
        shopId = intent.getStringExtra("shopId")
        addrId = intent.getStringExtra("addrId")
        // initMap and initView run before requestData, so aMap and adapter are both initialised
        // before the response handler uses them.
        initMap()
        initView()
        requestData()
    }

    private fun initView() {
        rvList.layoutManager = LinearLayoutManager(this)
        adapter = ZiTiAddressListAdapter(this)
        adapter.setOnItemClickListener { _, itemData ->
            addMarker(itemData)
        }
        rvList.adapter = adapter
        ivBack.setOnClickListener { finish() }
        btnConfirm.setOnClickListener {
            // Nothing happens when the adapter reports no selection. Otherwise the chosen addr_id
            // goes back under the key that getResult reads.
            adapter.getSelectAddress()?.let {
                val data = Intent().putExtra("addrId", it.addr_id)
                setResult(RESULT_OK, data)
                finish()
            }
        }
    }


    private fun requestData() {
        // JSONObject.put with a null value removes the key, so a missing shopId sends an empty
        // object.
        val requestParams: JSONObject = JSONObject().put("shop_id", shopId)
        HttpUtils.postUrlWithBaseResponse(
            this,
            "client/waimai/order/ziti_addr",
            requestParams.toString(),
            true,
            object : OnRequestSuccess<BaseResponse<BaseItems<AddressBean>>>() {
                override fun onSuccess(url: String?, data: BaseResponse<BaseItems<AddressBean>>?) {
                    super.onSuccess(url, data)
                    val items = data?.data?.items
                    items?.let {
                        // Old rows are cleared first, so a repeated response replaces the list
                        // instead of appending to it.
                        adapter.clearData()
                        adapter.addData(it)
                        // The index defaults to 0, and the loop keeps the last match. With addrId
                        // "7" and items with ids 3, 7 and 9, index becomes 1.
                        var index = 0
                        addrId?.let {
                            for (i in items.indices) {
                                val item = items[i]
                                if (item.addr_id == it) {
                                    index = i
                                }
                            }
                            // When addrId is null, selectIndex is left unchanged, but the marker
                            // below still goes to item 0.
                            adapter.selectIndex = index
                        }
                        adapter.notifyDataSetChanged()
                        // This guards items[index] against an empty list, so no marker is placed
                        // when there are no items.
                        if (items.isNotEmpty())
                            addMarker(items[index])
                    }
                    // The confirm group is hidden for a null response or an empty list and shown
                    // otherwise.
                    findViewById<Group>(R.id.groupBtn).visibility = if (data?.data?.items.isNullOrEmpty()) View.GONE else View.VISIBLE
                }

            })
    }

    private fun addMarker(addressBean: AddressBean) {
        marker?.remove()
        val options = MarkerOptions()
        options.title(addressBean.contact)
        options.draggable(false)
        val latLng: LatLng = LatLng(addressBean.lat.toDoubleValue(), addressBean.lng.toDoubleValue())
        options.position(latLng)
        options.icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_point))
        marker = aMap.addMarker(options)
        // The arguments are target, zoom 18, tilt 30 and bearing 0. The camera animates there over
        // 1500 ms with no callback.
        val cameraPosition = CameraPosition(latLng, 18.0f, 30.0f, 0.0f)
        val cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition)
        aMap.animateCamera(cameraUpdate, 1500, null)
    }

    private fun initMap() {
        val myLocationStyle = MyLocationStyle() //初始化定位蓝点样式类
        myLocationStyle.myLocationType(6)
        myLocationStyle.interval(5000L)
        myLocationStyle.showMyLocation(true)
        myLocationStyle.strokeColor(Color.TRANSPARENT) // 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.TRANSPARENT) // 设置圆形的填充颜色
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_showpoint)) // 设置圆点的图标
        aMap.setMyLocationStyle(myLocationStyle) //设置定位蓝点的Style
        // The style is applied before the location layer is switched on, so the dot appears with
        // the custom icon and transparent circle.
        aMap.setMyLocationEnabled(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        mvMap.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        mvMap.onPause()
    }

    override fun onResume() {
        super.onResume()
        mvMap.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mvMap.onSaveInstanceState(outState)
    }

    companion object {
        /**
         * shopId is always put, but addrId only when it is non-null. A null addrId therefore
         * reaches onCreate as null and nothing is preselected.
         */
        fun buildIntent(context: Context, shopId: String, addrId: String?): Intent {
            val intent = Intent(context, SelectZiTiAddressActivity::class.java).putExtra("shopId", shopId)
            addrId?.let { intent.putExtra("addrId", it) }
            return intent
        }

        @JvmStatic
        fun getResult(data: Intent?): String? {
            return data?.getStringExtra("addrId")
        }
    }
}
