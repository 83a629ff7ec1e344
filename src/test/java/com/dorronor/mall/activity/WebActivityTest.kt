/*
 * Starts WebActivity through buildIntent with a URL and checks, through Robolectric's WebView
 * shadow, that the WebView was given exactly that URL.
 */
package com.dorronor.mall.activity

import android.webkit.WebView
import org.robolectric.RuntimeEnvironment
import com.dorronor.waimai.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebActivityTest {
    @Test
    fun showsThePageOfTheGivenUrl() {
        val url = "http://127.0.0.1:8765/protocol.html"
        val intent = WebActivity.buildIntent(RuntimeEnvironment.getApplication(), url)
        val activity = Robolectric.buildActivity(WebActivity::class.java, intent).setup().get()
        val webView = activity.findViewById<WebView>(R.id.webView)!!
        // lastLoadedUrl is the URL the shadow recorded from the WebView, and it must equal the one
        // passed in, unchanged.
        assertEquals(url, shadowOf(webView).lastLoadedUrl)
    }
}
