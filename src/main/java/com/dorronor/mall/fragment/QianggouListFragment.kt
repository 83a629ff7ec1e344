/*
 * Shows a paged, pull-to-refresh list of mall orders filtered by one order status, optionally
 * limited to the "qiang" source. onCreate reads the arguments set by newInstance.
 * onActivityCreated then builds the view models, the adapter and the refresh and load-more
 * handlers, registers the observers and starts the first load. Pages come through
 * QianggouListViewModel, whose pageData replaces the list on page 1 and appends to it otherwise.
 * Order actions go through OrderOperatorViewModel, and a true operatorResult reloads the list.
 * currentPage is shared by the refresh listeners and the error observer.
 */
package com.dorronor.mall.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.dorronor.common.utils.toDoubleValue
import com.dorronor.common.utils.toIntValue
import com.dorronor.common.utils.toLongValue
import com.dorronor.mall.activity.MallPayActivity
import com.dorronor.mall.activity.MallShopHomeActivity
import com.dorronor.mall.activity.WebActivity
import com.dorronor.mall.adapter.OrderListAdapter
import com.dorronor.mall.dialog.PickCodeDialog
import com.dorronor.mall.dialog.PickCodeInfo
import com.dorronor.mall.viewmodel.OrderOperatorViewModel
import com.dorronor.mall.viewmodel.QianggouListViewModel
import com.dorronor.mall.viewmodel.ViewState
import com.dorronor.waimai.R
import kotlinx.android.synthetic.main.qianggou_list_fragment.*

class QianggouListFragment : Fragment() {

    val TAG = "QianggouListFragment"


    // Set in setUserVisibleHint and read in onResume, so resuming refreshes only when the fragment
    // was last marked visible to the user.
    private var isVisiable: Boolean = false

    private lateinit var viewModel: QianggouListViewModel

    private lateinit var adapter: OrderListAdapter
    private lateinit var orderOperator: OrderOperatorViewModel

    // Status code sent with every page request; it stays 0 when no argument was given.
    private var orderStatus: Int = 0

    // 1-based index of the last requested page. A refresh resets it to 1, load-more increments it
    // and a failed load-more decrements it.
    private var currentPage: Int = 1

    // Stays null unless the isQianggou argument is true; it is then "qiang" and goes with every
    // list request.
    private var from:String?= null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            orderStatus = getInt(ORDER_STATUS, 0)
            if(getBoolean(IS_QIANGGOU,false)){
               from = "qiang"
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.qianggou_list_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Both view models are obtained with this fragment as owner, so they are scoped to the
        // fragment.
        viewModel = ViewModelProviders.of(this).get(QianggouListViewModel::class.java)
        orderOperator = ViewModelProviders.of(this).get(OrderOperatorViewModel::class.java)

        rvList.layoutManager = LinearLayoutManager(context)
        adapter = OrderListAdapter(context!!)
        rvList.adapter = adapter

        // The action strings come from the adapter, and a string not listed here does nothing
        // because the when has no else branch. Link-based actions open WebActivity only when the
        // matching URL is non-null.
        adapter.setOnActionClickListener { action, item ->
            when (action) {
                "comment" -> {
                    item.link_urls?.pingjia?.apply {
                        startActivity(WebActivity.buildIntent(requireContext(), this))
                    }
                }
                "share" -> {
                    // Orders whose from is "cut" open their cut detail page instead of the
                    // group-buy share page.
                    if ("cut" == item.from) {
                        item.link_urls?.cut_detail?.apply {
                            startActivity(WebActivity.buildIntent(requireContext(), this))
                        }
                    } else {
                        item.link_urls?.pintuan_share?.apply {
                            startActivity(WebActivity.buildIntent(requireContext(), this))
                        }
                    }
                }
                "cancel" -> {
                    // These three calls report back through orderOperator.tip and operatorResult,
                    // which initObserver observes.
                    orderOperator.cancelOrder(requireContext(), item.order_id)
                }
                "confirm" -> {
                    orderOperator.confirmOrder(requireContext(), item.order_id)
                }
                "del" -> {
                    orderOperator.deleteOrder(requireContext(), item.order_id)
                }
                "pay" -> {
                    startActivity(
                        MallPayActivity.buildIntent(
                            requireContext(),
                            item.order_id,
                            item.amount.toDoubleValue(),
                            item.endPayTime
                        )
                    )
                }
                "refund" -> {
                    item.link_urls?.tuikuan?.apply {
                        startActivity(WebActivity.buildIntent(requireContext(), this))
                    }
                }
                "show_code" -> {
                    // The last flag is true only when order_status is exactly the string "8". The
                    // count and end time are converted with the toIntValue and toLongValue
                    // helpers.
                    val info = PickCodeInfo(
                        item.product_name, item.number.toIntValue(), item.stock_name,
                        item.pick_end_time.toLongValue(), item.pick_code, "8" == item.order_status
                    )
                    PickCodeDialog(requireContext(), info).show()
                }
                "refund_rate" -> {
                    item.link_urls?.tuikuan_info?.apply {
                        startActivity(WebActivity.buildIntent(requireContext(), this))
                    }
                }
                "show_comment" -> {
                    item.link_urls?.cha_pingjia?.apply {
                        startActivity(WebActivity.buildIntent(requireContext(), this))
                    }
                }
                "goShop" -> {
                    val intent = Intent(context, MallShopHomeActivity::class.java)
                    intent.putExtra("shopId", item.shop_id)
                    startActivity(intent)
                }
            }
        }

        // Opens nothing when link_urls is null. order_detail is passed on as it stands.
        adapter.setOnItemClickListener { _, item ->
            item.link_urls?.apply {
                startActivity(WebActivity.buildIntent(requireContext(), this.order_detail))
            }
        }

        content_view.setOnRefreshListener {
            // A refresh always restarts at page 1, so the page-1 branch of the pageData observer
            // clears the old rows.
            currentPage = 1
            viewModel.requestOrderList(requireContext(), orderStatus, currentPage, from)
        }
        content_view.setOnLoadMoreListener {
            // For example, with pages 1 and 2 shown, this requests page 3. If that fails, the
            // error observer sets currentPage back to 2.
            currentPage++
            viewModel.requestOrderList(requireContext(), orderStatus, currentPage, from)

        }

        initObserver()
        // Runs the refresh listener above after the given delay, which loads page 1 for the first
        // time.
        content_view.autoRefresh(500)
    }

