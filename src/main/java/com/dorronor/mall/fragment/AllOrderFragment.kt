/*
 * Shows six order-list pages in a swipeable pager with a sliding tab strip. newInstance stores a
 * flag in the arguments, onCreate reads it back, and onActivityCreated builds the pager once the
 * view exists.
 */
package com.dorronor.mall.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.dorronor.mall.adapter.FragmentAdapter
import com.dorronor.waimai.R

class AllOrderFragment : Fragment() {
    /**
     * Stays true when the fragment has no arguments; otherwise onCreate replaces it.
     */
    private var isAllTypeOrder: Boolean = true

    companion object {
        @JvmStatic
        fun newInstance(isAllTypeOrder: Boolean = true) =
            AllOrderFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("allTypeOrder", isAllTypeOrder)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses the same key that newInstance writes. If arguments exist but lack this key,
        // getBoolean returns false.
        arguments?.let { isAllTypeOrder = it.getBoolean("allTypeOrder") }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_all_order, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
    }

    fun initView() {
        val fragmentAdapter = FragmentAdapter(childFragmentManager, getFragments())
        view!!.findViewById<ViewPager>(R.id.vpPages).adapter = fragmentAdapter
        // Setting the limit to the page count, here six, keeps every page alive, so swiping never
        // recreates one.
        view!!.findViewById<ViewPager>(R.id.vpPages).offscreenPageLimit = fragmentAdapter.count
        // Tab titles come from the string array and pair with the pages by position.
        view!!.findViewById<SlidingTabLayout>(R.id.stlTabs).setViewPager(
            view!!.findViewById<ViewPager>(R.id.vpPages),
            resources.getStringArray(R.array.mall_order)
        )
    }

    private fun getFragments(): ArrayList<Fragment> {
        // Each page gets its position from 0 to 5 and the inverse of isAllTypeOrder, so the
        // default of true passes false.
        return arrayListOf(
            QianggouListFragment.newInstance(0, !isAllTypeOrder),
            QianggouListFragment.newInstance(1, !isAllTypeOrder),
            QianggouListFragment.newInstance(2, !isAllTypeOrder),
            QianggouListFragment.newInstance(3, !isAllTypeOrder),
            QianggouListFragment.newInstance(4, !isAllTypeOrder),
            QianggouListFragment.newInstance(5, !isAllTypeOrder)
        )
    }


}
