/*
 * Converts dp to pixels using the app context's display density.
 */
package com.selvoto.base.util

object UIUtil {

    fun dip2Px(dp: Int): Int {
        val density = UtilsApp.context.resources.displayMetrics.density
        return (dp * density + 0.5f).toInt()
    }
}
