/*
 * Binds LeaderboardUserItem rows in list order, numbering ranks by position, and dims the scores
 * when the board is inactive. A row's click opens one of two modals the host sets: the earning
 * history for the signed-in user's own row, and the point values for every other row. A row does
 * nothing if the matching modal is unset.
 */
package com.sydato.android.leaderboard

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import com.sydato.android.R
import com.sydato.persistence.util.GlobalsUtil
import com.sydato.ui.util.CircleTransformation

/** Ranked user rows; the signed-in user's row opens their earnings, others the point values. */
class LeaderboardRecyclerViewAdapter(private val activity: AppCompatActivity) :
    RecyclerView.Adapter<LeaderboardRecyclerViewAdapter.ViewHolder>() {

    private val items = ArrayList<LeaderboardUserItem>()
    private var isActive = true
    private var earningHistoryModal: EarningHistoryModalFragment? = null
    private var pointValueModal: PointValueModalFragment? = null

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val rank: TextView = view.findViewById(R.id.rank)
        val avatar: ImageView = view.findViewById(R.id.avatar)
        val name: TextView = view.findViewById(R.id.name)
        val score: TextView = view.findViewById(R.id.score)
    }

    fun setItems(users: List<LeaderboardUserItem>) {
        // The copy is taken before clear, so the adapter keeps its own list and later changes to
        // the caller's list do not reach it.
        val copy = ArrayList(users)
        items.clear()
        items.addAll(copy)
        notifyDataSetChanged()
    }

    fun setIsActive(active: Boolean) {
        // Only a real change rebinds every row, since the score alpha is applied in
        // onBindViewHolder.
        if (isActive != active) {
            isActive = active
            notifyDataSetChanged()
        }
    }

    fun setEarningHistoryModal(modal: EarningHistoryModalFragment?) {
        earningHistoryModal = modal
    }

    fun setPointValueModal(modal: PointValueModalFragment?) {
        pointValueModal = modal
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.leaderboard_user_row, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val user = items[position]
        // Rank comes from the position, not the item: the first row shows 1 and the tenth shows
        // 10, so the order given is the ranking.
        holder.rank.text = (position + 1).toString()
        holder.name.text = listOfNotNull(user.firstName, user.lastName).joinToString(" ")
        holder.score.text = user.score.toString()
        holder.score.alpha = if (isActive) 1f else 0.5f
        if (!user.avatar.isNullOrEmpty()) {
            Picasso.with(activity).load(user.avatar).transform(CircleTransformation()).into(holder.avatar)
        } else {
            // Cancelling the pending load stops an avatar requested for this recycled view's
            // previous row from landing here; the image is then cleared.
            Picasso.with(activity).cancelRequest(holder.avatar)
            holder.avatar.setImageDrawable(null)
        }
        // When signed out, the left side is null and never equals the Int id, so every row opens
        // the point values.
        val isCurrentUser = GlobalsUtil.CURRENT_USER?.id == user.id
        holder.itemView.setOnClickListener {
            if (isCurrentUser) earningHistoryModal?.show(activity) else pointValueModal?.show(activity)
        }
    }

    override fun getItemCount(): Int = items.size
}
