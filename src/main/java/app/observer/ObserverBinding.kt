package app.observer

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/**
 * An observer together with the LiveData it is attached to.
 */
class ObserverBinding(val liveData: LiveData<*>, val observer: Observer<in Any?>)
