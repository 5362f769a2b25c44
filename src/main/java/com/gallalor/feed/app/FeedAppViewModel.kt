package com.gallalor.feed.app

import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import me.hgj.jetpackmvvm.callback.livedata.event.EventLiveData

/**
 * Module feed initialization ViewModel.
 */
class FeedAppViewModel : BaseViewModel() {

    /**
     * Carries the module initialization result as a Boolean event.
     */
    val resultLiveData: EventLiveData<Boolean> = EventLiveData()

    /**
     * True asks the main page to go back in its history.
     */
    val backEvent: EventLiveData<Boolean> = EventLiveData()
}
