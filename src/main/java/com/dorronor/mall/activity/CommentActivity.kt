/*
 * Shows a comment screen whose four filter labels act as tabs: onClick dims every label to half
 * opacity, then restores the one passed in, so only that one looks selected.
 */
package com.dorronor.mall.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.dorronor.waimai.R

class CommentActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_comment)
        findViewById<ImageView>(R.id.comment_back).setOnClickListener {

        }
    }

    fun onClick(view: View?) {
        findViewById<TextView>(R.id.comment_good).alpha = 0.5f
        findViewById<TextView>(R.id.comment_common).alpha = 0.5f
        findViewById<TextView>(R.id.comment_bad).alpha = 0.5f
        findViewById<TextView>(R.id.comment_picture).alpha = 0.5f
        // A null view leaves all four labels dimmed; any other view gets full opacity while the
        // four labels stay dimmed.
        view?.alpha = 1f
        when (view?.id) {
            R.id.comment_good -> {

            }
            R.id.comment_common -> {

            }
            R.id.comment_bad -> {

            }
            R.id.comment_picture -> {

            }
        }
    }
}
