/*
 * Shows the user's reminder list from the server and lets the user add reminders, delete them,
 * turn them on or off, and switch the list into edit mode. Every request goes through
 * HttpUtils.postUrl with this activity as the callback, and onSuccess picks a branch by the
 * request path. Deleting a reminder or changing its status always reloads the list, while creating
 * one reloads it only when the reply parses. The list reply fills the adapter and updates the edit
 * button in the title bar. onCreate builds the adapter before it asks for the first load, because
 * the replies use the adapter.
 */
package com.dorronor.waimai.activity

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.dorronor.common.utils.HttpUtils
import com.dorronor.common.utils.OnRequestSuccessCallback
import com.dorronor.common.utils.ToastUtil
import com.dorronor.waimai.R
import com.dorronor.waimai.adapter.MyDiancanTipAdapter
import com.dorronor.waimai.fragment.AddTipDialogFragment
import com.dorronor.waimai.model.RemindListBean
import com.dorronor.waimai.widget.AddClockView
import com.dorronor.waimai.widget.MyTitle
import org.json.JSONArray
import org.json.JSONObject

class DiancanTipActivity: BaseActivity(), OnRequestSuccessCallback{
    /**
     * Set in onCreate before any request is sent, because the list reply and onEditTitleIsShow
     * both call it.
     */
    lateinit var diancanTipAdapter: MyDiancanTipAdapter
    var allTips : ArrayList<AddClockView.ClockBean>?= null
    val jsonParser = JsonParser()
    val gson = Gson()
    /**
     * Flipped by the title button and reset only when a reload returns an empty list, so a
     * non-empty reload keeps the current mode.
     */
    var isEditStatus = false

    companion object {
        fun logd(msg : String){
            Log.d("jyw", msg)
        }
    }

    override fun initView() {
    }

    override fun initData() {

    }

    /**
     * Only logs the failure, so the list and the edit button keep their last state.
     */
    override fun onErrorAnimate() {
        logd("操作失败")
    }

    override fun onBeforeAnimate() {
    }

    /**
     * Branches match the exact path strings passed to postUrl. A reply for any other path is
     * ignored.
     */
    override fun onSuccess(url: String?, s: String?) {
        when(url){
            "client/waimai/remind/del" ->{
                // 删除提醒成功
                logd("删除提醒成功 " + s)
                refreshRemindList()
            }
            "client/waimai/remind/create" ->{
                logd("添加提醒成功" + s)
                try{
                    // If the body is not a JSON object or has no "message", the call throws and
                    // the exception is swallowed, so neither the toast nor the reload happens.
                    val jsonObj = jsonParser.parse(s) as JsonObject
                    ToastUtil.show(jsonObj.get("message").asString)
                    refreshRemindList()
                }catch (ex : Exception){}
            }
            "client/waimai/remind/changestatus" ->{
                logd("修改提醒状态成功 " + s)
                refreshRemindList()
            }
            "client/waimai/remind/items" ->{
                logd("获取列表成功 "+ s)
                // A null result, such as one from a null body, ends the handling and leaves the
                // list unchanged.
                val res = gson.fromJson<RemindListBean>(s, RemindListBean::class.java)
                res ?: return
                val items = res.data?.items
                // If data or items is missing, the adapter and the edit button keep their previous
                // state.
                items ?: return

                // The button is set up before the adapter gets the new items, so edit mode is
                // settled before the rows are bound.
                onEditTitleIsShow(items.size)
                // 刷新ui
                diancanTipAdapter.setData(items)
            }
            else->{}
        }
    }

