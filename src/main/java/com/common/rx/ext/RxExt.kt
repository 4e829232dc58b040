package com.common.rx.ext

import app.rx2.createIoMainTransformer
import io.reactivex.Observable

/** Subscribes on the IO pool and delivers on the main thread. */
fun <T> Observable<T>.applySchedulers(): Observable<T> = compose(createIoMainTransformer<T>())
