/*
 * Gives its subclasses a CompositeDisposable that collects request subscriptions through
 * addDisposable and disposes them all in onCleared. Pending requests are stopped there before
 * their callbacks can write to the cleared ViewModel's LiveData.
 */
package com.dorronor.mall.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

open class BaseViewModel (application: Application): AndroidViewModel(application) {

    lateinit var compositeDisposable: CompositeDisposable

    init {
        compositeDisposable = CompositeDisposable()
    }

    /**
     * 添加一个事件到事件列表，在这个 ViewModel 被回收时会一起销毁
     */
    fun addDisposable(disposable: Disposable) {
        compositeDisposable.add(disposable)

    }

    override fun onCleared() {
        super.onCleared()
        if (!compositeDisposable.isDisposed) {
            compositeDisposable.dispose()
        }
    }
}
