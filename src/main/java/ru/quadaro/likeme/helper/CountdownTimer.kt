/*
 * Counts down whole seconds toward durationSeconds from an optional start time. start ends any
 * earlier interval and creates a fresh PublishSubject that forwards each remaining count to onNext
 * and completion to onCompleted. scheduleTick then runs a one-second Rx interval on the io
 * scheduler and delivers results on the main thread. stop completes the subject and ends the
 * interval, so it must only be called after start.
 */
package ru.quadaro.likeme.helper

import java.util.Date
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subjects.PublishSubject

class CountdownTimer(private val durationSeconds: Long) {

    companion object CountdownDefaults {
        var defaultDelay = 15L
            private set

        var maxDelay = 20L
            private set

        private val tickInterval = 1L
    }

    private var startTime: Long? = null
    private var subject: PublishSubject<Int>? = null
    private var subscription: Subscription? = null

    fun setStartTime(time: Long?) {
        startTime = time
    }

    fun isFinished(): Boolean = elapsedSeconds() >= durationSeconds

    // Whole seconds passed since the start time (or since the epoch if none was set).
    private fun elapsedSeconds(): Int = ((Date().time - (startTime ?: 0L)) / 1000).toInt()

    fun start(onNext: (left: Int) -> Unit, onCompleted: () -> Unit): Subscription {

        subscription?.unsubscribe()

        subject = PublishSubject.create()
        return subject!!.subscribe(
            { remain -> onNext.invoke(remain) },
            { e -> e.printStackTrace() },
            { onCompleted.invoke() }
        ).also {
            // Example: duration 15 with a start 5 s ago gives 10. Ticks 0 to 9 emit 10 down to 1,
            // one second apart, and tick 10 calls stop. With no start time the result is negative,
            // so the first tick stops at once.
            val finishAt = durationSeconds - elapsedSeconds()
            scheduleTick(finishAt.toInt())
        }
    }

    private fun scheduleTick(remainingSeconds: Int) {
        subscription = Observable
            .interval(tickInterval, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ tick ->

                if (tick < remainingSeconds)
                    subject!!.onNext((remainingSeconds - tick).toInt())
                else
                    stop()

            }, { stop() }, { stop() })
    }

    fun stop() {
        subject!!.onCompleted()
        subscription?.unsubscribe()
    }

}
