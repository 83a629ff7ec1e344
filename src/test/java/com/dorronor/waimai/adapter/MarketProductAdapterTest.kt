package com.dorronor.waimai.adapter

import com.dorronor.waimai.model.CateNodeInfo
import com.dorronor.waimai.model.Goods
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

/** The sort rules of a market group: each type's order, ties kept, and the server order for others. */
class MarketProductAdapterTest {
    private fun goods(name: String, diffprice: String?) = Goods().also {
        it.name = name
        it.diffprice = diffprice
    }

    @Test
    fun sortsByDiscountKeepingTiesAndLeavesOtherTypesInServerOrder() {
        val node = CateNodeInfo()
        node.copyData = arrayListOf(goods("a", "1"), goods("b", "3"), goods("c", null), goods("d", "1"))
        node.currentSortType = 1
        assertEquals(listOf("b", "a", "d", "c"), node.sortData().map { it.name })
        assertEquals(listOf("a", "b", "c", "d"), node.copyData.map { it.name })
        node.currentSortType = 3
        assertSame(node.copyData, node.sortData())
    }
}
