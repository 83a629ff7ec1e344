package com.dorronor.mall

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Runs the main looper, with its clock, until the posted layout passes are done. */
fun settle() {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
}

/** The row view at [position], laid out. */
fun RecyclerView.row(position: Int): View {
    settle()
    return findViewHolderForAdapterPosition(position)!!.itemView
}

fun View.textOf(id: Int): String = findViewById<TextView>(id)!!.text.toString()

fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
