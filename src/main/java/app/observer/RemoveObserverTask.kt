/*
 * Runnable that detaches the binding's observer from its LiveData when run.
 */
package app.observer

class RemoveObserverTask(private val binding: ObserverBinding) : Runnable {
    override fun run() {
        binding.liveData.removeObserver(binding.observer)
    }
}
