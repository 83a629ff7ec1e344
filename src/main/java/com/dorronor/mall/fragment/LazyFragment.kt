/*
 * Base fragment that inflates getLayoutRes and runs initViews each time a view is created. It runs
 * lazyLoads on the first onResume after each view creation.
 */
package com.dorronor.mall.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * 懒加载的 Fragment：视图建好后 initViews，视图第一次显示（onResume）时 lazyLoads
 */
abstract class LazyFragment : Fragment() {
    private var loaded = false

    abstract fun getLayoutRes(): Int

    abstract fun initViews()

    abstract fun lazyLoads()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutRes(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    override fun onResume() {
        super.onResume()
        if (!loaded) {
            loaded = true
            lazyLoads()
        }
    }

    /**
     * Resetting the flag makes a fragment whose view is destroyed and rebuilt load again on its
     * next resume.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        loaded = false
    }
}