    /**
     * Runs on every list reload, so the click listener is set again each time. With a non-empty
     * list the current edit mode is kept. An empty list hides the button and puts the adapter (and
     * the button's next action) back to normal.
     */
    private fun onEditTitleIsShow(size: Int) {
        if(size > 0){
            // 添加编辑按钮
            findViewById<MyTitle>(R.id.mTitleView).setRightTitleVisiblity(View.VISIBLE)
            findViewById<MyTitle>(R.id.mTitleView).setRightTitleText(getString(if (isEditStatus) R.string.完成 else R.string.编辑))
            findViewById<MyTitle>(R.id.mTitleView).setRightTitleListener {
                logd("点击了编辑...")
                isEditStatus = !isEditStatus
                if(isEditStatus) {
                    diancanTipAdapter.setStatus(MyDiancanTipAdapter.editStatus)
                    findViewById<MyTitle>(R.id.mTitleView).setRightTitleText(getString(R.string.完成))
                }
                else {
                    findViewById<MyTitle>(R.id.mTitleView).setRightTitleText(getString(R.string.编辑))
                    diancanTipAdapter.setStatus(MyDiancanTipAdapter.normalStatus)
                }
            }
        }else{
            // 隐藏编辑按钮
            findViewById<MyTitle>(R.id.mTitleView).setRightTitleVisiblity(View.GONE)
            findViewById<MyTitle>(R.id.mTitleView).setRightTitleText(getString(R.string.编辑))
            isEditStatus = false
            diancanTipAdapter.setStatus(MyDiancanTipAdapter.normalStatus)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_diancan_tip)


        allTips = arrayListOf()

        // RecyclerView配置
        diancanTipAdapter = MyDiancanTipAdapter(this)
        diancanTipAdapter.setStatus(MyDiancanTipAdapter.normalStatus)
        val linearLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.mRvTips).layoutManager = linearLayoutManager
        findViewById<RecyclerView>(R.id.mRvTips).adapter = diancanTipAdapter
        // The adapter reports the action type and the reminder it concerns. An ADD_TIPS action
        // needs no reminder, and a null remind_id is passed on unchanged.
        diancanTipAdapter.onDiancanTipListener = { actionType: String, bean: RemindListBean.DataBean.RemindBean? ->
            if(actionType == MyDiancanTipAdapter.ADD_TIPS){
                logd("添加一项tip")
                // 添加新提示项
                addTips()
            }else if(actionType == MyDiancanTipAdapter.DIANCAN_TIP_DELETE){
                logd("删除一项tip" + bean?.remind_id )
                // 删除提示项
                deleteTips(bean?.remind_id )
            }else if(actionType == MyDiancanTipAdapter.DIANCAN_TIP_OPEN){
                // 打开或关闭
                openTips(bean?.remind_id, bean?.status)
            }
        }




        // 请求数据
        refreshRemindList()

    }

    /**
     * Sends the flipped state. A status of "1" sends "0", and any other value, including "0",
     * empty or null, sends "1".
     */
    private fun openTips(remindId: String?, status: String?) {
        // 当前为开启("1")时关闭，否则开启
        var s = "1"
        if(!TextUtils.isEmpty(status)) {
            if (status == "1")
                s = "0"
        }

        val jsonObj = JSONObject()
        // org.json's put with a null value removes the key, so a null remindId leaves remind_id
        // out of the body.
        jsonObj.put("remind_id", remindId)
        jsonObj.put("status", s)
        HttpUtils.postUrl(this, "client/waimai/remind/changestatus", jsonObj.toString(), false, this )
    }

    private fun deleteTips(remindId: String?) {
        val jsonObj = JSONObject()
        jsonObj.put("remind_id", remindId)
        HttpUtils.postUrl(this, "client/waimai/remind/del", jsonObj.toString(), false, this )
    }

    private fun addTips() {
        // The listener is attached before show, so a confirmed dialog always has a callback to
        // run.
        val fragment = AddTipDialogFragment.newInstance()
        fragment.onAddTipListener = { clockBean: AddClockView.ClockBean ->
            // 请求后台创建提醒
            val jsonObj = JSONObject()
            val allSelectedWeekPosi = clockBean.allSelectedWeekPosi
            allSelectedWeekPosi.sort()
            logd(allSelectedWeekPosi.toString())
            val jsonArray = JSONArray()
            for (posi in allSelectedWeekPosi) {
                // The week positions are sorted in place on the bean's own list first, so an input
                // of [3, 1] is sent as [1, 3].
                jsonArray.put(posi)
            }
            jsonObj.put("remind_time", clockBean.hour.toString() + ":" + clockBean.minute)
            jsonObj.put("remind_week", jsonArray)
            HttpUtils.postUrl(this, "client/waimai/remind/create", jsonObj.toString(), false, this)
        }
        fragment.show(supportFragmentManager, "add_tip_dialog")
    }

    /**
     * Sends an empty JSON object "{}". The reply is handled in the "client/waimai/remind/items"
     * branch.
     */
    private fun refreshRemindList(){
        val jsonObj = JSONObject()
        HttpUtils.postUrl(this, "client/waimai/remind/items", jsonObj.toString(), false, this)
    }

}
