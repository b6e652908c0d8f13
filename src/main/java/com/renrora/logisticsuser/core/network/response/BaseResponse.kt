package com.renrora.logisticsuser.core.network.response

/**
 * Envelope of the action endpoints: statusCode 0 is success, message is the server's text.
 */
data class BaseResponse(var statusCode: Int = 0, var message: String = "")
