/*
 * Lists saved PDF files, one row each with the name, size, modification date and a PDF icon. Each
 * bind attaches three listener objects that carry the row's File: one for a tap on the row, one
 * for the delete button and one for the share button. All three call back into the
 * PDFClickListener this adapter holds. Delete and share both use onItemDelete and are told apart
 * by its boolean flag.
 */
package com.galvador.jsonviewer.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galvador.jsonviewer.R
import com.galvador.jsonviewer.model.PdfFileModel
import com.galvador.jsonviewer.utils.DateTimeFormatter
import com.galvador.jsonviewer.utils.FileSizeFormatter
import java.io.File

class PDFFileAdapter(
    val pdfFileList: ArrayList<PdfFileModel>,
    val listener: PDFClickListener
) : RecyclerView.Adapter<PDFFileAdapter.PDFViewHolder>() {

    inner class PDFViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgIcon = itemView.findViewById<ImageView>(R.id.imgFileIcon)
        val tvFileName = itemView.findViewById<TextView>(R.id.tvFileName)
        val tvFileSize = itemView.findViewById<TextView>(R.id.tvFileSize)
        val tvFileDate = itemView.findViewById<TextView>(R.id.tvFileDate)

        val layoutShareFile = itemView.findViewById<LinearLayout>(R.id.layoutShareFile)
        val layoutDeleteFile = itemView.findViewById<LinearLayout>(R.id.layoutDeleteFile)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PDFViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_json_pdf_file_row, parent, false)
        return PDFViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: PDFViewHolder, position: Int) {
        val file = pdfFileList[position].file
        // Show the file name without its extension
        var fileName = file.name
        val extIndex = fileName.lastIndexOf(".")
        // lastIndexOf finds the final dot, so report.v2.pdf is shown as report.v2.
        fileName = fileName.substring(0, extIndex)

        holder.tvFileName.text = fileName
        // Size and date are read from disk at bind time, so they show the file as it was when the
        // row was last bound.
        holder.tvFileSize.text = FileSizeFormatter.size(file.length())
        holder.tvFileDate.text = DateTimeFormatter.getDate(file.lastModified())
        holder.imgIcon.setImageResource(R.drawable.ic_pdf)
        holder.itemView.setOnClickListener(PdfItemClickHandler(file, this, position))
        holder.layoutDeleteFile.setOnClickListener(PdfDeleteClickHandler(file, this, position))
        holder.layoutShareFile.setOnClickListener(PdfShareClickHandler(file, this, position))
    }

    override fun getItemCount(): Int {
        return pdfFileList.size
    }

    /**
     * Implemented by the host. The onItemDelete flag is true from the delete button and false from
     * the share button.
     */
    interface PDFClickListener {
        fun onItemClicked(file: File)
        fun onItemDelete(file: File, isToDeleteFile: Boolean)
    }
}
