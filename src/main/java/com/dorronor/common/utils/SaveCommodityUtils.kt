package com.dorronor.common.utils

import com.dorronor.waimai.model.Goods
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.orhanobut.hawk.Hawk

/**
 * The local cart of the takeaway shops, kept in Hawk. An entry is one goods (a spec goods has its
 * own product_id "product:spec") with its chosen attributes (shopCartAttrName, e.g. "Tea(Large)+Hot")
 * for one ordering person.
 */
object SaveCommodityUtils {
    private const val KEY = "shop_cart"

    class CartItem(
        val goods: Goods,
        val attrName: String?,
        val shopCartAttrName: String?,
        val personId: String?,
        var count: Int
    )

    private fun load(): ArrayList<CartItem> {
        val json = Hawk.get<String>(KEY) ?: return ArrayList()
        return Gson().fromJson(json, object : TypeToken<ArrayList<CartItem>>() {}.type)
    }

    private fun save(items: List<CartItem>) {
        Hawk.put(KEY, Gson().toJson(items))
    }

    private fun List<CartItem>.find(productId: String?, shopCartAttrName: String?, personId: String?) =
        firstOrNull { it.goods.product_id == productId && it.shopCartAttrName == shopCartAttrName && it.personId == personId }

    /** Adds one of the goods with these attributes; true when the cart changed. */
    @JvmStatic
    fun addCommodity(goods: Goods, attrName: String?, shopCartAttrName: String?, personId: String?): Boolean {
        val items = load()
        val item = items.find(goods.product_id, shopCartAttrName, personId)
        if (item == null) {
            items.add(CartItem(goods, attrName, shopCartAttrName, personId, 1))
        } else {
            item.count++
        }
        save(items)
        return true
    }

    /** Takes one away; false when there was none. */
    @JvmStatic
    fun minusCommodity(goods: Goods, shopCartAttrName: String?, personId: String?): Boolean {
        val items = load()
        val item = items.find(goods.product_id, shopCartAttrName, personId) ?: return false
        if (--item.count <= 0) {
            items.remove(item)
        }
        save(items)
        return true
    }

    /** Adds one of a goods chosen without a picker, within its stock; false when out of stock. */
    @JvmStatic
    fun addGoods(goods: Goods, personId: String?): Boolean {
        if (goods.sale_sku < getGoodsNum(goods.shop_id, goods.product_id) + 1) {
            return false
        }
        return addCommodity(goods, "", goods.name, personId)
    }

    @JvmStatic
    fun getCommodityCount(productId: String?, shopCartAttrName: String?, personId: String?): Int =
        load().find(productId, shopCartAttrName, personId)?.count ?: 0

    /** How many of the goods the shop's cart holds, over all attributes and persons. */
    @JvmStatic
    fun getGoodsNum(shopId: String?, productId: String?): Int =
        load().filter { it.goods.shop_id == shopId && it.goods.product_id == productId }.sumOf { it.count }

    /** The goods in the shop's cart, one per entry. */
    @JvmStatic
    fun getShopGoods(shopId: String?): ArrayList<Goods> =
        load().filter { it.goods.shop_id == shopId }.mapTo(ArrayList()) { it.goods }

    /** Empties the cart of one shop. */
    @JvmStatic
    fun clearShopCart(shopId: String?) {
        save(load().filter { it.goods.shop_id != shopId })
    }
}
