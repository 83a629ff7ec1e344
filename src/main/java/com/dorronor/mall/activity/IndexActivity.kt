/*
 * Displays a mall catalogue as a vertical category list beside a two-column product grid, both
 * filled from HTTP posts parsed with Gson. onCreate wires the adapters and calls requestCategory.
 * On success it picks the selected category and chains into requestProductList, and tapping a
 * category calls requestProductList with that item's id. The shared state is mDefaultCateId,
 * seeded from the launch extra or else from the first category returned. Network calls subscribe
 * on the IO scheduler and apply results on the main thread; errors are only logged.
 */
package com.dorronor.mall.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.HttpUtils
import com.dorronor.mall.adapter.IndexCategoryAdapter
import com.dorronor.mall.adapter.IndexProductAdapter
import com.dorronor.mall.model.IndexProductBean
import com.dorronor.mall.model.MallCateBean
import com.dorronor.waimai.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

class IndexActivity : AppCompatActivity() {
    /**
     * Empty means no category chosen yet, and requestCategory then fills it with the first
     * returned id; category clicks never change it.
     */
    private var mDefaultCateId: String = ""
    private var isLodMore = false
    private lateinit var indexCategoryAdapter: IndexCategoryAdapter
    private lateinit var indexProductAdapter: IndexProductAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mall_index)

        findViewById<TextView>(R.id.tvTitle).text="全部分类"

        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            this.finish()
        }
        indexCategoryAdapter = IndexCategoryAdapter()
        // When launched through buildIntent, the extra is present only for a non-empty id, so its
        // presence means the caller chose a category.
        if (intent.hasExtra("cateId")){
            val cateId = intent.getStringExtra("cateId")
            indexCategoryAdapter.selectCateId = cateId
            mDefaultCateId = cateId?:""
        }

        indexCategoryAdapter.setOnItemClickListener(object :
            IndexCategoryAdapter.OnItemClickListener {
            override fun onClick(item: MallCateBean.ItemsBean) {
                requestProductList(item.cate_id)
            }

        })

        findViewById<RecyclerView>(R.id.rvCategory).adapter = indexCategoryAdapter
        findViewById<RecyclerView>(R.id.rvCategory).layoutManager = LinearLayoutManager(this)

        indexProductAdapter = IndexProductAdapter()
        findViewById<RecyclerView>(R.id.rvProducts).adapter = indexProductAdapter
        findViewById<RecyclerView>(R.id.rvProducts).layoutManager = GridLayoutManager(this, 2)

        requestCategory()
    }

    companion object {
        @JvmStatic
        fun buildIntent(context: Context, cateId: String? = null): Intent {
            return Intent(
                context,
                IndexActivity::class.java
            ).apply {
                if (!cateId.isNullOrEmpty()) {
                    putExtra("cateId", cateId)
                }
            }
        }

    }

    private fun requestCategory() {
        HttpUtils.postWithObserver("mall/cate/items", "")
            .map(object : Function<String, BaseResponse<MallCateBean>> {
                override fun apply(json: String): BaseResponse<MallCateBean> {
                    return Gson().fromJson(json, object : TypeToken<BaseResponse<MallCateBean>>() {}.type)
                }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // An empty category list skips both the selection and the product request, leaving
                // both lists untouched.
                if (it.data.items.isNotEmpty()) {
                    // Example: launched without cateId, the first item's cate_id becomes the
                    // selection and its products load; with an extra, that id stays selected even
                    // if it is absent from the returned list.
                    if (TextUtils.isEmpty(mDefaultCateId)){
                        mDefaultCateId = it.data.items[0].cate_id
                    }
                    indexCategoryAdapter.selectCateId = mDefaultCateId
                    indexCategoryAdapter.data.addAll(it.data.items)
                    requestProductList()
                }
            }, {
                Log.e("tag", it.message ?: "")
            })
    }

    /**
     * The default is read at call time, so the first call after loading categories uses the chosen
     * category, while clicks pass their own id; the body is sent as {"cate_id": id}.
     */
    private fun requestProductList(cate_id: String = mDefaultCateId) {
        var params = JSONObject()
        params.put("cate_id", cate_id)
        HttpUtils.postWithObserver("mall/product/items", params.toString())
            .map(object : Function<String, BaseResponse<IndexProductBean>> {
                override fun apply(json: String): BaseResponse<IndexProductBean> {
                    return Gson().fromJson(json, object : TypeToken<BaseResponse<IndexProductBean>>() {}.type)
                }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                // Replaces the grid contents, so each response shows only the products of the
                // latest requested category.
                indexProductAdapter.data.clearAndAdd(it.data.items)
            }, {
                Log.e("tag", it.message ?: "")
            })
    }

}
