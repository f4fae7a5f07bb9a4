package app.coroutines

import java.util.concurrent.Executor
import kotlin.coroutines.ContinuationInterceptor
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking

/**
 * Resumes the continuation from inside runBlocking, then holds this thread until the job
 * completes.
 */
class ContinuationResumer<T>(private val continuation: CancellableContinuation<T>, executor: Executor?, private val job: Job) : Runnable {
	override fun run() {
		// Hands the blocking loop's interceptor to the continuation, then keeps this thread busy until the job ends.
		runBlocking {
			// Unchecked cast: T must be a type the interceptor satisfies, or resuming code fails.
			val resumeValue = coroutineContext[ContinuationInterceptor]!! as T
			continuation.resumeWith(Result.success(resumeValue))
			// Blocks until the job finishes or is cancelled.
			job.join()
		}
	}
}
