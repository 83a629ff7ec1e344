package com.dorronor.waimai

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import com.dorronor.common.model.Data
import com.dorronor.common.utils.Api
import com.orhanobut.hawk.Hawk

class MyApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        context = this
        Hawk.init(this).build()
        Api.TOKEN = Hawk.get<Data>("user")?.token
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        private lateinit var context: Context

        /** The map the order detail screens are built for: [Api.GAODE] or [Api.GOOGLE]. */
        @JvmField
        var MAP: String = Api.GAODE

        /** The errand tip that an errand order started again carries. */
        @JvmField
        var runXiaoFei: String? = null

        @JvmStatic
        fun getContext(): Context = context
    }
}
