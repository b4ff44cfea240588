/*
 * Pairs an optional value with a loading, success or error status, plus an optional message and
 * throwable for errors. The companion factories build each case so callers don't set the fields by
 * hand.
 */
package com.brinera.mobileinstaller.activities

data class LiveResult<out T>(val status: Status, val data: T?, val errorMessage: String?, val e: Throwable? = null) {


    enum class Status {
        LOADING, SUCCESS, ERROR
    }

    companion object {
        fun <T> success(data: T?): LiveResult<T> {
            return LiveResult(Status.SUCCESS, data, null)
        }

        fun <T> error(errorMessage: String): LiveResult<T> {
            return LiveResult(Status.ERROR, null, errorMessage)
        }

        fun <T> error(errorMessage: String, e: Throwable? = null): LiveResult<T> {
            return LiveResult(Status.ERROR, null, errorMessage, e)
        }

        /**
         * Only this error overload keeps data alongside the error; a call with just a message
         * resolves to the one-argument version, which leaves data and e null.
         */
        fun <T> error(errorMessage: String, e: Throwable? = null, data: T? = null): LiveResult<T> {
            return LiveResult(Status.ERROR, data, errorMessage, e)
        }

        fun <T> loading(data: T?): LiveResult<T> {
            return LiveResult(Status.LOADING, data, null)
        }

        fun <T> loading(): LiveResult<T> {
            return LiveResult(Status.LOADING, null, null)
        }
    }
}
