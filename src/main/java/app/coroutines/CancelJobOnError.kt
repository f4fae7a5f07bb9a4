package app.coroutines

import java.util.concurrent.Executor
import kotlinx.coroutines.Job

/**
 * Callback that cancels the given [job] whenever it is invoked.
 */
class CancelJobOnError(executor: Executor, private val job: Job) :
	(Throwable?) -> Unit {
	/**
	 * Cancels the job for any argument, a null cause included.
	 */
	override fun invoke(t: Throwable?) {
		job.cancel()
	}
}
