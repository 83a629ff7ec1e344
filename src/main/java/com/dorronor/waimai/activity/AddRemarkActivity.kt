/*
 * Collects a free-text remark and returns it to the caller as the "remark" extra with RESULT_OK.
 * Callers build the launch intent with buildIntent, optionally passing tag strings that appear as
 * tappable chips, and each tap appends that chip's text to the edit box. A counter shows 50 minus
 * the current text length and is refreshed after every edit.
 */
package com.dorronor.waimai.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.dorronor.common.utils.ToastUtil
import com.dorronor.waimai.R
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import com.zhy.view.flowlayout.TagView

class AddRemarkActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_remark)
        findViewById<ImageView>(R.id.back_iv).setOnClickListener { finish() }
        findViewById<TextView>(R.id.title_tv).setText(R.string.添加备注)
        findViewById<TextView>(R.id.tv_right_title).setText(R.string.完成)
        findViewById<TextView>(R.id.tv_right_title).setOnClickListener {
            // An empty box shows a toast and keeps the screen open, so no result is set and the
            // caller receives nothing yet.
            if (null == findViewById<EditText>(R.id.etRemark).text || findViewById<EditText>(R.id.etRemark).text.isEmpty()) {
                ToastUtil.show(R.string.请输入备注)
                return@setOnClickListener
            }
            val intent = Intent();
            // The caller reads the typed text back under the "remark" key; the text is not
            // trimmed.
            intent.putExtra("remark", findViewById<EditText>(R.id.etRemark).text.toString())
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        findViewById<TextView>(R.id.tv_right_title).visibility = View.VISIBLE
        val tag = intent.getSerializableExtra("tag")
        // The chip row is filled only when the "tag" extra is an ArrayList; buildIntent omits the
        // extra for a null list, so the row then stays empty.
        if (tag is ArrayList<*>) {
            val tagAdapter =
                object : TagAdapter<Any>(tag as ArrayList<Any>) {
                    override fun getView(parent: FlowLayout, position: Int, t: Any): View {
                        val tv = layoutInflater.inflate(
                            R.layout.item_search_tag_layout,
                            parent,
                            false
                        ) as TextView
                        tv.setBackgroundResource(R.drawable.bg_remark_tag_shape)
                        // Elements that are not strings yield null through the safe cast and show
                        // as empty chips.
                        tv.text = t as? String
                        return tv
                    }
                }

            val flowLayout = findViewById<TagFlowLayout>(R.id.tfl_remark)
            flowLayout.adapter = tagAdapter
            // Tapping a tag appends its text to the remark
            flowLayout.setOnTagClickListener { view, position, parent ->
                if (view is TagView) {
                    // The layout wraps each inflated TextView in a TagView, so the chip text is
                    // read from child 0.
                    val tv = view.getChildAt(0) as TextView;
                    // Each tap adds a space before the tag, so tapping "spicy" on an empty box
                    // gives " spicy", and a second tap on "less" gives " spicy less".
                    findViewById<EditText>(R.id.etRemark).setText(findViewById<EditText>(R.id.etRemark).text.toString() + " " + tv.text);
                    // setText puts the cursor at the start, so it is moved to the end so that
                    // further typing continues after the appended tag.
                    findViewById<EditText>(R.id.etRemark).setSelection(
                        findViewById<EditText>(
                            R.id.etRemark
                        ).text.length
                    )
                }
                // Returning true marks the click as handled.
                true
            }
        }
        val limit: Int = 50
        // The initial value is set here because the watcher only fires on later edits; with an
        // empty box it shows 50.
        findViewById<TextView>(R.id.tvLength).text =
            getString(R.string.input_length_format, limit - findViewById<EditText>(R.id.etRemark).text.length)
        findViewById<EditText>(R.id.etRemark).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Recomputed from the edited text, for example 12 characters gives 50 − 12 = 38; a
            // null Editable counts as length 0.
            override fun afterTextChanged(s: Editable?) {
                findViewById<TextView>(R.id.tvLength).text =
                    getString(R.string.input_length_format, limit - (s?.length ?: 0))

            }

        })
    }

    companion object {
        fun buildIntent(context: Context, tags: ArrayList<String>?): Intent {
            return Intent(context, AddRemarkActivity::class.java).apply {
                if (null != tags) {
                    putExtra("tag", tags)
                }
            }
        }
    }
}
