/*
 * Holds the views of one recommended-detail row: the thumbnail, the title and the whole row view,
 * which the adapter uses as click target and tag carrier.
 */
package com.soldania.tv.eluniversaltv.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldania.tv.eluniversaltv.R;

public class RecommendedDetailViewHolder extends RecyclerView.ViewHolder {
	public ImageView thumbnail = null;
	public TextView title = null;
	public View containerRecommended = null;

	public RecommendedDetailViewHolder(View itemView) {
		super(itemView);

		//container
		containerRecommended = itemView;

		//set members
		thumbnail = (ImageView) itemView
				.findViewById(R.id.thumbnailImageViewRecommendedDetail);
		title = (TextView) itemView
				.findViewById(R.id.titleNoteTextViewRecommendedDetail);
	}

}
