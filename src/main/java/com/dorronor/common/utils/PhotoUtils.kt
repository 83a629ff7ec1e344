/*
 * Extension functions that open the image gallery or camera from an Activity or Fragment, with
 * results returned to that caller under requestCode. parseResult then turns the returned Intent
 * into file paths. Compression is enabled only when quality is below 100, so the default of 100
 * keeps originals.
 */
package com.dorronor.common.utils

import android.app.Activity
import android.content.Intent

import androidx.fragment.app.Fragment

import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType

/**
 * selectCount caps how many images may be picked; quality 80 turns compression on at that quality.
 */
fun Activity.selectPhoto(requestCode:Int, selectCount:Int,quality: Int = 100){
    PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .isCompress(quality < 100)
            .compressQuality(quality)
            .maxSelectNum(selectCount)
            .isWeChatStyle(true)
            .imageEngine(GlideEngine.createGlideEngine())
            .forResult(requestCode)
}
fun Fragment.selectPhoto(requestCode:Int,selectCount: Int, quality:Int = 100){
    PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .isCompress(quality<100)
            .maxSelectNum(selectCount)
            .compressQuality(quality)
            .isWeChatStyle(true)
            .imageEngine(GlideEngine.createGlideEngine())
            .forResult(requestCode)
}
fun Activity.openCamera(requestCode: Int,quality: Int = 100){
    PictureSelector.create(this)
            .openCamera(PictureMimeType.ofImage())
            .isCompress(quality<100)
            .compressQuality(quality)
            .imageEngine(GlideEngine.createGlideEngine())
            .forResult(requestCode)
}
fun Fragment.openCamera(requestCode: Int,quality: Int = 100){
    PictureSelector.create(this)
            .openCamera(PictureMimeType.ofImage())
            .isCompress(quality<100)
            .compressQuality(quality)
            .imageEngine(GlideEngine.createGlideEngine())
            .forResult(requestCode)
}

/**
 * Returns null when data is null or resultCode is not RESULT_OK. Otherwise each media item maps to
 * its compressed path if it was compressed, else its real path.
 */
fun parseResult(data: Intent?, resultCode: Int = Activity.RESULT_OK):List<String>?{
    val result = if (data!=null&&resultCode == Activity.RESULT_OK) data
    else null
    return result?.let {
        PictureSelector.obtainMultipleResult(it).map {media-> if (media.isCompressed) media.compressPath else media.realPath }.toList()
    }
}
