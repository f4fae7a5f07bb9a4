// Some helpers call library functions that are only published for inlining.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.helpers

import android.graphics.Canvas
import android.os.Parcel
import android.os.RemoteException
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.dynamic.IObjectWrapper
import com.google.android.gms.internal.ads.zzccn
import com.itextpdf.kernel.pdf.PdfDictionary
import com.itextpdf.kernel.pdf.PdfName
import com.itextpdf.kernel.pdf.PdfNumber
import kotlin.jvm.internal.InlineMarker
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.cancelConsumed
import kotlinx.coroutines.flow.noImpl

/**
 * Restores the canvas to saveCount, with InlineMarker.finallyStart and finallyEnd given the passed
 * numbers before and after.
 */
fun restoreCanvas(finallyStart: Int, canvas: Canvas, saveCount: Int, finallyEnd: Int) {
	InlineMarker.finallyStart(finallyStart)
	canvas.restoreToCount(saveCount)
	InlineMarker.finallyEnd(finallyEnd)
}

/**
 * Stores the Int as a PdfNumber under name in page, replacing any value already under that key.
 */
fun putNumber(pdfNumber: Int, page: PdfDictionary, name: PdfName) {
	page.put(name, PdfNumber(pdfNumber))
}

/**
 * Same marker bracketing as restoreCanvas, around cancelConsumed on the channel with the given
 * cause, which may be null.
 */
fun cancelConsumedChannel(finallyStart: Int, channel: ReceiveChannel<*>, cause: Throwable?, finallyEnd: Int) {
	InlineMarker.finallyStart(finallyStart)
	channel.cancelConsumed(cause)
	InlineMarker.finallyEnd(finallyEnd)
}

/**
 * Appends the three values in order with no separator; a null String is appended as the text
 * "null".
 */
@JvmName("appendValues")
fun append(msg: StringBuilder, message: String?, timeStamp: Long, runnableName: String?) {
	msg.append(message)
	msg.append(timeStamp)
	msg.append(runnableName)
}

@JvmName("appendFourStrings")
fun append(msg: StringBuilder, localBinderName: String?, arrow: String?, bindName: String?, serviceInfo: String?) {
	msg.append(localBinderName)
	msg.append(arrow)
	msg.append(bindName)
	msg.append(serviceInfo)
}

/**
 * Reads one strong binder, wraps it, then recycles the parcel, so the caller must not use the
 * parcel afterwards.
 */
@JvmName("readWrapper")
fun read(parcel: Parcel):IObjectWrapper? {
	val v: IObjectWrapper? = IObjectWrapper.Stub.asInterface(parcel.readStrongBinder())
	parcel.recycle()
	return v
}

/**
 * An index outside 0 until length throws before action runs.
 */
fun CharSequence.mapCharAt(index: Int, action: (Char) -> Any?) = action(this[index])

/**
 * The offset is added to size, so it must be negative: for size 5, offset -1 gives the element at
 * index 4 and offset 0 throws.
 */
fun List<*>.getWithEndOffset(offset: Int) = this[this.size + offset]

/**
 * The offset is subtracted: for size 5, offset 1 gives the element at index 4 and offset 0 throws.
 */
fun List<*>.getFromEnd(offset: Int) = this[this.size - offset]

/**
 * initSize only sets the builder's starting capacity, not the result length.
 */
fun concat(initSize: Int, text: String?, number: Int) = StringBuilder(initSize).append(text).append(number).toString()

@JvmName("concatFive")
fun concat(initSize: Int, text: String?, number: Int, text1: String?, number1: Int) = StringBuilder(initSize).append(text).append(number).append(text1).append(number1).toString()

/**
 * Maps value into a new range: value 5, offset 1, factor 2, base 10 gives (5 - 1) * 2 + 10 = 18.
 */
fun scale(value: Float, offset: Float, factor: Float, base: Float) = (value - offset) * factor + base

/**
 * Int addition wraps silently on overflow.
 */
fun plus(first: Int, second: Int, third: Int, fourth: Int) = first + second + third + fourth

/**
 * Returns all of s, including anything it held before the label was added.
 */
@JvmName("appendViewInfo")
fun append(parent:RecyclerView, s: StringBuilder): String {
	s.append(parent.v())
	return s.toString()
}

