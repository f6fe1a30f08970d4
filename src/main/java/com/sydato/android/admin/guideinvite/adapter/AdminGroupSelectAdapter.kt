/*
 * Shows groups as plain text rows and hands the tapped group to the listener. setItems replaces
 * the whole list and redraws every row, so the caller passes the full list each time, not a change
 * to it.
 */
package com.sydato.android.admin.guideinvite.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sydato.android.admin.guideinvite.model.AdminInviteGroup

/** The groups that can still be picked, one name per row; a tapped row is reported to the listener. */
class AdminGroupSelectAdapter(private val listener: GroupSelectedListener) : RecyclerView.Adapter<AdminGroupSelectAdapter.ViewHolder>() {

    interface GroupSelectedListener {
        fun groupSelected(item: AdminInviteGroup)
    }

    class ViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    private val items = ArrayList<AdminInviteGroup>()

    fun setItems(newItems: List<AdminInviteGroup>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The platform layout simple_list_item_1 has a TextView as its root, so the cast holds.
        val view = LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false) as TextView
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val group = items[position]
        holder.textView.text = group.name
        // The click listener is set again at each bind, so a recycled row reports the group it now
        // shows.
        holder.textView.setOnClickListener { listener.groupSelected(group) }
    }
}
