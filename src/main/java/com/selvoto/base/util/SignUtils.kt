package com.selvoto.base.util

import com.selvoto.base.ext.signObject

object SignUtils {

    /** Signs [map] by the signObject rule. */
    fun signs(map: Map<String, String>): String = HashMap<String?, Any?>(map).signObject()
}
