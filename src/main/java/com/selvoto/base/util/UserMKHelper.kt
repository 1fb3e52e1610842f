package com.selvoto.base.util

/** The signed-in user: token, sign key and profile. */
object UserMKHelper : MkStore("user_mk")
