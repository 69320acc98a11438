/*
 * Extends an RxJava Observer with an unsubscribe call, so the code holding it can cancel it.
 */
package ru.quadaro.domain

import rx.Observer

interface CancellableObserver<T>: Observer<T> {
    fun unsubscribe()
}
