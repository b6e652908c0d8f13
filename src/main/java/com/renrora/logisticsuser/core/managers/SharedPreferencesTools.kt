/*
 * Stores strings, booleans and Gson-serialized objects in one private preferences file named by
 * SP_NAME. getInstance creates a single shared instance on first use and binds it to the
 * application context, so the Context passed in is not kept. Objects are written as JSON through
 * putStringValue and read back through getStringValue, so both paths share the same file and keys.
 */
package com.renrora.logisticsuser.core.managers

import android.content.Context
import android.content.SharedPreferences

import com.google.gson.Gson

import java.lang.reflect.Type

class SharedPreferencesTools private constructor(context: Context){
    val SP_NAME = "renroRaBaoSP"

    var sharedPreference : SharedPreferences?

    companion object{
        @Volatile
        var instance: SharedPreferencesTools? = null

        fun getInstance(context: Context) =
            instance ?: synchronized(SharedPreferencesTools::class) {
                instance ?: SharedPreferencesTools(context).also {
                    instance = it
                }
            }
    }

    init{
        sharedPreference = context.applicationContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
    }

    /** 写入字符串至SharedPreferences*/
    fun putStringValue(key: String, value: String) {
        sharedPreference?.edit()?.putString(key, value)?.apply()
    }

    /** 获取字符串值*/
    fun getStringValue(key: String, defaultValue: String): String {
        return sharedPreference?.getString(key, defaultValue)?:""
    }

    /** 写入布尔值至SharedPreferences*/
    fun putBoolenaValue(key: String, value: Boolean) {
        sharedPreference?.edit()?.putBoolean(key, value)?.apply()
    }

    /** 获取布尔值*/
    fun getBooleanValue(key: String, defaultValue: Boolean): Boolean {
        return sharedPreference?.getBoolean(key, defaultValue) ?: false
    }

    fun <T : Any> putObject(key: String, value: T, clazz: Class<T>) {
        val json = Gson().toJson(value, clazz)
        putStringValue(key, json)
    }

    fun <T> getObject(key: String, defaultValue: String, clazz: Class<T>): T{
        val json = getStringValue(key, defaultValue)
        // When the key is absent, defaultValue is the text that gets parsed, so it needs to be
        // JSON that matches clazz.
        return Gson().fromJson(json, clazz)
    }

    /**
     * Taking a Type lets generic targets such as lists be read, which a plain Class cannot
     * express.
     */
    fun <T> getObject(key: String, defaultValue: String, typeOfT: Type): T{
        val json = getStringValue(key, defaultValue)
        return Gson().fromJson(json, typeOfT)
    }
}
