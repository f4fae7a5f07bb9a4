/*
 * Bottom sheet that offers two sources: a local file, handed to the listener after the sheet
 * closes, or a web address typed or pasted into a field. Choosing the address option swaps the two
 * choice rows for the entry form and changes the heading, all inside the same view. The fetch
 * button checks connectivity, then emptiness, then URL form, and only an address that passes all
 * three reaches the listener before the sheet closes. Call setListener before taps matter; without
 * a listener the sheet still validates and closes, but nothing is loaded.
 */
package com.galvador.jsonviewer.fragments

import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.galvador.jsonviewer.R
import com.galvador.jsonviewer.listener.BottomSheetDialogListener
import com.galvador.jsonviewer.utils.Constants
import com.galvador.jsonviewer.utils.toast

class BottomSheetDialog : BottomSheetDialogFragment() {

    /**
     * Receives the file and URL requests; when null, taps still dismiss the sheet but trigger
     * nothing. It is a plain field, so a fragment recreated by the system starts with it null
     * until setListener is called again.
     */
    private var listener: BottomSheetDialogListener? = null

    fun setListener(bottomSheetListener: BottomSheetDialogListener) {
        listener = bottomSheetListener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        val view = inflater.inflate(R.layout.fragment_bottom_sheet_dialog,
            container, false)
        // Clears the root view's own background so whatever the sheet theme draws behind it shows
        // through.
        view.setBackgroundColor(ContextCompat.getColor(requireActivity(),
            R.color.transparent))
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val layoutUrl: LinearLayout = view.findViewById(R.id.layoutUrl)
        val layoutLoadXmlFile: LinearLayout = view.findViewById(R.id.layoutLoadXmlFile)
        val layoutEnterUrl: ConstraintLayout = view.findViewById(R.id.layoutEnterUrl)
        val tvHeading: TextView = view.findViewById(R.id.tvHeading)
        val tvPasteUrl: TextView = view.findViewById(R.id.tvPasteUrl)
        val btnGetXmlCode: Button = view.findViewById(R.id.btnGetXmlCode)
        val editTextUrl: EditText = view.findViewById(R.id.editTextUrl)

        // Nothing in this class makes the two choice rows visible again, so the entry form stays
        // until the sheet is dismissed.
        layoutUrl.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                layoutUrl.visibility = View.GONE
                layoutLoadXmlFile.visibility = View.GONE
                layoutEnterUrl.visibility = View.VISIBLE
                tvHeading.text = getString(R.string.str_json_page_url)
            }
        })

        // Closes the sheet and then asks the listener to load from a local path; the listener call
        // does not touch the sheet's views, so the dismissal does not affect it.
        layoutLoadXmlFile.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
                listener?.onXMLCodeFromPath()
            }
        })

        tvPasteUrl.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                // Only the first clip item is read. With no clip at all nothing happens. A clip
                // with no items, or with no text or empty text, shows the toast.
                val clipboardManager = requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val primaryClip = clipboardManager.primaryClip
                if (primaryClip != null) {
                    if (primaryClip.itemCount > 0) {
                        val data = primaryClip.getItemAt(0)
                        if (!data.text.isNullOrEmpty()) {
                            editTextUrl.setText(data.text.toString())
                            // Puts the cursor after the pasted text, so a 20-character URL gives
                            // selection 20.
                            editTextUrl.setSelection(editTextUrl.text.toString().length)
                            return
                        }
                    }
                    Toast.makeText(requireContext(),
                        getString(R.string.str_no_url_is_copied), Toast.LENGTH_SHORT).show()
                }
            }
        })

        // Checks run in a fixed order: connectivity first, so with no network the field is neither
        // validated nor marked with an error; then emptiness; then URL syntax.
        btnGetXmlCode.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                val url = editTextUrl.text.toString()
                if (Constants.isConnectedToInternet(requireContext())) {
                    if (url.isNotEmpty()) {
                        val isValidUrl = URLUtil.isValidUrl(url)
                        if (isValidUrl) {
                            // The raw field text is passed without trimming, and the sheet closes
                            // only in this branch; invalid input leaves it open with an error on
                            // the field.
                            listener?.onXMLCodeFromURL(url)
                            dismiss()
                        } else {
                            requireActivity().toast(getString(R.string.str_page_url_invalid))
                            editTextUrl.error = getString(R.string.str_page_url_invalid)
                        }
                    } else {
                        requireActivity().toast(getString(R.string.str_enter_valid_url))
                        editTextUrl.error = getString(R.string.str_enter_valid_url)
                    }
                } else {
                    // No error is set on the field here, because the input itself was never
                    // checked.
                    requireActivity().toast(getString(R.string.str_no_internet_connection))
                }
            }
        })
    }

    /**
     * Supplies the style the dialog is built with when it is created.
     */
    override fun getTheme(): Int {
        return R.style.BottomSheetStyle
    }


}
