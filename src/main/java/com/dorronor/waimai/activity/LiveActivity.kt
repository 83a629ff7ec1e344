/*
 * Hosts two live pages in one FrameLayout and switches between them with two tabs. initView drops
 * any pages the manager restored, adds the first page at once and wires the tabs. switchPage then
 * hides the current page and shows or first adds the chosen one, so a page, once added, stays in
 * the manager.
 */
package com.dorronor.waimai.activity

import android.widget.FrameLayout
import android.widget.TextView
import com.dorronor.waimai.R
import com.dorronor.waimai.fragment.LiveAttentionListFragment
import com.dorronor.waimai.fragment.LiveBaseFragment
import com.dorronor.waimai.fragment.LivePageFragment

class LiveActivity : BaseActivity() {
    /**
     * Choosing the page that is already current commits an empty transaction. Any other page is
     * added on its first visit and shown again on later visits.
     */
    fun switchPage(fragment: LiveBaseFragment) {
        val ft = supportFragmentManager.beginTransaction()
        if (currentPage != fragment) {
            if (!currentPage.isHidden) {
                ft.hide(currentPage)
            }
            currentPage = fragment
            if (fragment.isAdded) {
                ft.show(currentPage)
            } else {
                ft.add(R.id.fl_content, currentPage)
            }
        }
        ft.commit()
    }

    /**
     * Set only in initView, so switchPage must not run before initView.
     */
    private lateinit var currentPage: LiveBaseFragment
    private val fragments = ArrayList<LiveBaseFragment>()
    override fun initView() {
        setContentView(R.layout.activity_live)
        currentPage = LivePageFragment()
        fragments.add(currentPage)
        fragments.add(LiveAttentionListFragment())
        findViewById<FrameLayout>(R.id.fl_content).removeAllViews()
        val ft = supportFragmentManager.beginTransaction()
        // Pages restored with a recreated screen are dropped at once, before they load, so only the
        // new first page shows.
        supportFragmentManager.fragments.filterIsInstance<LiveBaseFragment>().forEach { ft.remove(it) }
        ft.add(R.id.fl_content, currentPage)
        // Committed synchronously so the first page is attached before any tab click can reach
        // switchPage.
        ft.commitNow()
        findViewById<TextView>(R.id.mTvTabHome).isSelected = true
        val tabs = listOf<TextView>(findViewById(R.id.mTvTabHome), findViewById(R.id.mTvTabAttention))
        // The tab at index i opens fragments[i], so the tab order must follow the order in which
        // pages are added to fragments.
        tabs.forEachIndexed { i, tab ->
            tab.setOnClickListener {
                tabs.forEach { it.isSelected = it == tab }
                switchPage(fragments[i])
            }
        }

    }

    override fun initData() {

    }
}
