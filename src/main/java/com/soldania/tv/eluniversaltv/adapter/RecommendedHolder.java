/*
 * Keeps the views of one recommended video row, looked up once by id, so the binding code in
 * RecommendedAdapter and RelatedAdapter can set the title, duration, date and thumbnail directly.
 * The whole row is exposed as the click target and carries the bound NoteVideo as its tag.
 */
package com.soldania.tv.eluniversaltv.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldania.tv.eluniversaltv.R;

public class RecommendedHolder extends RecyclerView.ViewHolder {
    public TextView summary;
    public View containerRecommended = null;
    private View.OnClickListener recommendedOnClickListener = null;
    public TextView title;
    public TextView duration;
    public TextView datetime;
    public ImageView image;

    public RecommendedHolder(View view) {
        super(view);
        containerRecommended =  view;
        title = (TextView) view.findViewById(R.id.label_title);
        duration = (TextView) view.findViewById(R.id.label_duration);
        datetime = (TextView) view.findViewById(R.id.label_datetime);
        image = (ImageView) view.findViewById(R.id.image_notice);
    }
}
