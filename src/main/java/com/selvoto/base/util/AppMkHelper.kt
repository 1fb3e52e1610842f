package com.selvoto.base.util

/** App-wide flags and ids. */
object AppMkHelper : MkStore("app_mk")
