package com.galsato.linevideo.model

/**
 * One banner page: [image] is a mipmap name, [title] its caption, [isAd] marks an ad page that
 * ignores taps, and [action] is the shortcut a tap opens.
 */
class PagerViewModel(val image: String, val title: String, val isAd: Boolean, val action: String?)
