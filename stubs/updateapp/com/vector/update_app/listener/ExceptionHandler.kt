// Stand-in for update_app (not served by any registry): told of errors while reading the update answer.
package com.vector.update_app.listener

interface ExceptionHandler {
    fun onException(e: Exception?)
}
