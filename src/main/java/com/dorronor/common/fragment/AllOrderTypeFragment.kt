/*
 * Shows one of three order lists (takeaway, mall and errand) in a single container, with a title
 * that opens a dropdown for choosing among them. onActivityCreated adds the three children and
 * wires up the title. The first tap on the title builds the popup lazily. Picking an entry sets
 * the title text and calls switchFragment, which shows the matching child and hides the others.
 * The display strings serve both as popup entries and as child tags, so the two sets must stay
 * identical.
 */
package com.dorronor.common.fragment

import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorronor.common.adapter.OrderTypeListAdapter
import com.dorronor.mall.fragment.AllOrderFragment
import com.dorronor.common.utils.dp2px
import com.dorronor.waimai.R
import com.dorronor.waimai.fragment.WaiMai_OrderFragment
import com.dorronor.waimai.utils.ScreenUtils
import kotlinx.android.synthetic.main.fragment_all_order_type.*

class AllOrderTypeFragment : Fragment() {

    private lateinit var orderTypeListAdapter: OrderTypeListAdapter
    // Built on first access, which is the first title tap; that build is also what assigns
    // orderTypes and orderTypeListAdapter.
    private val popupWindow by lazy { initPopupWindow() }
    // Holds the same strings as the child tags and sets the popup's entry order; switchFragment
    // walks this list.
    private lateinit var orderTypes: List<String>

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_all_order_type, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // All three children share one container and are tagged with their display strings, so
        // switchFragment can find them by tag. Only the takeaway list starts visible. commitNow
        // applies this before the method returns. A recreated screen keeps the restored children.
        if (savedInstanceState == null) childFragmentManager.beginTransaction().apply {
            add(R.id.fl_container, WaiMai_OrderFragment(), getString(R.string.外卖订单))
            val mallOrderFragment = AllOrderFragment.newInstance(true)
            val paoTuiOrder = Run_OrderFragment()
            add(R.id.fl_container, mallOrderFragment, getString(R.string.商城订单))
            add(R.id.fl_container, paoTuiOrder, getString(R.string.跑腿订单))
            hide(mallOrderFragment)
            hide(paoTuiOrder)
        }.commitNow()

        // The arrow flips up before showing, and the dismiss listener set in initPopupWindow flips
        // it back down. The x offset of -50 pixels moves the popup left of the title's left edge.
        tvTitle.setOnClickListener {
            setTitleDrawable(R.drawable.icon_arrow_top)
            popupWindow.showAsDropDown(it, -50, 0)
        }

        // Must name the child left visible above, or the one a recreated screen restored visible.
        tvTitle.text = childFragmentManager.fragments.firstOrNull { !it.isHidden }?.tag ?: getString(R.string.外卖订单)

        ScreenUtils.setImmersive(context, fl_title)
    }

    private fun initPopupWindow(): PopupWindow {
        // Only reached from the title tap, after the view exists, so a context is expected here.
        val context = context!!
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.mall_popup_item_layout, null)
        val rvList = view.findViewById<RecyclerView>(R.id.rv_list)
        orderTypeListAdapter = OrderTypeListAdapter(context).apply {
            // Reading popupWindow inside this callback does not recurse, because the callback runs
            // only after the lazy value has been returned and stored.
            setOnItemClickListener { _, typeString ->
                tvTitle.text = typeString
                switchFragment(typeString)
                popupWindow.dismiss()
            }
        }
        orderTypes = arrayListOf(getString(R.string.外卖订单), getString(R.string.商城订单), getString(R.string.跑腿订单))
        rvList.layoutManager = LinearLayoutManager(context)
        rvList.adapter = orderTypeListAdapter
        orderTypeListAdapter.addData(orderTypes)

        val popupWindow = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        popupWindow.isTouchable = true
        popupWindow.isOutsideTouchable = true
        // Focus, outside touch and a non-null background let a tap outside close the popup, which
        // then fires the dismiss listener below.
        popupWindow.isFocusable = true
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popupWindow.setOnDismissListener {
            setTitleDrawable(R.drawable.icon_arrow_down)
        }
        return popupWindow
    }

    private fun setTitleDrawable(drawableRes: Int) {
        val context = context!!
        // setCompoundDrawables draws with the drawable's own bounds, so they are set explicitly to
        // 12 by 6 dp; a null drawable just clears the end icon.
        val rect = Rect(0, 0, dp2px(12, context).toInt(), dp2px(6, context).toInt())
        val drawable = context.getDrawable(drawableRes)
        drawable?.bounds = rect
        tvTitle.setCompoundDrawables(null, null, drawable, null)
    }

    /**
     * 切换显示的Fragment
     */
    private fun switchFragment(typeString: String) {
        // Uses one transaction for all three tags, and a tag with no child is skipped. For
        // example, picking the mall string shows the mall child and hides the takeaway and errand
        // ones. A string not in orderTypes hides every child.
        childFragmentManager.beginTransaction().apply {
            orderTypes.forEach {
                if (typeString == it) {
                    val fragment = childFragmentManager.findFragmentByTag(it) ?: return@forEach
                    show(fragment)
                } else {
                    val fragment = childFragmentManager.findFragmentByTag(it) ?: return@forEach
                    hide(fragment)
                }
            }
        }.commitNow()
    }

}
