/*
 * Carries the title bar's settings as four nested parts: search box, back button, share button and
 * title. Each part defaults to its own empty instance, so none of the four is null when the
 * constructor defaults apply.
 */
package com.dorronor.mall.model

/** The micro page's title bar ("headerother" module). */
data class MallSearchConfigBean(
    val background_color: String? = null,
    val search: SearchBean = SearchBean(),
    val back: BackBean = BackBean(),
    val share: ShareBean = ShareBean(),
    val title: TitleBean = TitleBean()
) {
    data class SearchBean(val box: String? = null, val title: String? = null, val type: String? = null)
    data class BackBean(val button: String? = null, val photo: String = "")
    /**
     * banner is the only var among these settings, so it can be changed after the object is built.
     */
    data class ShareBean(
        val button: String? = null,
        val photo: String = "",
        var banner: String? = null,
        val info: String? = null,
        val link: String? = null
    )
    /**
     * The constructor's default title colour is "#333333"; name may stay null.
     */
    data class TitleBean(val color: String = "#333333", val name: String? = null)
}
