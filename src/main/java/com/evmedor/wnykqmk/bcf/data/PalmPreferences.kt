package com.evmedor.wnykqmk.bcf.data

import android.content.Context
import android.content.SharedPreferences

object PalmPreferences {

    lateinit var prefs: SharedPreferences
        private set

    fun init(context: Context) {
        prefs = context.getSharedPreferences("palm_remote", Context.MODE_PRIVATE)
        // A new app (tests build one per test) reloads the repository from these prefs.
        PalmRemoteRepository.clearCache()
    }
}
