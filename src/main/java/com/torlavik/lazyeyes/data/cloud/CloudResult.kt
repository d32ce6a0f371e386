package com.torlavik.lazyeyes.data.cloud

/**
 * Outcome of a backend call: the data, an error status the server answered with, or a call that
 * never got an answer (no connection, unreadable reply).
 */
sealed class CloudResult<out T> {
    data class Success<T>(val data: T) : CloudResult<T>()
    data class Error(val code: Int, val message: String) : CloudResult<Nothing>()
    data class Failure(val cause: Throwable) : CloudResult<Nothing>()

    inline fun <R> map(transform: (T) -> R): CloudResult<R> = when (this) {
        is Success -> Success(transform(data))
        is Error -> this
        is Failure -> this
    }
}
