// Stand-in for com.timehop.stickyheadersrecyclerview:library:0.4.3 (jetified; not served here): its adapter interface.
package com.timehop.stickyheadersrecyclerview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public interface StickyRecyclerHeadersAdapter<VH extends RecyclerView.ViewHolder> {
  long getHeaderId(int position);

  VH onCreateHeaderViewHolder(ViewGroup parent);

  void onBindHeaderViewHolder(VH holder, int position);

  int getItemCount();
}
