/*
 * Shows the editor options as a list, each row an icon and a title from an EditorOptionModel.
 * Tapping a row passes that row's EditorOptionEnum to the EditorListener given at construction, so
 * the caller decides what each option does and the adapter only draws and forwards.
 */
package com.galvador.jsonviewer.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galvador.jsonviewer.R
import com.galvador.jsonviewer.enum_.EditorOptionEnum
import com.galvador.jsonviewer.model.EditorOptionModel

/**
 * The list is read on every bind and size query, so a change to it needs a matching notify call on
 * this adapter before rows update.
 */
class EditorOptionAdapter(
    private val listener: EditorListener,
    private val tableOptionList: ArrayList<EditorOptionModel>
) : RecyclerView.Adapter<EditorOptionAdapter.EditorViewHolder>() {

    open class EditorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTableOptionName = itemView.findViewById<TextView>(R.id.tvTableOptionName)
        val imgTableOptionIcon = itemView.findViewById<ImageView>(R.id.imgTableOptionIcon)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EditorViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_table_option, parent, false)
        return EditorViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: EditorViewHolder, position: Int) {
        holder.tvTableOptionName.text = tableOptionList[position].title
        holder.imgTableOptionIcon.setImageResource(tableOptionList[position].icon)

        holder.itemView.setOnClickListener {
            listener.onOptionListener(tableOptionList[position].enum)
        }
    }

    override fun getItemCount(): Int {
        return tableOptionList.size
    }

    /**
     * Implemented by the screen that hosts the list and called once for each tap on a row.
     */
    interface EditorListener {
        fun onOptionListener(editorOption: EditorOptionEnum)
    }
}
