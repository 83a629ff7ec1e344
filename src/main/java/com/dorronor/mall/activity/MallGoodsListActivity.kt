package com.dorronor.mall.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.classic.common.MultipleStatusView
import com.dorronor.mall.adapter.CateAdapter
import com.dorronor.mall.adapter.GoodsListAdapter
import com.dorronor.mall.viewmodel.GoodsListViewModel
import com.dorronor.mall.viewmodel.ViewState
import com.dorronor.waimai.R

/**
 * 商品列表的界面
 */
class MallGoodsListActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before initView and initObserver run, because both install callbacks
     * that call into it.
     */
    private lateinit var viewModel: GoodsListViewModel

    private lateinit var cateAdapter: CateAdapter
    /**
     * Both adapters are built in initView, which onCreate calls before initObserver, so the
     * observers never touch an uninitialised adapter.
     */
    private lateinit var goodsListAdapter: GoodsListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mall_goods_list)
        // ViewModelProviders.of(this) scopes the view model to this activity, so it outlives
        // configuration changes and its LiveData values are redelivered to the new observers.
        viewModel = ViewModelProviders.of(this).get(GoodsListViewModel::class.java)
        initView()
        initObserver()
        // Starts the loading chain: the category result then triggers the goods request for the
        // first category.
        viewModel.requestCates()
    }


    private fun initObserver() {
        viewModel.state.observe(this, Observer {
            // Any state other than content, empty or loading shows the error view.
            when (it) {
                ViewState.STATE_CONTENT -> findViewById<MultipleStatusView>(R.id.msv_multiple).showContent()
                ViewState.STATE_EMPTY -> findViewById<MultipleStatusView>(R.id.msv_multiple).showEmpty()
                ViewState.STATE_LOADING -> {} // loading keeps what is shown
                else -> findViewById<MultipleStatusView>(R.id.msv_multiple).showError()
            }
        })

        viewModel.tip.observe(this, Observer {
            Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
        })

        // A null result leaves the category list as it was; a non-null one replaces it.
        viewModel.cateResults.observe(this, Observer {
            if (it != null) {
                cateAdapter.clearData()
                cateAdapter.addData(it)
                // An empty category list requests no goods, so the goods grid keeps whatever it
                // showed before.
                if (it.isNotEmpty()) {
                    // For example, categories [A, B] load A's goods at once; B's goods load only
                    // after a tap on B.
                    viewModel.requestGoodsList(this, it[0].cate_id)
                }
            }
        })


        // The grid is always cleared, so a null result leaves it empty rather than stale.
        viewModel.goodsResults.observe(this, Observer {
            goodsListAdapter.clearData()
            if (it != null)
                goodsListAdapter.addData(it)
            goodsListAdapter.notifyDataSetChanged()
        })
    }

    private fun initView() {
        findViewById<RecyclerView>(R.id.rv_category).layoutManager = LinearLayoutManager(this)
        cateAdapter = CateAdapter(this)
        findViewById<RecyclerView>(R.id.rv_category).adapter = cateAdapter
        // Tapping a category replaces the grid with that category's goods through the same
        // goodsResults observer.
        cateAdapter.setOnItemClickListener { position, bean ->
            viewModel.requestGoodsList(this, bean.cate_id)
        }

        val gridLayoutManager = GridLayoutManager(this, 2)
        gridLayoutManager
            .spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // Queries the adapter, which initView assigns before setting the adapter, ahead of any
            // layout pass.
            override fun getSpanSize(position: Int): Int {
                // view type 19 spans the full row, everything else takes one column
                return if (goodsListAdapter.getItemViewType(position) == 19) 2 else 1
            }
        }
        findViewById<RecyclerView>(R.id.rv_goods).layoutManager = gridLayoutManager
        goodsListAdapter = GoodsListAdapter(this)
        findViewById<RecyclerView>(R.id.rv_goods).adapter = goodsListAdapter
        // Retry restarts the whole chain from the category request, not only the goods request.
        findViewById<MultipleStatusView>(R.id.msv_multiple).setOnRetryClickListener {
            viewModel.requestCates()
        }

        // true_type "2" opens the bargain detail and "3" the group-buy detail. Any other value,
        // including null, opens the QiangGou detail, each with the item's product_id.
        goodsListAdapter.setOnItemClickListener { position, bean ->

            when (bean.true_type) {
                "2" -> {
                    startActivity(BargainGoodsDetailsActivity.buildIntent(this,bean.product_id))
                }
                "3" -> {
                    startActivity(PintuanGoodsDetailsActivity.buildIntent(this,bean.product_id))
                }
                else -> {
                    startActivity(QiangGouGoodsDetailActivity.buildIntent(this,bean.product_id))
                }
            }

        }


        // The search background acts as a button opening the search screen.
        findViewById<View>(R.id.v_search_bg).setOnClickListener {
            startActivity(Intent(this, MallSearchActivity::class.java))
        }

    }
}
