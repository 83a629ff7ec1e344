package com.dorronor.common.utils

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.dorronor.common.model.LifeInfoBean
import com.dorronor.waimai.TestServer
import com.google.gson.Gson
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** A plain screen to host the life and news pieces in, as the mall home page's fragment does. */
fun hostActivity(): AppCompatActivity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

/** Runs the main looper, frames included, so that lists lay out their new rows. */
fun settle() = repeat(3) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }

/** One page of `life/life/items`, read straight from the stand-in server. */
fun serverLife(params: String, token: String? = null): List<LifeInfoBean> {
    val items = JSONObject(TestServer.call("life/life/items", params, token)).getJSONObject("data").getJSONArray("items")
    return Gson().fromJson(items.toString(), Array<LifeInfoBean>::class.java).toList()
}

fun RecyclerView.row(position: Int): View = findViewHolderForAdapterPosition(position)!!.itemView

fun View.text(id: Int): String = findViewById<TextView>(id)!!.text.toString()

/** The first view under this one that shows [text]. */
fun View.withText(text: String): View? {
    if (this is TextView && this.text.toString() == text) return this
    if (this is ViewGroup) for (i in 0 until childCount) getChildAt(i).withText(text)?.let { return it }
    return null
}
