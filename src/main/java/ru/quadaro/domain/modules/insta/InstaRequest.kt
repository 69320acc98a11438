package ru.quadaro.domain.modules.insta

import android.os.Bundle
import ru.quadaro.data.DataModule
import ru.quadaro.data.helper.DelayedRunner
import ru.quadaro.data.helper.ErrorReporter
import ru.quadaro.data.modules.insta.requests.payload.StatusResult
import ru.quadaro.domain.CancellableObserver
import ru.quadaro.domain.eventbus.NetworkState
import java.net.SocketTimeoutException
import retrofit2.HttpException
import rx.Emitter
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action0
import rx.functions.Action1
import rx.functions.Func1
import rx.schedulers.Schedulers
import rx.subscriptions.Subscriptions

/**
 * Request handler
 *
 * Serves for simplifying routine work...
 */
abstract class InstaRequest<RESPONSE : StatusResult, PARSED_RESPONSE> {

    // Delay before a request rejected with HTTP 429 is run again
    private val retryDelayMs: Long = 1500

    // Retries in a row after HTTP 429 before that error reaches the subscriber
    private val retryLimit = 3
    private var retries = 0

    /**
     * When offline, no request is made: analytics and the subscriber both get a
     * SocketTimeoutException and null is returned. Otherwise the subscription is returned and also
     * stored for unsubscribe.
     */
    open fun execute(
        subscriber: CancellableObserver<PARSED_RESPONSE>,
        analytics: RequestAnalytics<in RESPONSE>

    ): Subscription? {
        analytics.onStart()

        if (NetworkState.isConnected().not()) {
            val networkError = SocketTimeoutException()
            analytics.onError(networkError)
            subscriber.onError(networkError)
            return null
        }
        // A 429 retry overwrites this, so unsubscribe cancels only the latest attempt.
        mSubscription = createObservable()
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Action1 { response ->
                    retries = 0
                    analytics.onSuccess(response)

                    // Analytics has already logged success, so a parser exception counts as
                    // success there but reaches the subscriber as an error and is reported.
                    try {

                        val parsed = parser.call(response)
                        subscriber.onNext(parsed)

                    } catch (e: Exception) {
                        ErrorReporter.reportError(e)
                        subscriber.onError(e)
                    }
                },

                ErrorHandler(analytics, subscriber),

                CompletionHandler(subscriber)
            )

        return mSubscription
    }

    abstract val resultProvider: () -> RESPONSE

    abstract val parser: Func1<RESPONSE, PARSED_RESPONSE>

    /**
     * Emits exactly one value, then completes.
     */
    protected open fun createObservable(): Observable<RESPONSE> {
        return Observable
            .create(Action1<Emitter<RESPONSE>> { emitter ->
                emitter.onNext(resultProvider.invoke())
                emitter.onCompleted()
            }, Emitter.BackpressureMode.NONE)
    }

    private var mSubscription: Subscription = Subscriptions.empty()

    fun unsubscribe() {
        if (mSubscription.isUnsubscribed.not()) {
            mSubscription.unsubscribe()
        }
    }

    private inner class ErrorHandler(
        private val analytics: RequestAnalytics<in RESPONSE>,
        private val subscriber: CancellableObserver<PARSED_RESPONSE>
    ) : Action1<Throwable> {

        override fun call(errorOrNull: Throwable?) {
            val error = errorOrNull!!
            handleError(error)
        }

        fun handleError(e: Throwable) {
            analytics.onError(e)

            // On HTTP 429 the whole execute runs again after retryDelayMs (1500 ms) with the same
            // subscriber and analytics, up to retryLimit times in a row. Analytics therefore sees a
            // new onStart, and the subscriber gets the error only once the retries are spent.
            if (e is HttpException && e.code() == 429 && retries++ < retryLimit) {
                // Error 429 means "Too many requests"
                // Lets do them again, later!

                // The waiting retry is the current subscription, so unsubscribe cancels it.
                val pendingRetry = Subscriptions.empty()
                mSubscription = pendingRetry
                DelayedRunner.runDelayed({
                    if (pendingRetry.isUnsubscribed.not()) this@InstaRequest.execute(subscriber, analytics)
                }, retryDelayMs)
                return
            }

            retries = 0
            subscriber.onError(e)
        }

    }

    private class CompletionHandler(private val subscriber: CancellableObserver<*>) : Action0 {

        override fun call() {
            subscriber.onCompleted()
        }
    }

    interface RequestAnalytics<in R> {
        fun onStart()
        fun onSuccess(result: R)
        fun onError(error: Throwable)
    }

    /**
     * Event names come from mKey: key "login" gives login_case_start, login_case_success and
     * login_case_error. onError shares the _case_error name and adds the HTTP code only for
     * HttpException.
     */
    class AnalyticsLogger(private val mKey: String) : RequestAnalytics<StatusResult> {

        override fun onStart() {
            DataModule.firebaseAnalytics
                .logEvent("${mKey}_case_start", null)
        }

        override fun onSuccess(response: StatusResult) {
            // Any status other than exactly "ok", including null, is logged as an error with the
            // status and message.
            val isSuccess = response.status == "ok"

            if (isSuccess) {
                DataModule.firebaseAnalytics
                    .logEvent("${mKey}_case_success", null)

            } else {
                // Server answered with a non-ok status:
                // add extended info into analytics

                val params = Bundle().apply {
                    this.putString("response_status", response.status)
                    this.putString("response_message", response.message)
                }
                DataModule.firebaseAnalytics
                    .logEvent("${mKey}_case_error", params)
            }
        }

        override fun onError(error: Throwable) {
            // Report error and add extended info into analytics

            ErrorReporter.reportError(error)

            val params = Bundle().apply {

                this.putString("error_msg", error.message)
                this.putString("error_class", error.javaClass.canonicalName)
                this.putString("error_msg_localized", error.localizedMessage)

                if (error is HttpException) {
                    this.putInt("error_http_code", error.code())
                }
            }
            DataModule.firebaseAnalytics
                .logEvent("${mKey}_case_error", params)
        }

    }

}
