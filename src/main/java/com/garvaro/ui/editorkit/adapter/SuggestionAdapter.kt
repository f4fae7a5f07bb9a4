/*
 * The editor fills sourceText, then performFiltering pulls the distinct matching words out of it
 * on the filter's worker thread. publishResults swaps them into the list and keeps the prefix,
 * which getView passes to each holder's bind. The subclass supplies the holders.
 */
package com.garvaro.ui.editorkit.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import com.garvaro.ui.language.base.model.Suggestion

/**
 * Offers the words of the editor's text that start with the word being typed. The editor hands
 * over a copy of its text before each filtering pass.
 */
abstract class SuggestionAdapter(
    context: Context,
    resource: Int
) : ArrayAdapter<Suggestion>(context, resource) {

    companion object {
        private val WORD = Regex("\\w+")
    }

    internal var sourceText = ""
    private var query = ""

    private val suggestionFilter = object : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val prefix = constraint?.toString().orEmpty()
            // Keeps only words strictly longer than the prefix. With text "fo foo food foo" and
            // prefix "fo" the result is foo, food. An empty prefix gives no suggestions.
            val words = WORD.findAll(sourceText).map { it.value }
                .filter { prefix.isNotEmpty() && it.length > prefix.length && it.startsWith(prefix) }
                .distinct().map { Suggestion(it) }.toList()
            return FilterResults().apply {
                values = words
                count = words.size
            }
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(constraint: CharSequence?, results: FilterResults) {
            query = constraint?.toString().orEmpty()
            // Notifications are switched off so clear and addAll cause no refreshes of their own;
            // the single notifyDataSetChanged below both refreshes and turns them back on.
            setNotifyOnChange(false)
            clear()
            addAll(results.values as List<Suggestion>)
            notifyDataSetChanged()
        }

        override fun convertResultToString(resultValue: Any?): CharSequence {
            return (resultValue as Suggestion).text
        }
    }

    abstract fun createViewHolder(parent: ViewGroup): SuggestionViewHolder

    override fun getFilter(): Filter = suggestionFilter

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled row keeps its holder in the view tag; a new row gets one from
        // createViewHolder.
        val holder = convertView?.tag as? SuggestionViewHolder
            ?: createViewHolder(parent).also { it.itemView.tag = it }
        holder.bind(getItem(position), query)
        return holder.itemView
    }

    abstract class SuggestionViewHolder(val itemView: View) {
        abstract fun bind(suggestion: Suggestion?, query: String)
    }
}
