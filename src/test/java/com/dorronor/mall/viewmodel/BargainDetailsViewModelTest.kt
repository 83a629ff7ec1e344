/*
 * After a bargain is opened on TestServer with token-1, BargainDetailsViewModel must eventually
 * publish details for bargain id "1"; the `waitFor` is the whole check.
 */
package com.dorronor.mall.viewmodel

import com.dorronor.waimai.TestServer
import com.dorronor.waimai.waitFor
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BargainDetailsViewModelTest {
    @Test
    fun anOpenedBargainsLogLoads() {
        TestServer.start()
        TestServer.call("mall/huodong/cut/open_huohong", """{"product_id":"2","number":1,"is_ziti":"1"}""", "token-1")
        val viewModel = BargainDetailsViewModel(RuntimeEnvironment.getApplication())
        viewModel.requestBargainId("1")
        waitFor { viewModel.bargainDetailsData.value != null }
    }
}
