/*
 * Kotlin extensions for unit conversion, money and number parsing, image loading, the status bar
 * height, a call dialog and view models. Several have a @JvmName twin so Java can call them as
 * plain static methods. All parsing goes through Utils, so null or bad strings give whatever the
 * Utils parse methods return.
 */
package com.dorronor.common.utils

import android.app.Dialog
import android.content.Context
import android.util.TypedValue
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

/**
 * Scales by the display density; for example, 8 dp on a density-2 screen gives 16.0 px.
 */
fun Int.dp2px(context: Context): Float =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, toFloat(), context.resources.displayMetrics)

/**
 * The twin would have the same JVM signature as the extension's static form, for example (int,
 * Context), so a distinct JVM name avoids the clash.
 */
@JvmName("dp2pxOf")
fun dp2px(dp: Int, context: Context): Float = dp.dp2px(context)

fun Int.sp2px(context: Context): Float =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, toFloat(), context.resources.displayMetrics)

/** An amount with the currency sign, e.g. "￥12.5"; "￥0" for no amount. */
fun String?.moneyFormat(): String = "￥" + NumberFormatUtils.getInstance().format(Utils.parseDouble(this))

@JvmName("moneyFormatOf")
fun moneyFormat(value: String?): String = value.moneyFormat()

/** An amount without the currency sign, e.g. "12.5"; null for no amount. */
fun numberFormat(value: String?): String? =
    value?.let { NumberFormatUtils.getInstance().format(Utils.parseDouble(it)) }

fun String?.toIntValue(): Int = Utils.parseInt(this)

@JvmName("toIntValueOf")
fun toIntValue(value: String?): Int = value.toIntValue()

fun String?.toLongValue(): Long = Utils.parseLong(this)

@JvmName("toLongValueOf")
fun toLongValue(value: String?): Long = value.toLongValue()

/**
 * The value is parsed as a double and then narrowed, so large or precise values lose digits as a
 * float.
 */
fun String?.toFloatValue(): Float = Utils.parseDouble(this).toFloat()

fun String?.toDoubleValue(): Double = Utils.parseDouble(this)

fun String?.toColor(): Int = Utils.parseColor(this)

fun ImageView.loadImage(url: String?) {
    Glide.with(context).load(url).into(this)
}

/** The picture with its corners rounded by [radius] dp. */
fun ImageView.loadRoundImage(url: String?, radius: Int = 4) {
    // The dp radius is turned into px and kept at least 1, because RoundedCorners requires a
    // radius above 0; radius 0 would give 0 px.
    Glide.with(context).load(url)
        .transform(CenterCrop(), RoundedCorners(radius.dp2px(context).toInt().coerceAtLeast(1)))
        .into(this)
}

@JvmName("loadRoundImageOf")
fun loadRoundImage(imageView: ImageView, url: String?, radius: Int) = imageView.loadRoundImage(url, radius)

fun getStatusBarHeight(context: Context): Int {
    // Looks up the platform dimen by name; when it is missing, the id is 0 and the height returned
    // is 0.
    val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
    return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
}

/** Asks whether to call [phone]; yes opens the dialer. */
fun getCallPhoneDialog(context: Context, phone: String?): Dialog =
    AlertDialog.Builder(context)
        .setMessage(phone)
        .setNegativeButton("取消", null)
        .setPositiveButton("呼叫") { _, _ -> Utils.dialPhone(context, phone) }
        .create()

/** The activity's view model; view models taking an Application get it. */
fun <T : ViewModel> FragmentActivity.obtainViewModel(cls: Class<T>): T =
    ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(application)).get(cls)

/**
 * Scoped to the fragment, unlike the activity version, so each fragment gets its own instance; the
 * factory still uses the activity's Application.
 */
fun <T : ViewModel> Fragment.obtainViewModel(cls: Class<T>): T =
    ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application)).get(cls)
