/*
 * Calls app helper functions directly and pins their results: hardware acceleration reports,
 * string building with null arguments, list, arithmetic, map, canvas, PDF and Parcel helpers,
 * coroutine resumers and observer removal. The file-level suppression lets the test reach members
 * not otherwise visible here.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.galvador.jsonviewer

import ads.hardware.AdHardwareAccelCallable
import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Canvas
import android.os.Parcel
import android.view.View
import android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.coroutines.CancelJobOnError
import app.coroutines.ContinuationResumer
import app.helpers.*
import app.observer.ObserverBinding
import app.observer.RemoveObserverTask
import com.galvador.jsonviewer.activities.MainActivity
import com.google.android.gms.internal.ads.zzeiv
import com.google.android.gms.internal.ads.zzeiw
import com.itextpdf.kernel.pdf.PdfDictionary
import com.itextpdf.kernel.pdf.PdfName
import com.itextpdf.kernel.pdf.PdfNumber
import kotlinx.coroutines.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.Executor
import kotlin.concurrent.thread
import kotlin.coroutines.ContinuationInterceptor

@RunWith(RobolectricTestRunner::class)
class HelpersTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Wraps the view, context and format names, runs AdHardwareAccelCallable and returns the value
     * the assertions compare: true, false or null.
     */
    private fun accel(v: View?, c: Context?, vararg f: String) =
        (AdHardwareAccelCallable(zzeiv(v, c, f.toList())).call() as zzeiw).a
    private inline fun <reified T : Throwable> throws(crossinline block: () -> Any?) =
        assertThrows(T::class.java) { block() }

    @Test
    fun hardwareAccelReport() {
        val on = object : View(app) { override fun isHardwareAccelerated() = true }
        assertEquals(true, accel(on, app, "banner", "native"))
        assertEquals(false, accel(View(app), app, "banner"))
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // No view with a plain application context gives null, and so does an activity context for
        // interstitial.
        assertNull(accel(null, app, "native"))
        assertNull(accel(on, a, "interstitial"))
        val pm = shadowOf(a.packageManager)
        fun manifest(flags: Int) = pm.addOrUpdateActivity(
            a.packageManager.getActivityInfo(a.componentName, 0).also { it.flags = flags })
        // With the manifest flag off, the window flag alone decides: set gives true, cleared gives
        // false.
        manifest(0)
        a.window.addFlags(FLAG_HARDWARE_ACCELERATED)
        assertEquals(true, accel(null, a, "native"))
        a.window.clearFlags(FLAG_HARDWARE_ACCELERATED)
        assertEquals(false, accel(null, a, "native"))
        // The manifest flag gives true even though the window flag is now cleared.
        manifest(ActivityInfo.FLAG_HARDWARE_ACCELERATED)
        assertEquals(true, accel(null, a, "native"))
        // Once the activity is unknown to the package manager, the result is null again.
        pm.removeActivity(a.componentName)
        assertNull(accel(null, a, "native"))
    }

    @Test
    fun miscHelpers() {
        val sb = StringBuilder()
        append(sb, null, 5L, "r"); append(sb, "a", null, "b", "c")
        // Each argument is written in order and null shows as "null": the two calls give "null5r"
        // then "anullbc".
        assertEquals("null5ranullbc", sb.toString())
        assertEquals("1c|1null", append(StringBuilder(), 1, 'c') + "|" + append(StringBuilder(), 1, null as String?))
        throws<NullPointerException> { append(null, 1, 'c') }
        // The last call returns the whole builder text: "anull" + "bnullc" + "dnullnullnull".
        assertEquals("anullbnullcdnullnullnull", StringBuilder().run { appendTwo("a", null); appendThree("b", null, "c"); appendFour("d", null, null, null) })
        assertEquals("null1null|null1|nullnull|nullnullx|anullnull|nullnull", listOf(null.concatStringIntString(1, null), null.concatStringInt(1),
            null.concatObject(null), null.concatFragment(null, "x"), "a".concatThree(null, null), null.concatStrings(null)).joinToString("|"))
        // The leading Int does not appear in the output: concat(1, "a", 1, null, 2) gives
        // "a1null2".
        assertEquals("a1|a1null2", concat(0, "a", 1) + "|" + concat(1, "a", 1, null, 2))
        val five = newBuilderForFive(1, null, 1, "b", 2)
        // The builder is returned for further appends, and its first argument is left out of
        // "null1b2".
        assertSame(five, five.append("!")); assertEquals("null1b2!", five.toString())
        assertEquals("null|null1null|nullnull|anullnull", listOf(newBuilderWith(null), newBuilderWithInt(null, 1, null),
            newBuilderForTwo(null, null), newBuilderForThree("a", null, null)).joinToString("|"))
        val l = listOf(1, 2, 3)
        // For [1, 2, 3] both calls return 3, the last element; with 0, both throw.
        assertEquals(listOf(3, 3), listOf(l.getWithEndOffset(-1), l.getFromEnd(1)))
        throws<IndexOutOfBoundsException> { l.getWithEndOffset(0) }
        throws<IndexOutOfBoundsException> { l.getFromEnd(0) }
        assertEquals(18f, scale(5f, 1f, 2f, 10f), 0f)
        // Fits integer arithmetic 3 * 10 / 4 + 100 = 107, and a zero third argument divides by
        // zero.
        assertEquals(107, scaleIt(3, 10, 4, 100))
        throws<ArithmeticException> { scaleIt(3, 10, 0, 100) }
        assertEquals(10, plus(1, 2, 3, 4))
        val map = LinkedHashMap<Any?, Any?>(mapOf("k" to "old"))
        // An existing value under k is replaced by the new list, and each returned list is the one
        // stored.
        putNewListInLinkedHashMap(map, "k").add(1); putNewList(map, "m").add(2)
        assertEquals(mapOf("k" to listOf(1), "m" to listOf(2)), map)
        val canvas = Canvas(); canvas.save(); canvas.save()
        // After two saves the count is 3. Restoring to 2 pops one level, and a target below 1 is
        // rejected by Canvas.
        restoreCanvas(0, canvas, 2, 0); assertEquals(2, canvas.saveCount)
        throws<IllegalArgumentException> { restoreCanvas(0, canvas, 0, 0) }
        val dict = PdfDictionary(); putNumber(7, dict, PdfName("N"))
        assertEquals(7, (dict.get(PdfName("N")) as PdfNumber).intValue())
        val p = Parcel.obtain().apply { writeStrongBinder(null); setDataPosition(0) }
        assertNull(read(p))
        val rv = RecyclerView(app).apply { layoutManager = LinearLayoutManager(app); adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(p: android.view.ViewGroup, t: Int) = throw Error()
            override fun onBindViewHolder(h: RecyclerView.ViewHolder, i: Int) = Unit
            override fun getItemCount() = 0 } }
        // The label keeps the builder's prefix and adds the adapter, layout manager and context
        // text.
        val label = append(rv, StringBuilder("L"))
        assertTrue(label, label.startsWith("L") && label.contains("${rv.adapter}") && label.contains("${rv.layoutManager}") && label.contains("$app"))
        newRemoteException("m", Exception()).let { assertNull(it.message); assertNull(it.cause) }
        throws<UnsupportedOperationException> { failNotImplemented() }
        val e = IllegalStateException()
        // A failure value rethrows its exception as is; any other value leaves element at its
        // default, 0 or null.
        assertSame(e, throws<IllegalStateException> { newSerialSelectIntRef(createFailure(e)) })
        assertSame(e, throws<IllegalStateException> { newObjectRef(createFailure(e)) })
        assertEquals(0, newSerialSelectIntRef("x").element)
        assertNull(newObjectRef(1).element)
    }

    @Test
    fun coroutineHelpers() {
        val ex = Executor { it.run() }
        // The job is cancelled even though no error is passed.
        Job().let { CancelJobOnError(ex, it).invoke(null); assertTrue(it.isCancelled) }
        var got: Any? = null
        lateinit var cont: CancellableContinuation<Any?>
        GlobalScope.launch(Dispatchers.Unconfined) { got = suspendCancellableCoroutine<Any?> { cont = it } }
        val job = Job()
        val t = thread { ContinuationResumer(cont, ex, job).run() }
        t.join(300)
        // The coroutine was resumed with a dispatcher other than Unconfined, yet run keeps its
        // thread busy until the job completes.
        assertTrue(got is ContinuationInterceptor && got !== Dispatchers.Unconfined)
        assertTrue(t.isAlive)
        job.complete(); t.join(5000)
        assertFalse(t.isAlive)
    }

    @Test
    fun removeObserverTask() {
        val seen = mutableListOf<Any?>()
        val obs = Observer<Any?> { seen += it }
        val data = MutableLiveData<Any?>().apply { observeForever(obs); value = 1 }
        // After the task the observer gets no further values, so 2 never arrives.
        RemoveObserverTask(ObserverBinding(data, obs)).run()
        data.value = 2
        assertEquals(listOf<Any?>(1), seen)
    }
}
