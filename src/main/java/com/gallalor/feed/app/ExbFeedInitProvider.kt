/*
 * Lazily creates one shared FeedAppViewModel on first call, then returns it.
 */
package com.gallalor.feed.app

private val feedAppViewModelLazy: Lazy<FeedAppViewModel> = lazy {
    FeedAppViewModel()
}

fun feedAppViewModel(): FeedAppViewModel = feedAppViewModelLazy.value
