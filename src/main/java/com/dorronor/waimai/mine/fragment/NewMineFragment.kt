/*
 * Inflates the user-centre layout and posts an empty JSON body to the member functions endpoint.
 * The returned functions fill the vertical list through RvNewMineFunctionAdapter. The list stays
 * without an adapter when the response carries no functions list.
 */
package com.dorronor.waimai.mine.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.HttpUtils
import com.dorronor.common.utils.OnRequestSuccess
import com.dorronor.waimai.R
import com.dorronor.waimai.mine.adapter.RvNewMineFunctionAdapter
import com.dorronor.waimai.model.MineFunctionBean

/** The user centre (page "ucenter" of ContainerActivity): the functions the server lists. */
class NewMineFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_new_mine, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val list = view.findViewById<RecyclerView>(R.id.rvFunctions)
        list.layoutManager = LinearLayoutManager(context)
        HttpUtils.postUrlWithBaseResponse(context, "client/member/functions", "{}", false,
            object : OnRequestSuccess<BaseResponse<MineFunctionBean>>() {
                override fun onSuccess(url: String?, data: BaseResponse<MineFunctionBean>?) {
                    val functions = data?.data?.functions ?: return
                    // The response can arrive after the fragment has left its activity. isAdded
                    // guards requireContext, which throws when the fragment is not attached.
                    if (isAdded) list.adapter = RvNewMineFunctionAdapter(requireContext(), functions)
                }
            })
    }
}
