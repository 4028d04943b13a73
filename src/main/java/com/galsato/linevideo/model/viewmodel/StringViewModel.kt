package com.galsato.linevideo.model.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

/** Holds the body of the last HTTP answer (HttpCallback posts it here). */
class StringViewModel : ViewModel() {
    private val stringLiveData = MutableLiveData<String>()

    fun getStringLiveData(): MutableLiveData<String> {
        return stringLiveData
    }
}
