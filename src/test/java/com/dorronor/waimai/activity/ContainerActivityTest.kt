/*
 * Checks how ContainerActivity.buildIntent picks a target and which fragment each page type puts
 * into fmContainer. The "order" type resolves to the login screen while Api.TOKEN is null and to
 * the container once a token is set. "ucenter", "other" and an unknown type each show a fixed page
 * or none.
 */
package com.dorronor.waimai.activity

import com.dorronor.common.fragment.CommonOrderListFragment
import com.dorronor.common.utils.Api
import com.dorronor.waimai.R
import com.dorronor.waimai.fragment.WaiMai_ShopCarFragment
import com.dorronor.waimai.mine.fragment.NewMineFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The one-page container: its pages, and the order page's login rule. */
@RunWith(RobolectricTestRunner::class)
class ContainerActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        // Clears the token after every test, so whichever test runs first, the first assertion
        // about the order page sees a logged-out state.
        Api.TOKEN = null
    }

    /**
     * Builds the container for a page type and returns whatever fragment sits in fmContainer, or
     * null when none was added.
     */
    private fun page(pageType: String) = Robolectric.buildActivity(ContainerActivity::class.java,
        ContainerActivity.buildIntent(app, pageType)).setup().get()
        .supportFragmentManager.findFragmentById(R.id.fmContainer)

    @Test
    fun theOrderPageNeedsALogin() {
        // Without a token, the order page's intent points at the login screen instead of the
        // container.
        assertEquals("com.dorronor.common.activity.Login2Activity",
            ContainerActivity.buildIntent(app, "order").component!!.className)
        assertEquals(ContainerActivity::class.java.name, ContainerActivity.buildIntent(app, "ucenter").component!!.className)
        Api.TOKEN = "token-1"
        assertTrue(page("order") is CommonOrderListFragment)
    }

    @Test
    fun eachPageTypeShowsItsPage() {
        assertTrue(page("ucenter") is NewMineFragment)
        assertTrue(page("other") is WaiMai_ShopCarFragment)
        // An unrecognised page type adds no fragment at all.
        assertNull(page("unknown"))
    }
}
