/*
 * Requests the protocol links once per view model and keeps the answer in LiveData, which hands
 * the latest value to observers that subscribe later.
 */
package com.dorronor.waimai.model

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.HttpUtils
import com.dorronor.common.utils.OnRequestSuccess
import com.dorronor.mall.viewmodel.BaseViewModel

/**
 * Loads the protocol links as soon as it is made; [content] holds the answer.
 */
class MyProtocolViewModel(application: Application) : BaseViewModel(application) {

    val content = MutableLiveData<BaseResponse<ProtocolBean>>()

    init {
        HttpUtils.postUrlWithBaseResponse(null, "magic/protocol", "{}", false,
            object : OnRequestSuccess<BaseResponse<ProtocolBean>>() {
                override fun onSuccess(url: String?, data: BaseResponse<ProtocolBean>?) {
                    // A null answer is published as well; setValue may only run on the main
                    // thread, so this callback must arrive there.
                    content.value = data
                }
            })
    }
}
