/*
 * Runs a span-computing function on the AsyncTask thread pool and hands its result to a callback
 * on the main thread, unless the work threw or the task was cancelled.
 */
package com.garvaro.ui.language.base.utils

import android.os.AsyncTask
import android.util.Log
import com.garvaro.ui.language.base.span.SyntaxHighlightSpan

class StylingTask(
    private val doAsync: () -> List<SyntaxHighlightSpan>,
    private val onSuccess: (List<SyntaxHighlightSpan>) -> Unit
) : AsyncTask<Void, Void, Void>() {

    companion object {
        private const val TAG = "StylingTask"
    }

    private var highlightSpans: List<SyntaxHighlightSpan> = emptyList()
    private var cancelled = false
    private var failed = false

    fun cancelTask() : Boolean {
        cancelled = true
        return cancel(true)
    }

    /**
     * A task runs at most once; a second call makes executeOnExecutor throw, and that exception is
     * logged and dropped.
     */
    fun executeTask() {
        try {
            this.executeOnExecutor(THREAD_POOL_EXECUTOR, null)
        } catch (e: Exception) {
            Log.e(TAG, e.message, e)
        }
    }

    override fun doInBackground(vararg params: Void?): Void? {
        try {
            // On failure the spans stay empty and failed blocks the callback.
            highlightSpans = doAsync()
        } catch (e: Exception) {
            Log.e(TAG, e.message, e)

            failed = true
        }
        return null
    }

    override fun onPostExecute(result: Void?) {
        // Checks both the framework cancel state and the cancelled flag set by cancelTask.
        if (!failed && !isCancelled && !cancelled) {
            onSuccess(highlightSpans)
        }
    }
}
