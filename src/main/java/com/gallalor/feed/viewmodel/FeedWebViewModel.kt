package com.gallalor.feed.viewmodel

import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel

/** The view model of FeedMainWebActivity; the page keeps its own state. */
class FeedWebViewModel : BaseViewModel()
