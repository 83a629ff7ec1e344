package com.dorronor.waimai.model

/** The answer of the live calls: a page of lives and, for a shop's live home, the shop. */
class LiveListDataBean {
    var error: String = ""
    var message: String? = null
    var data: DataBean = DataBean()

    class DataBean {
        var shop: ShopBean? = null
        var items: List<LiveItemBean> = ArrayList()

        class ShopBean {
            var shop_id: String = ""
            var logo: String? = null
            var title: String? = null
            var sub_count: String? = null
            var is_subscribe: String = "0"
        }

        class LiveItemBean {
            var name: String? = null
            var photo: String? = null
            var live_link: String? = null
            /** "0" live, "1" not started, other: replay. */
            var status: String? = null
            /** Epoch milliseconds. */
            var startTime: String = "0"
            /** The viewer count. */
            var endTime: String? = null
            var shop_id: String = ""
            var shop: ShopBean = ShopBean()
            var products: List<ProductBean>? = null
        }

        class ProductBean {
            var title: String? = null
            var photo: String? = null
            var price: String? = null
        }
    }
}
