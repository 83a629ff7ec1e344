package com.dorronor.waimai.adapter

import com.dorronor.common.utils.Utils
import com.dorronor.waimai.model.CateNodeInfo
import com.dorronor.waimai.model.Goods
import java.util.Collections

/**
 * Returns a sorted copy when the current sort type has a comparator, otherwise copyData itself, so
 * callers may get the shared list back.
 */
fun CateNodeInfo.sortData(): ArrayList<Goods> {
    return getComparator(currentSortType)?.let { comparator ->
        ArrayList(copyData).apply {
            // Collections.sort is stable, so goods that compare equal keep their order from
            // copyData.
            Collections.sort(this) { goods1, goods2 -> comparator(goods1, goods2) }
        }
    } ?: copyData
}

fun getComparator(sortType: Int): ((Goods, Goods) -> Int)? {
    return when (sortType) {
        // Type 1 sorts by diffprice, highest first.
        1 -> {
            { goods1: Goods, goods2: Goods ->
                val i1 = Utils.parseDouble(goods1.diffprice)
                val i2 = Utils.parseDouble(goods2.diffprice)
                when {
                    i1 > i2 -> -1
                    i1 < i2 -> 1
                    else -> 0
                }
            }
        }
        // Sales, highest first: sales 30 vs 10 gives -(20), so the 30 comes first.
        2 -> {
            { goods1: Goods, goods2: Goods ->
                -(Utils.parseInt(goods1.productsEntity.sales) - Utils.parseInt(goods2.productsEntity.sales))
            }
        }
        // Type 4 sorts by price, lowest first. Type 5 is the same, highest first.
        4 -> {
            { goods1: Goods, goods2: Goods ->
                val i1 = Utils.parseDouble(goods1.price)
                val i2 = Utils.parseDouble(goods2.price)
                when {
                    i1 > i2 -> 1
                    i1 < i2 -> -1
                    else -> 0
                }
            }
        }
        5 -> {
            { goods1: Goods, goods2: Goods ->
                val i1 = Utils.parseDouble(goods1.price)
                val i2 = Utils.parseDouble(goods2.price)
                when {
                    i1 > i2 -> -1
                    i1 < i2 -> 1
                    else -> 0
                }
            }
        }
        else -> {
            //默认排序
            null
        }
    }
}
