/*
 * Shows one order type's bargain orders as a paged list that the user pulls to refresh or scrolls
 * to extend, and routes each order's action buttons to a web page, a dialog, another screen or an
 * order operation. The order type is read from the arguments in onCreate. onActivityCreated then
 * gets both view models, wires the adapter and the refresh layout, subscribes the observers and
 * starts a first refresh. The refresh and load-more listeners ask the list view model for a page,
 * and the page-data observer either replaces or extends the adapter's rows. Cancel, delete and
 * confirm go through the second view model, and a true result from it triggers a new refresh from
 * page 1.
 */
package com.dorronor.mall.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.classic.common.MultipleStatusView
import com.dorronor.common.utils.toDoubleValue
import com.dorronor.common.utils.toIntValue
import com.dorronor.common.utils.toLongValue
import com.dorronor.mall.activity.MallPayActivity
import com.dorronor.mall.activity.MallShopHomeActivity
import com.dorronor.mall.activity.OrderSubmitActivity
import com.dorronor.mall.activity.WebActivity
import com.dorronor.mall.adapter.BargainListAdapter
import com.dorronor.mall.dialog.PickCodeDialog
import com.dorronor.mall.dialog.PickCodeInfo
import com.dorronor.mall.viewmodel.BargainListViewModel
import com.dorronor.mall.viewmodel.OrderOperatorViewModel
import com.dorronor.mall.viewmodel.ViewState
import com.dorronor.waimai.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class BargainListFragment : Fragment() {
    val TAG = "BargainListAdapter"
    private lateinit var viewModel: BargainListViewModel
    private lateinit var orderOperator: OrderOperatorViewModel
    private lateinit var adapter: BargainListAdapter
    /**
     * Page numbers start at 1. A refresh resets this to 1, and each load-more adds one, which a
     * failed load-more takes back.
     */
    private var currentPage = 1
    /**
     * Stays 0 until onCreate reads the argument, and is passed unchanged to every page request.
     */
    private var orderType = 0
    /**
     * Holds the last value given to setUserVisibleHint. It starts false, so onResume refreshes
     * only after a visible hint has arrived.
     */
    private var isVisiable = false

    companion object {
        const val ARG_ORDER_TYPE = "orderType"

        /**
         * The type is stored in the arguments bundle rather than a field, so onCreate can read it
         * back even when the system recreates the fragment from its saved arguments.
         */
        fun newInstance(type: Int): BargainListFragment {
            val fragment = BargainListFragment();
            val bundle = Bundle()
            bundle.putInt(ARG_ORDER_TYPE, type)
            fragment.arguments = bundle;
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments, orderType keeps its default of 0.
        arguments?.let {
            orderType = it.getInt(ARG_ORDER_TYPE)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.bargain_list_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Both view models are requested with this fragment as owner.
        viewModel = ViewModelProviders.of(this).get(BargainListViewModel::class.java)
        orderOperator = ViewModelProviders.of(this).get(OrderOperatorViewModel::class.java)
        requireView().findViewById<RecyclerView>(R.id.rvList).layoutManager = LinearLayoutManager(context)
        adapter = BargainListAdapter(context!!)
        requireView().findViewById<RecyclerView>(R.id.rvList).adapter = adapter
        // The action strings come from the adapter, and a string not listed here does nothing.
        // Each web-link action does nothing when link_urls or the URL it picks is null.
        adapter.setOnActionClickListener { action, order ->
            when (action) {
                "refund" -> {
                    order.link_urls?.tuikuan?.let {
                        startActivity(
                            WebActivity.buildIntent(
                                context!!, it
                            )
                        )
                    }
                }
                "share" -> {

                    order.link_urls?.cut_detail?.let {
                        startActivity(
                            WebActivity.buildIntent(context!!, it)
                        )
                    }
                }
                "comment" -> {
                    order.link_urls?.pingjia?.let {
                        startActivity(
                            WebActivity.buildIntent(context!!, it)
                        )
                    }
                }
                "show_comment" -> {
                    order.link_urls?.cha_pingjia?.let {
                        startActivity(
                            WebActivity.buildIntent(context!!, it)
                        )
                    }
                }
                "show_code" -> {
                    // The count and the pick end time are converted from the order's fields with
                    // toIntValue and toLongValue. The last flag is true only when order_status
                    // equals "8".
                    val info = PickCodeInfo(
                        order.product_name,
                        toIntValue(order.number),
                        order.stock_name,
                        toLongValue(order.pick_end_time),
                        order.pick_code,
                        "8" == order.order_status
                    )

                    PickCodeDialog(context!!, info).show()
                }
                "tijiao_order" -> {

                    startActivity(
                        OrderSubmitActivity.buildIntent(
                            context!!,
                            order.product_id,
                            order.stock_id,
                            toIntValue(order.number)
                        )
                    )
                }
                "cancel" -> {
                    // This does not change the list directly. The outcome arrives through
                    // operatorResult, which initObserver watches.
                    orderOperator.cancelOrder(context!!, order.order_id)
                }
                "pay" -> {
                    startActivity(
                        MallPayActivity.buildIntent(
                            context!!, order.order_id,
                            order.amount.toDoubleValue(),
                            order.endPayTime
                        )
                    )
                }
                "del" -> {
                    orderOperator.deleteOrder(context!!, order.order_id)
                }
                "confirm" -> {
                    orderOperator.confirmOrder(context!!, order.order_id)
                }
                "goShop" -> {
                    startActivity(Intent(context, MallShopHomeActivity::class.java).apply {
                        putExtra("shopId", order.shop_id)
                    })
                }
                "refund_rate" -> {
                    order.link_urls?.tuikuan_info?.let {
                        startActivity(
                            WebActivity.buildIntent(
                                context!!, it
                            )
                        )
                    }
                }
            }
        }

        // Tapping an item opens its cut_detail page. Only link_urls is checked for null here, and
        // cut_detail is passed to buildIntent as it stands.
        adapter.setOnItemClickListener { position, bean ->
           bean.link_urls?.let {
               startActivity(WebActivity.buildIntent(context!!, it.cut_detail))
           }
        }

        // The adapter is not cleared here. Old rows stay on screen until page 1 arrives, and the
        // pageData observer clears them then.
        requireView().findViewById<SmartRefreshLayout>(R.id.content_view).setOnRefreshListener {
            currentPage = 1
            viewModel.requestPageData(context!!, currentPage, orderType)
        }

        // The page is advanced before the request, for example from 2 to 3. If the request fails,
        // the error branch sets it back to 2.
        requireView().findViewById<SmartRefreshLayout>(R.id.content_view).setOnLoadMoreListener {
            currentPage += 1
            viewModel.requestPageData(context!!, currentPage, orderType)
        }

        // The observers are bound to viewLifecycleOwner, so they stop receiving updates when the
        // view is destroyed.
        initObserver()

        // Starts the refresh animation after a 500 ms delay and fires the refresh listener, which
        // loads page 1.
        requireView().findViewById<SmartRefreshLayout>(R.id.content_view).autoRefresh(500)
    }


    /**
     * Each time the fragment becomes visible and its view exists, this starts a refresh. It also
     * records the visibility for onResume.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The hint may arrive before the view has been created
        view?.findViewById<SmartRefreshLayout?>(R.id.content_view)?.takeIf {
            isVisibleToUser
        }?.autoRefresh()
        isVisiable = isVisibleToUser

    }


    override fun onResume() {
        super.onResume()
        // A fragment that was last marked visible reloads its first page every time it resumes.
        requireView().findViewById<SmartRefreshLayout?>(R.id.content_view)?.takeIf {
            isVisiable
        }?.autoRefresh()
    }

    private fun initObserver() {
        // Only the error branch finishes the refresh and load-more indicators here. In the other
        // states the pageData observer finishes them when a page arrives.
        viewModel.viewState.observe(viewLifecycleOwner, Observer {
            when (it) {
                ViewState.STATE_EMPTY -> {
                    requireView().findViewById<MultipleStatusView>(R.id.msvMultiple).showEmpty()
                }
                ViewState.STATE_ERROR -> {
                    // A refresh has already gone back to page 1; a failed load-more gives its page
                    // back, so the next one asks for it again.
                    if (currentPage > 1) currentPage -= 1
                    requireView().findViewById<MultipleStatusView>(R.id.msvMultiple).showError()
                    requireView().findViewById<SmartRefreshLayout>(R.id.content_view)
                        .finishRefresh()
                    requireView().findViewById<SmartRefreshLayout>(R.id.content_view)
                        .finishLoadMore()
                }
                ViewState.STATE_CONTENT -> {
                    requireView().findViewById<MultipleStatusView>(R.id.msvMultiple).showContent()
                }
                else -> {
                    // Any other state also shows the error view, but it leaves currentPage and the
                    // indicators as they are.
                    requireView().findViewById<MultipleStatusView>(R.id.msvMultiple).showError()
                }
            }
        })

        viewModel.tip.observe(viewLifecycleOwner) { tip ->
            context?.let {
                Toast.makeText(it, tip, Toast.LENGTH_SHORT).show()
            }
        }

        // The response's own page number, not currentPage, decides what happens. If a refresh
        // returns 10 rows, the list is cleared and shows 10; a following page 2 with 10 rows makes
        // 20. A null value is ignored.
        viewModel.pageData.observe(viewLifecycleOwner) { pageData ->
            pageData?.let {
                if (pageData.page == 1) {
                    adapter.clearData()
                    requireView().findViewById<SmartRefreshLayout>(R.id.content_view)
                        .finishRefresh()
                } else {
                    requireView().findViewById<SmartRefreshLayout>(R.id.content_view)
                        .finishLoadMore()
                }

                adapter.addData(pageData.data)
                // The whole list is redrawn, because rows may have been cleared as well as
                // appended.
                adapter.notifyDataSetChanged()
            }
        }

        orderOperator.tip.observe(viewLifecycleOwner) { tip ->
            context?.let {
                Toast.makeText(it, tip, Toast.LENGTH_SHORT).show()
            }
        }

        // A true result calls autoRefresh, which runs the refresh listener and reloads from page
        // 1. A false or null result leaves the list as it is.
        orderOperator.operatorResult.observe(viewLifecycleOwner) {
            it?.let {
                if (it) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.content_view)
                        .autoRefresh()
                }
            }
        }
    }
}
