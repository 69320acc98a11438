/*
 * RxJava subscriber that forwards each event to an optional callback given at construction, so
 * callers pass only the lambdas they need. An error becomes a message first: the exception's own
 * message, or the try-again string resource when it has none. After the error callback runs, the
 * stack trace is printed, and unknown-host or socket-timeout failures are passed to the helper's
 * noOp.
 */
package ru.quadaro.likeme.base

import java.net.SocketTimeoutException
import java.net.UnknownHostException

import ru.quadaro.domain.CancellableObserver
import ru.quadaro.likeme.R
import ru.quadaro.likeme.helper.NoOpHelper
import ru.quadaro.likeme.helper.ResourceHelper

import rx.Subscriber

open class ResultSubscriber<T>(
    private val onNextAction: ((T) -> Unit)? = null,
    private val onErrorAction: ((String) -> Unit)? = null,
    private val onCompletedAction: (()->Unit)? = null
) : Subscriber<T>(), CancellableObserver<T> {

  private val helper: NoOpHelper = NoOpHelper()

  override fun onError(e: Throwable?) {
    onErrorAction?.invoke(errorMessageOrDefault(e?.message))
    e?.printStackTrace()
    handleNetworkError(e)
  }

  override fun onNext(t: T) {
    onNextAction?.invoke(t)
  }

  override fun onCompleted() {
    onCompletedAction?.invoke()
  }

  protected fun errorMessageOrDefault(message: String?): String {
    return message ?: ResourceHelper.getString(R.string.error_try_again)
  }

  private fun handleNetworkError(e: Throwable?) {
    when(e) {
      is UnknownHostException, is SocketTimeoutException -> helper.noOp()
    }
  }

}
