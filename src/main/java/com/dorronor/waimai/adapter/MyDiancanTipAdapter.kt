/*
 * Shows reminders as clock rows followed by an add button in normal state, or as edit rows in edit
 * state. getItemCount and getItemViewType both read the companion's status and the data size. In
 * normal state the list shows at most five reminders and adds the button row only while fewer than
 * five exist. Taps go out through onDiancanTipListener with a key string (ADD_TIPS,
 * DIANCAN_TIP_DELETE or DIANCAN_TIP_OPEN) and the reminder, which is null for the add button.
 * setStatus and setData each end with notifyDataSetChanged.
 */
package com.dorronor.waimai.adapter

import android.content.Context
import com.dorronor.common.adapter.BaseRvAdapter
import com.dorronor.common.adapter.BaseViewHolder
import com.dorronor.waimai.R
import com.dorronor.waimai.model.RemindListBean
import com.dorronor.waimai.widget.DiancanTipItemView

class MyDiancanTipAdapter(context: Context) : BaseRvAdapter<RemindListBean.DataBean.RemindBean>(context) {
    companion object {
        /**
         * View types for a reminder in normal state, the add button, and a reminder in edit state.
         */
        val TYPE_CLOCK = 16
        val TYPE_BTN = 17
        val TYPE_EDIT = 18


        /**
         * 普通状态
         */
        val normalStatus = "normalstatus"

        /**
         * 编辑状态
         */
        val editStatus = "editstatus"

        /**
         * 当前的状态
         */
        var status = normalStatus

        /**
         * 添加tips
         */
        val ADD_TIPS = "add_tips"

        /**
         * 用于删除tips的key
         */
        val DIANCAN_TIP_DELETE = "diancan_tip_delete"

        /**
         * 用于打开tips的key
         */
        val DIANCAN_TIP_OPEN = "diancan_tip_open"

        /**
         * Indexed by the day numbers in remind_week, from 0 for Sunday to 6 for Saturday.
         */
        val weeks = arrayOf("周日", "周一", "周二", "周三", "周四", "周五", "周六")
    }


    override fun getLayoutResourceId(viewType: Int): Int {
        return if (viewType == TYPE_CLOCK) {
            R.layout.diancantip_clock_item
        } else if (viewType == TYPE_EDIT) {
            R.layout.diancantip_clockedit_item
        } else {
            R.layout.diancantip_btn_item
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val itemViewType = getItemViewType(position)
        // The button row has no bean. Its position equals data.size, so data must not be read
        // here.
        if (itemViewType == TYPE_BTN) {//增加点菜提醒的item
            holder.itemView.setOnClickListener {
                onDiancanTipListener?.invoke(ADD_TIPS, null)
            }
        } else if (itemViewType == TYPE_CLOCK) {//普通状态下的item
            val diancanTipBean = this.data[position]
            val itemView = holder.itemView
            val diancanTipItem = itemView.findViewById<DiancanTipItemView>(R.id.mDiancanTipItemView)
            diancanTipItem.setOnDiancanTipActionListener(object : DiancanTipItemView.OnDiancanTipActionListener {
                override fun onBtnDelClicked() {
                    onDiancanTipListener?.invoke(DIANCAN_TIP_DELETE, diancanTipBean)
                }

                override fun onOpenBtnClicked() {
                    onDiancanTipListener?.invoke(DIANCAN_TIP_OPEN, diancanTipBean)
                }
            })
            if (diancanTipBean != null) {
                diancanTipItem.setClockTime(diancanTipBean.remind_time)
                val remind_week = diancanTipBean.remind_week
                val remindWeekStr = getRemindWeekStr(remind_week)
                diancanTipItem.setClockWeek(remindWeekStr)
                // Only status "1" shows the reminder as on, and every other value shows it off.
                // Edit rows below skip this step.
                if (diancanTipBean.status == "1") {
                    diancanTipItem.open()
                } else {
                    diancanTipItem.close()
                }
            }

        } else if (itemViewType == TYPE_EDIT) {
            val diancanTipBean = this.data[position]
            val itemView = holder.itemView
            val diancanTipItem = itemView.findViewById<DiancanTipItemView>(R.id.mDiancanTipItemView)
            diancanTipItem.setOnDiancanTipActionListener(object : DiancanTipItemView.OnDiancanTipActionListener {
                override fun onBtnDelClicked() {
                    onDiancanTipListener?.invoke(DIANCAN_TIP_DELETE, diancanTipBean)
                }

                override fun onOpenBtnClicked() {
                    onDiancanTipListener?.invoke(DIANCAN_TIP_OPEN, diancanTipBean)
                }
            })

            if (diancanTipBean != null) {
                diancanTipItem.setClockTime(diancanTipBean.remind_time)
                val remind_week = diancanTipBean.remind_week
                val remindWeekStr = getRemindWeekStr(remind_week)
                diancanTipItem.setClockWeek(remindWeekStr)
            }
        }
    }

    /**
     * 根据周的数组，转成中文的tips类型
     */
    private fun getRemindWeekStr(remindWeek: List<String>): String {
        // Seven entries are read as every day, without checking which days they are.
        if (remindWeek.size == 7) {
            return "每天"
        }
        val stringBuilder = StringBuilder()
        var i = 0
        for (index in remindWeek) {
            // Each entry must be a digit string from 0 to 6, or toInt or the array index throws.
            // Example: ["1", "3"] gives "周一 , 周三".
            val indexInt = index.toInt()
            if (i == 0) {
                stringBuilder.append(weeks[indexInt])
            } else {
                stringBuilder.append(" , " + weeks[indexInt])
            }
            i++
        }
        return stringBuilder.toString()
    }


    override fun getItemViewType(position: Int): Int {
        super.getItemViewType(position)
        if (status == normalStatus) {
            // Example: with three reminders, positions 0 to 2 are clocks and position 3 is the add
            // button. With five or more reminders, every position shown is a clock.
            return if (data != null && data.size < 5) {
                //只有小于5个时，才有添加的效果
                if (position == data.size) {
                    //加一个的位置
                    TYPE_BTN
                } else {
                    TYPE_CLOCK
                }
            } else if (data == null) {
                TYPE_BTN
            } else {
                TYPE_CLOCK
            }
        } else {//编辑状态
            return TYPE_EDIT
        }
    }

    /**
     * Must stay in step with getItemViewType. In normal state it gives data.size + 1 below five
     * reminders, 1 for null data (the button alone), and otherwise 5, so reminders past the fifth
     * are not shown.
     */
    override fun getItemCount(): Int {
        if (status == normalStatus) {
            if (data != null && data.size < 5) {
                return data.size + 1//最多只能增加到5个item
            } else if (data == null) {
                return 1
            } else {
                return 5;
            }
        } else {
            if (data != null && data.size <= 5) {
                return data.size
            } else {
                return 0
            }
        }
    }


    /**
     * Receives the action key and the reminder it concerns.
     */
    var onDiancanTipListener: ((String, RemindListBean.DataBean.RemindBean?) -> Unit)? = null

    /**
     * Replaces the list instead of appending to it, then redraws.
     */
    fun setData(allTips: List<RemindListBean.DataBean.RemindBean>) {
        data.clear()
        this.addData(allTips)
        notifyDataSetChanged()
    }

    fun setStatus(newStatus: String) {
        status = newStatus
        notifyDataSetChanged()
    }
}
