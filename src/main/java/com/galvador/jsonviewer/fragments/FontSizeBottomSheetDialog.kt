/*
 * Bottom sheet with a slider for the font size. It starts from the stored preference, previews
 * each slider value live on a sample text, and writes every change straight to preferences. Apply
 * only reports the current value to the listener and closes the sheet. Closing any other way
 * leaves the preference already changed while the listener is never told.
 */
package com.galvador.jsonviewer.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.galvador.jsonviewer.R
import com.galvador.jsonviewer.listener.FontSizeListener
import com.galvador.jsonviewer.utils.AppPreference

class FontSizeBottomSheetDialog: BottomSheetDialogFragment() {

    var listener: FontSizeListener? = null
    /**
     * The default is replaced by the stored preference in onViewCreated before any use, and the
     * slider keeps it in step after that.
     */
    var fontSize: Float = 14f

    fun setFontSizeListener(fontSizeListener: FontSizeListener) {
        listener = fontSizeListener
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(
            R.layout.fragment_font_size_bottom_sheet, container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.setBackgroundColor(ContextCompat.getColor(requireActivity(),
            R.color.transparent))
        val seekBarFontSize: SeekBar = view.findViewById(R.id.seekBarFontSize)
        val btnApply: Button = view.findViewById(R.id.btnApply)
        val textViewFontSize: TextView = view.findViewById(R.id.tvFontSize)
        val tvPreview: TextView = view.findViewById(R.id.tvPreview)
        val appPreference = AppPreference(requireContext())
        fontSize = appPreference.fontSize
        // Set before the change listener is attached, so no callback fires and the preference is
        // not rewritten. The float is truncated here, e.g. a stored 14.5 shows as slider 14 while
        // the label and preview keep 14.5 until the slider moves.
        seekBarFontSize.progress = fontSize.toInt()
        // TextView.setTextSize(float) takes the value in sp.
        tvPreview.textSize = fontSize
        textViewFontSize.text = fontSize.toString()
        btnApply.setOnClickListener {
            listener?.onFontSizeChanged(fontSize)
            dismiss()
        }
        seekBarFontSize.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Runs for user drags and for programmatic changes alike, since fromUser is ignored.
            // Each step is saved to preferences at once, e.g. dragging to 18 stores 18.0 before
            // Apply is pressed.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                textViewFontSize.text = progress.toString()
                fontSize = progress.toFloat()
                tvPreview.textSize = fontSize
                AppPreference(requireContext()).fontSize = fontSize
            }
            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
    }

    override fun getTheme(): Int {
        return R.style.BottomSheetStyle
    }
}
