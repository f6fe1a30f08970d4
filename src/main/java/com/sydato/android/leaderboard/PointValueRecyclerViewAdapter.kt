/*
 * RecyclerView adapter listing LeaderboardAction rows, each with its name and point count;
 * EarningHistoryModalFragment uses it for the earned actions.
 */
package com.sydato.android.leaderboard

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sydato.android.R

/** Rows of point actions: the action's name and the points it earns. */
class PointValueRecyclerViewAdapter : RecyclerView.Adapter<PointValueRecyclerViewAdapter.ViewHolder>() {

    private val items = ArrayList<LeaderboardAction>()

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.actionName)
        val points: TextView = view.findViewById(R.id.actionPoints)
    }

    fun setItems(actions: List<LeaderboardAction>) {
        // The copy is taken before clear, which matters when the caller passes a list it keeps
        // changing, as EarningHistoryModalFragment does with its own items.
        val copy = ArrayList(actions)
        items.clear()
        items.addAll(copy)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.point_value_row, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val action = items[position]
        // A null name leaves the name blank, and points show as a plain integer such as 25.
        holder.name.text = action.name
        holder.points.text = action.points.toString()
    }

    override fun getItemCount(): Int = items.size
}
