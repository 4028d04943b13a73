package com.galsato.linevideo.export

/** A job started with one or more parameters (only the first is used by the implementers). */
interface ParamTask<T> {
    fun execute(vararg params: T)
}
