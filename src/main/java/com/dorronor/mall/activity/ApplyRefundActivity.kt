/*
 * Shows the refund request screen, where four reason icons act as a single-choice group and a
 * vertical RecyclerView lists photos through AddPhotoAdapter. onCreate inflates the layout and
 * then wires the views in initView.
 */
package com.dorronor.mall.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorronor.mall.adapter.AddPhotoAdapter
import com.dorronor.waimai.R

/**
 * 申请退款
 */
class ApplyRefundActivity : AppCompatActivity(), View.OnClickListener {
    private lateinit var addPhotoAdapter: AddPhotoAdapter
    /**
     * Clicking any reason selects that icon and clears the other three, so exactly one reason is
     * selected after each click.
     */
    override fun onClick(v: View) {

        findViewById<ImageView>(R.id.ivReason1).isSelected = findViewById<ImageView>(R.id.ivReason1) == v
        findViewById<ImageView>(R.id.ivReason2).isSelected = findViewById<ImageView>(R.id.ivReason2) == v
        findViewById<ImageView>(R.id.ivReason3).isSelected = findViewById<ImageView>(R.id.ivReason3) == v
        findViewById<ImageView>(R.id.ivReason4).isSelected = findViewById<ImageView>(R.id.ivReason4) == v

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_apply_refund)
        initView()
    }

    /**
     * Runs after setContentView because findViewById needs the inflated layout; called earlier,
     * these lookups would find nothing.
     */
    private fun initView() {

        findViewById<ImageView>(R.id.ivReason1).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivReason2).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivReason3).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivReason4).setOnClickListener(this)


        // Photos are listed vertically, the default orientation of LinearLayoutManager.
        findViewById<RecyclerView>(R.id.rvPhotos).layoutManager =
            LinearLayoutManager(this)
        addPhotoAdapter = AddPhotoAdapter(this)
        findViewById<RecyclerView>(R.id.rvPhotos).adapter = addPhotoAdapter


    }
}
