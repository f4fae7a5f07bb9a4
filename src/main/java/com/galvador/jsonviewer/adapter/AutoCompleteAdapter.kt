/*
 * Supplies the rows of the editor's suggestion popup. The adapter inflates item_suggestion for
 * each holder, and each holder shows only the suggestion's text in its title view.
 */
package com.galvador.jsonviewer.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.garvaro.ui.editorkit.adapter.SuggestionAdapter
import com.garvaro.ui.language.base.model.Suggestion
import com.galvador.jsonviewer.R

class AutoCompleteAdapter(
    context: Context
) : SuggestionAdapter(context, R.layout.item_suggestion) {

    override fun createViewHolder(parent: ViewGroup): SuggestionViewHolder {
        return AutoCompleteViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_suggestion, parent, false)
        )
    }

    class AutoCompleteViewHolder(itemView: View) : SuggestionViewHolder(itemView) {

        private val title: TextView = itemView.findViewById(R.id.title)

        /**
         * The query is ignored, so matching text is not highlighted. A null suggestion sets null
         * text, which a TextView shows as empty.
         */
        override fun bind(suggestion: Suggestion?, query: String) {
            title.text = suggestion?.text
        }
    }
}
