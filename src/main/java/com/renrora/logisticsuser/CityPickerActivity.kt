/*
 * Lists five fixed city names. Tapping one finishes with RESULT_OK and the name under
 * "picked_city"; back_tv finishes without setting any result.
 */
package com.renrora.logisticsuser

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView

/**
 * 城市选择：点选一个城市，以"picked_city"返回城市名
 */
class CityPickerActivity : Activity() {

    private val cities = arrayOf(
        "北京市", "上海市", "天津市", "杭州市", "合肥市"
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_city_picker)
        findViewById<TextView>(R.id.back_tv).setOnClickListener { finish() }
        val cityListView = findViewById<ListView>(R.id.city_list_view)
        cityListView.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, cities)
        cityListView.setOnItemClickListener { _, _, position, _ ->
            setResult(RESULT_OK, Intent().putExtra("picked_city", cities[position]))
            finish()
        }
    }
}