    // content_view is null-checked because this can be called before the view exists. The flag is
    // stored either way for onResume.
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        content_view?.apply {
            if (isVisibleToUser)
                autoRefresh()
        }
        isVisiable = isVisibleToUser
    }

    override fun onResume() {
        super.onResume()
        content_view?.apply {
            if (isVisiable)
                autoRefresh()
        }
    }

    private fun initObserver() {
        // Switches the multi-state view to match the load state.
        viewModel.state.observe(viewLifecycleOwner) {
            when (it) {
                ViewState.STATE_EMPTY -> {
                    msvMultiple.showEmpty()
                }
                ViewState.STATE_ERROR -> {
                    // A failed load-more gives its page back, so the next one asks for it again.
                    if (currentPage > 1) currentPage--
                    msvMultiple.showError()
                    content_view?.finishRefresh()
                    content_view?.finishLoadMore()
                }
                ViewState.STATE_CONTENT -> {
                    msvMultiple.showContent()
                }
                else -> {
                    // Any state not listed above also shows the error page.
                    msvMultiple.showError()
                }
            }
        }
        viewModel.tip.observe(viewLifecycleOwner) { tip ->
            context?.let {
                Toast.makeText(it, tip, Toast.LENGTH_SHORT).show()
            }
        }
        // The page number is taken from the response, not from currentPage. Page 1 clears the
        // adapter and ends the refresh, and any other page ends load-more. In both cases the new
        // rows are appended and the whole list is redrawn.
        viewModel.pageData.observe(viewLifecycleOwner) {
            it?.apply {
                if (this.page == 1) {
                    adapter.clearData()
                    content_view.finishRefresh()
                } else {
                    content_view.finishLoadMore()
                }
                adapter.addData(this.data)
                adapter.notifyDataSetChanged()
            }

        }

        orderOperator.tip.observe(viewLifecycleOwner) { tip ->
            context?.let {
                Toast.makeText(it, tip, Toast.LENGTH_SHORT).show();
            }
        }
        // Only an explicit true reloads the list; false or null leave it unchanged.
        orderOperator.operatorResult.observe(viewLifecycleOwner) {
            if (it == true)
                content_view?.autoRefresh();
        }

    }

    companion object {
        private const val IS_QIANGGOU: String = "isQianggou"

        private const val ORDER_STATUS = "orderStatus"

        /**
         * The values are stored in the arguments Bundle, so onCreate can read them again when the
         * system recreates the fragment.
         */
        fun newInstance(orderStatus:Int,isQianggou:Boolean) :Fragment{
            val fragment = QianggouListFragment()
            fragment.arguments = Bundle().apply {
                putInt(ORDER_STATUS, orderStatus)
                putBoolean(IS_QIANGGOU, isQianggou)
            }
            return fragment
        }
    }

}
