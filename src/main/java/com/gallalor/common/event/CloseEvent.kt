package com.gallalor.common.event

/** Posted on EventBus when the screen named by [tag] closes. */
class CloseEvent(val tag: String)
