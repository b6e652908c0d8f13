package com.renrora.logisticsuser.core.network.response

/**
 * Envelope of the data endpoints: on statusCode 0 message is the payload (object or list), otherwise
 * the server's text.
 */
data class BaseResponse2(var statusCode: Int = 0, var message: Any? = null)
