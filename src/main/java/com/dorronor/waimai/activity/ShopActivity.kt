package com.dorronor.waimai.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.dorronor.common.model.ProductModle
import com.dorronor.common.model.ShopDetail
import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.HttpUtils
import com.dorronor.common.utils.OnRequestSuccess
import com.dorronor.common.utils.SaveCommodityUtils
import com.dorronor.common.utils.loadImage
import com.dorronor.waimai.R
import com.dorronor.waimai.fragment.SuperMarketFragment
import com.dorronor.waimai.fragment.convertProductForMarket
import com.dorronor.waimai.model.Goods
import com.dorronor.waimai.model.MessageEvent
import com.dorronor.waimai.model.OrderingPersonBean
import com.dorronor.waimai.widget.HeadBehavior
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import java.io.Serializable

/**
 * A takeaway shop: loads the shop's page for [SHOP_ID] and shows it in [SuperMarketFragment] under
 * the shop's header, which collapses as the goods scroll. Started with [PRODUCT_ID], it opens that
 * goods once the page is there; with [ORDER_AGAIN], it puts that order's products back into the cart.
 * A tap on the header opens the shop's card with the page's detail.
 */
class ShopActivity : AppCompatActivity() {
    private var shopId: String? = null
    private lateinit var fragment: SuperMarketFragment

    /** The goods in this shop's cart. */
    val goodsList: ArrayList<Goods>
        get() = SaveCommodityUtils.getShopGoods(shopId)

    /** The page is the market (supermarket) kind, the only kind this screen shows. */
    val isMarketType = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop)
        shopId = intent.getStringExtra(SHOP_ID)
        findViewById<TextView>(R.id.tv_back).setOnClickListener { finish() }
        val person = intent.getSerializableExtra(ORDERING_PERSON) as? OrderingPersonBean ?: OrderingPersonBean()
        fragment = SuperMarketFragment.newInstance(person)
        supportFragmentManager.beginTransaction().replace(R.id.fl_content, fragment).commitNow()
        requestShopDetail()
    }

    private fun requestShopDetail() {
        val params = JSONObject().put("shop_id", shopId).toString()
        HttpUtils.postUrlWithBaseResponse(this, "client/waimai/shop/detail", params, true,
            object : OnRequestSuccess<BaseResponse<ShopDetail>>() {
                override fun onSuccess(url: String?, response: BaseResponse<ShopDetail>?) {
                    val data = response?.data
                    if (data == null || isFinishing) return
                    findViewById<TextView>(R.id.tv_shop_name).text = data.title
                    findViewById<ImageView>(R.id.iv_shop_logo).loadImage(data.logo)
                    fragment.setData(data)
                    findViewById<View>(R.id.card_headview).setOnClickListener {
                        startActivity(Intent(this@ShopActivity, ShopActivityCardActivity::class.java).putExtra("shop_detail", data))
                    }
                    intent.getStringExtra(PRODUCT_ID)?.let { showProduct(data, it) }
                    @Suppress("UNCHECKED_CAST")
                    (intent.getSerializableExtra(ORDER_AGAIN) as? List<ProductModle>)?.let { orderAgain(data, it) }
                }
            })
    }

    /** Opens the goods with [productId] among the shop's goods. */
    private fun showProduct(shopDetail: ShopDetail, productId: String) {
        findGoods(shopDetail, productId)?.let { fragment.goShopGoodsDetail(it) }
    }

    /** The goods with [productId] among the shop's recommended, first category's and categories' goods. */
    private fun findGoods(shopDetail: ShopDetail, productId: String?): Goods? {
        val groups = listOfNotNull(shopDetail.tj_items?.let { it.title to it.products }) +
                (shopDetail.firstgroup_items ?: emptyList()).map { it.title to it.products.orEmpty() } +
                shopDetail.items.map { it.title to it.products }
        for ((title, products) in groups) {
            val product = products.firstOrNull { it.product_id == productId } ?: continue
            return convertProductForMarket(product, title, shopDetail.title)
        }
        return null
    }

    /**
     * Puts each product of the order back into the shop's cart, as many as the order had (else 1),
     * matched among the goods of the shop's page. A goods with specs or attributes stays out: only
     * the spec picker puts it into the cart.
     */
    private fun orderAgain(shopDetail: ShopDetail, products: List<ProductModle>) {
        for (product in products) {
            val item = findGoods(shopDetail, product.product_id) ?: continue
            if ("1" == item.is_spec || item.productsEntity.specification.isNotEmpty()) continue
            repeat(product.product_number?.toIntOrNull() ?: 1) {
                SaveCommodityUtils.addGoods(item, fragment.orderingPersonBean.orderingPersonId)
            }
        }
        // Put back once: a recreated page (same intent) keeps the cart as it is.
        intent.removeExtra(ORDER_AGAIN)
        EventBus.getDefault().post(MessageEvent(REFRESH_COMMODITY))
    }

    /** Collapses the shop's header, so that the goods take the screen. */
    fun closeAppBar() {
        val params = findViewById<android.view.View>(R.id.fl_content).layoutParams as CoordinatorLayout.LayoutParams
        (params.behavior as? HeadBehavior)?.switchToCloseState()
    }

    companion object {
        const val SHOP_ID = "shop_id"
        const val PRODUCT_ID = "product_id"
        const val ORDERING_PERSON = "ordering_person"
        /** The products (ArrayList<ProductModle>) of an order placed again. */
        const val ORDER_AGAIN = "order_again"
        /** EventBus message: the cart changed, the goods lists show the new counts. */
        const val REFRESH_COMMODITY = "shop_refresh_commodity"

        @JvmStatic
        fun buildSelectProductIntent(context: Context, shopId: String?, productId: String?): Intent {
            return Intent(context, ShopActivity::class.java).apply {
                putExtra(SHOP_ID, shopId)
                putExtra(PRODUCT_ID, productId)
            }
        }

        @JvmStatic
        fun buildMultiPersonOrderingIntent(context: Context, shopId: String, person: OrderingPersonBean): Intent {
            return Intent(context, ShopActivity::class.java).apply {
                putExtra(SHOP_ID, shopId)
                putExtra(ORDERING_PERSON, person as Serializable)
            }
        }
    }
}