/** The RecyclerView's label: the view, its adapter, its layout manager and its context. */
internal fun RecyclerView.v() = " $this, adapter:$adapter, layout:$layoutManager, context:$context"

/**
 * A null receiver becomes the text "null", so null.concatStringInt(2) gives "null2".
 */
fun String?.concatStringInt(add: Int) = this + add

fun String?.concatStringIntString(add: Int, add1: String?) = this + add + add1

fun String?.concatFragment(add: Fragment?, add1: String?) = this + add + add1

fun String?.concatObject(add: Any?) = this + add

fun String?.concatStrings(add: String?) = this + add

fun String?.concatThree(add: String?, add1: String?) = this + add + add1


/**
 * The !! throws NullPointerException when msg is null; otherwise the Int and Char are appended and
 * the builder's whole content returned.
 */
@JvmName("appendForInt")
fun append(msg: StringBuilder?, message: Int, name: Char): String?{
	msg!!.append(message)
	msg.append(name)
	return msg.toString()
}
@JvmName("appendForInt1")
fun append(msg: StringBuilder?, message: Int, name: String?): String?{
	msg!!.append(message)
	msg.append(name)
	return msg.toString()
}

/**
 * Mutates the receiver and returns its entire content, not only the two added strings.
 */
fun StringBuilder.appendTwo(message: String?, name: String?): String?{
	this.append(message)
	this.append(name)
	return toString()
}

/**
 * Multiplies before dividing so truncation happens once: 3, 10, 4, 5 gives 5 + 30 / 4 = 12; a
 * width1 of 0 throws ArithmeticException.
 */
@JvmName("scaleIt")
fun scaleIt(it: Int, width2: Int, width1: Int, y:Int): Int{
	return y + (it * width2 / width1)
}

fun StringBuilder.appendThree(message: String?, name: String?, info1: String?): String?{
	this.append(message)
	this.append(name)
	this.append(info1)
	return toString()
}

fun StringBuilder.appendFour(message: String?, name: String?, info: String?, info1: String?): String?{
	this.append(message)
	this.append(name)
	this.append(info)
	this.append(info1)
	return toString()
}

/**
 * Unlike concat, returns the StringBuilder itself, so callers can keep appending.
 */
fun newBuilderForFive(initSize: Int, s: String?, s1: Int, s2: String?, s3: Int) = StringBuilder(initSize).append(s).append(
		s1
).append(s2).append(s3)

fun newBuilderWith(s: String?) = StringBuilder().append(s)

fun newBuilderWithInt(
		msg: String?,
		message: Int, masking: String?) = StringBuilder().append(msg).append(message).append(masking)

fun newBuilderForTwo(msg: String?, masking: String?) = StringBuilder().append(
	msg
).append(masking)

fun newBuilderForThree(
		msg: String?,
		message: String?, masking: String?) = StringBuilder().append(msg).append(message).append(masking)

/** Puts a new empty list under [key] and returns it. */
fun putNewListInLinkedHashMap(map: LinkedHashMap<Any?, Any?>, key: Any?): ArrayList<Any?> {
	val list = ArrayList<Any?>()
	// Any value already under key is replaced by the new list.
	map[key] = list
	return list
}

/** Puts a new empty list under [key] and returns it. */
fun putNewList(map: MutableMap<Any?, Any?>, key: Any?): ArrayList<Any?> {
	val list = ArrayList<Any?>()
	map[key] = list
	return list
}

/**
 * noImpl() throws instead of returning, so this call never yields a value.
 */
internal fun failNotImplemented(): KotlinNothingValueException = noImpl()

/**
 * Hands message and throwable to zzccn.zzg, then builds the exception separately.
 */
fun newRemoteException(message: String?, throwable: Throwable?): RemoteException {
	zzccn.zzg(message, throwable)
	// The returned exception carries neither message nor throwable.
	return RemoteException()
}

/**
 * throwOnFailure rethrows when result holds a failure; otherwise a new IntRef with element 0 is
 * returned.
 */
fun newSerialSelectIntRef(result: Any?): Ref.IntRef {
	Result<Any?>(result).throwOnFailure()
	return Ref.IntRef()
}

/**
 * Same failure check; the new ObjectRef's element starts as null.
 */
fun newObjectRef(result: Any?): Ref.ObjectRef<Any?> {
	Result<Any?>(result).throwOnFailure()
	return Ref.ObjectRef<Any?>()
}
