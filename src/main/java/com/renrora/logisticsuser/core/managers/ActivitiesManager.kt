package com.renrora.logisticsuser.core.managers

import android.app.Activity

/**
 * The started activities in start order. Finished or destroyed ones are dropped before each use,
 * so finishActivity() always ends the newest live activity.
 */
class ActivitiesManager private constructor() {

    private val activities = ArrayList<Activity>()

    companion object {
        private val instance = ActivitiesManager()

        fun getInstance() = instance
    }

    fun addActivity(activity: Activity) {
        liveActivities().add(activity)
    }

    /**
     * 结束当前（最后加入的）Activity
     */
    fun finishActivity() {
        liveActivities().lastOrNull()?.finish()
    }

    /**
     * 结束指定类的所有Activity
     */
    fun finishActivity(cls: Class<*>) {
        liveActivities().filter { it.javaClass == cls }.forEach { it.finish() }
    }

    /**
     * 结束所有Activity
     */
    fun finishAllActivity() {
        liveActivities().forEach { it.finish() }
    }

    /**
     * 结束指定类Activity之上的所有Activity
     */
    fun finishBrforeAppointActivity(cls: Class<*>) {
        val live = liveActivities()
        val index = live.indexOfLast { it.javaClass == cls }
        if (index >= 0) live.drop(index + 1).forEach { it.finish() }
    }

    private fun liveActivities(): ArrayList<Activity> {
        activities.removeAll { it.isFinishing || it.isDestroyed }
        return activities
    }
}
