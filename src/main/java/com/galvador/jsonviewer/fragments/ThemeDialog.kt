/*
 * Lets the user pick one of six editor themes from radio buttons, with the saved choice
 * pre-checked when the dialog opens. The saved value is a position from 0 to 5. The code in
 * onViewCreated that reads it and the branches in the change listener that write it must keep the
 * same position-to-button order. A new selection sends the matching ThemeEnum to the listener,
 * stores its position and closes the dialog. onStart resizes the dialog window to full width on a
 * transparent background.
 */
package com.galvador.jsonviewer.fragments

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.fragment.app.DialogFragment
import com.galvador.jsonviewer.R
import com.galvador.jsonviewer.enum_.ThemeEnum
import com.galvador.jsonviewer.listener.ThemeListener
import com.galvador.jsonviewer.utils.AppPreference

class ThemeDialog : DialogFragment() {

    /**
     * Stays null unless setThemeListener is called; in that case selections are still saved and
     * the dialog still closes, but nothing is notified.
     */
    private var listener: ThemeListener?=null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_theme_dialog, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Full screen width, with height following the inflated layout.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Clears the window background so only the layout's own background shows.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val radioGroup = view.findViewById<RadioGroup>(R.id.radioGroup)
        val radioDarcula = view.findViewById<RadioButton>(R.id.radioDarcula)
        val radioMonokai = view.findViewById<RadioButton>(R.id.radioMonokai)
        val radioObsidian = view.findViewById<RadioButton>(R.id.radioObsidian)
        val radioLadiesNight = view.findViewById<RadioButton>(R.id.radioLadiesNight)
        val radioTomorrowNight = view.findViewById<RadioButton>(R.id.radioTomorrowNight)
        val radioVisualstudio2013 = view.findViewById<RadioButton>(R.id.radioVisualStudio2013)

        // A stored position outside 0 to 5 matches no branch below, leaving every button
        // unchecked.
        val themePos = AppPreference(requireContext()).editorThemePosition
        // Done before the change listener is attached below, so restoring the saved choice does
        // not notify, save or dismiss.
        when(themePos){
            0 -> radioDarcula.isChecked = true
            1 -> radioMonokai.isChecked = true
            2 -> radioObsidian.isChecked = true
            3 -> radioLadiesNight.isChecked = true
            4 -> radioTomorrowNight.isChecked = true
            5 -> radioVisualstudio2013.isChecked = true
        }

        // Clicking the button that is already checked causes no change event, so the dialog stays
        // open. Example: choosing Obsidian sends OBSIDIAN and stores 2, so the next opening checks
        // radioObsidian.
        radioGroup.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                when (checkedId) {
                    R.id.radioDarcula -> {
                        listener?.onThemeChangeListener(ThemeEnum.DARCULA)
                        AppPreference(requireContext()).editorThemePosition = 0
                        dismiss()
                    }

                    R.id.radioMonokai -> {
                        listener?.onThemeChangeListener(ThemeEnum.MONOKAI)
                        AppPreference(requireContext()).editorThemePosition = 1
                        dismiss()
                    }

                    R.id.radioObsidian -> {
                        listener?.onThemeChangeListener(ThemeEnum.OBSIDIAN)
                        AppPreference(requireContext()).editorThemePosition = 2
                        dismiss()
                    }

                    R.id.radioLadiesNight -> {
                        listener?.onThemeChangeListener(ThemeEnum.LADIES_NIGHT)
                        AppPreference(requireContext()).editorThemePosition = 3
                        dismiss()
                    }

                    R.id.radioTomorrowNight -> {
                        listener?.onThemeChangeListener(ThemeEnum.TOMORROW_NIGHT)
                        AppPreference(requireContext()).editorThemePosition = 4
                        dismiss()
                    }

                    R.id.radioVisualStudio2013 -> {
                        listener?.onThemeChangeListener(ThemeEnum.VISUAL_STUDIO_2013)
                        AppPreference(requireContext()).editorThemePosition = 5
                        dismiss()
                    }
                }
            }
        })

    }

    /**
     * Must be set before the user picks a theme for the change to be reported.
     */
    fun setThemeListener(themeListener: ThemeListener) {
        listener = themeListener
    }


}
