/*
 * Shows a list of font names in a RecyclerView, each row labelled with the name up to its first
 * dot, drawn in that font, and marked selected when its position equals selectedIndex. The
 * companion turns a name into a Typeface: the default-font string gives the bold default, and any
 * other name is passed to FontCache. A click stores the new index, rebinds every row so the
 * highlight moves, then hands the loaded typeface and position to the registered
 * FontSelectListener.
 */
package com.abc.camera.text

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class FontAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object FontLoader {
        /**
         * Exposes the companion object as a static field, so Java callers can reach loadTypeface
         * through it.
         */
        @JvmField
        val fontLoader: FontLoader = this

        fun loadTypeface(context: Context, fontName: String): Typeface? {
            return if (TextUtils.equals(fontName, context.getString(R.string.default_font))) {
                Typeface.DEFAULT_BOLD
            } else {
                FontCache.companion.loadTypeface(context, fontName)
            }
        }
    }

    /**
     * Stays null until setFontNames is called, and the list shows no rows until then.
     */
    private var fontNames: ArrayList<String>? = null
    private var selectedIndex = 0
    private var listener: FontSelectListener? = null

    /**
     * Negative indexes are ignored and the previous selection is kept; the upper bound is not
     * checked.
     */
    fun setSelectedIndex(index: Int) {
        if (index >= 0) {
            selectedIndex = index
        }
    }

    fun setFontNames(fontNames: ArrayList<String>) {
        // Empties the list held before, which is the object passed on the earlier call, then keeps
        // a reference to the new one.
        this.fontNames?.clear()
        this.fontNames = fontNames
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.font_item_view, parent, false)
        return FontViewHolder(view)
    }

    override fun getItemCount(): Int = fontNames?.size ?: 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is FontViewHolder) {
            holder.fontView?.isSelected = selectedIndex == position
            val fontName: String? = fontNames?.get(position)
            if (fontName != null) {
                // The label keeps only the text before the first dot, so "Serif.ttf" shows as
                // "Serif" and "a.b.ttf" shows as "a".
                val extPosition = fontName.indexOf(".")
                if (extPosition != -1) {
                    holder.fontView?.text = fontName.substring(0, extPosition)
                } else {
                    holder.fontView?.text = fontName
                }
                holder.fontView?.typeface = loadTypeface(holder.fontView?.context!!, fontName)
            }
            holder.itemView.setOnClickListener {
                onItemClicked(position, fontName, holder)
            }
        }
    }

    class FontViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val fontView: TextView? = itemView.findViewById(R.id.font_view)
    }

    fun setOnFontSelectListener(fontTypeFaceSelectListener: FontSelectListener) {
        listener = fontTypeFaceSelectListener
    }

    private fun onItemClicked(position: Int, fontName: String?, holder: RecyclerView.ViewHolder) {
        selectedIndex = position
        // Rebinding every row moves the isSelected highlight from the old row to the clicked one.
        notifyDataSetChanged()
        if (fontName != null && listener != null) {
            listener?.onFontSelected(loadTypeface((holder as FontViewHolder).fontView?.context!!, fontName), position)
        }
    }

    interface FontSelectListener {
        fun onFontSelected(typeface: Typeface?, position: Int)
    }
}
