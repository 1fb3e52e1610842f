package com.selvoto.base.util

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.selvoto.base.BaseApplication
import java.lang.reflect.Type

/**
 * Key-value store over its own SharedPreferences file (MMKV cannot load on the JVM).
 */
open class MkStore(private val fileName: String) {

    private val gson = Gson()

    private val prefs: SharedPreferences
        get() = BaseApplication.sInstance.getSharedPreferences(fileName, Context.MODE_PRIVATE)

    /** Stores a Boolean or a String; null removes the key. */
    fun encode(key: String, value: Any?) {
        val editor = prefs.edit()
        when (value) {
            null -> editor.remove(key)
            is Boolean -> editor.putBoolean(key, value)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }

    fun decodeBoolean(key: String, default: Boolean = false): Boolean = prefs.getBoolean(key, default)

    fun decodeString(key: String, default: String = ""): String = prefs.getString(key, default) ?: default

    fun removeKey(key: String) {
        prefs.edit().remove(key).apply()
    }

    /** Stores [bean] as Gson JSON; null removes the key. */
    fun saveBean(key: String, bean: Any?) {
        if (bean == null) {
            removeKey(key)
        } else {
            prefs.edit().putString(key, gson.toJson(bean)).apply()
        }
    }

    fun <T> loadBean(key: String, type: Type): T? {
        val json = prefs.getString(key, null) ?: return null
        return runCatching { gson.fromJson<T>(json, type) }.getOrNull()
    }
}
