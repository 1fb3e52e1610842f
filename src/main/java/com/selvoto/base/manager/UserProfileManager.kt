package com.selvoto.base.manager

import com.selvoto.base.bean.UserProfile
import com.selvoto.base.util.UserMKHelper

/**
 * The profile fetched after device login, kept in UserMKHelper so it survives a restart.
 */
object UserProfileManager {

    private const val KEY_USER_PROFILE = "USER_PROFILE"

    fun setUserProfile(profile: UserProfile) {
        UserMKHelper.saveBean(KEY_USER_PROFILE, profile)
    }

    fun getUserProfile(): UserProfile? = UserMKHelper.loadBean(KEY_USER_PROFILE, UserProfile::class.java)
}
