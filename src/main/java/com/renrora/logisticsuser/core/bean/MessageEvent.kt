package com.renrora.logisticsuser.core.bean

/**
 * @Description : 消息实体类，传递消息
 */

data class MessageEvent(var code: Int, var data: String = "")
