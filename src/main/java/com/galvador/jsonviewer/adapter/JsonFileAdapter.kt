/*
 * Shows one row per stored JSON entry, read from the AsyncListDiffer's current list, so callers
 * replace the data by submitting a new list to differ rather than through the adapter. The diff
 * matches rows by path and redraws a row when its entity is no longer equal. Each bind wires the
 * row, share and delete views to the listener with the entity captured at that moment.
 */
package com.galvador.jsonviewer.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.galvador.jsonviewer.R
import com.galvador.jsonviewer.database.JsonEntity

/**
 * Lists the stored JSON file entries from its differ; a row tap, share and delete report through
 * XMLListener.
 */
class JsonFileAdapter(private val listener: XMLListener) :
    RecyclerView.Adapter<JsonFileAdapter.JsonViewHolder>() {

    class JsonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvFileName = itemView.findViewById<TextView>(R.id.tvFileName)
        val tvFileSize = itemView.findViewById<TextView>(R.id.tvFileSize)
        val tvFileDate = itemView.findViewById<TextView>(R.id.tvFileDate)
        val layoutShareFile = itemView.findViewById<LinearLayout>(R.id.layoutShareFile)
        val layoutDeleteFile = itemView.findViewById<LinearLayout>(R.id.layoutDeleteFile)
    }

    private val diffCallback = object : DiffUtil.ItemCallback<JsonEntity>() {
        // Two entries are the same row when their paths match, so a changed title or size under
        // the same path is a content change, not a remove and insert.
        override fun areItemsTheSame(oldItem: JsonEntity, newItem: JsonEntity) = oldItem.path == newItem.path
        override fun areContentsTheSame(oldItem: JsonEntity, newItem: JsonEntity) = oldItem == newItem
    }

    val differ = AsyncListDiffer(this, diffCallback)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): JsonViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_json_pdf_file_row, parent, false)
        return JsonViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: JsonViewHolder, position: Int) {
        val entity = differ.currentList[position]
        holder.tvFileName.text = entity.title
        holder.tvFileSize.text = entity.fileSize
        holder.tvFileDate.text = entity.lastModified
        holder.itemView.setOnClickListener { listener.onItemClicked(entity) }
        holder.layoutShareFile.setOnClickListener { listener.onShareItem(entity) }
        // The position is read when delete is tapped, not at bind time, and can be
        // RecyclerView.NO_POSITION if the row is already leaving the list.
        holder.layoutDeleteFile.setOnClickListener { listener.onDeleteItem(entity, holder.adapterPosition) }
    }

    override fun getItemCount() = differ.currentList.size

    interface XMLListener {
        fun onItemClicked(xmlEntity: JsonEntity)
        fun onShareItem(xmlEntity: JsonEntity)
        fun onDeleteItem(xmlEntity: JsonEntity, position: Int)
    }
}
