/*
 * Shows a flat list of NoteVideo items, one row per video with its title and large thumbnail, in
 * list order. The click handler is supplied from outside through the setter. During binding it is
 * attached to each row's container, and the row's NoteVideo is set as the view tag so the handler
 * can tell which video was tapped. Thumbnails load asynchronously with a placeholder and fade in
 * the first time each URI is shown.
 */
package com.soldania.tv.eluniversaltv.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.soldania.tv.eluniversaltv.R;
import com.soldania.tv.eluniversaltv.model.NoteVideo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class RecommendedDetailAdapter extends
		RecyclerView.Adapter<RecommendedDetailViewHolder> {
	// Context data
	private Context context = null;
	private List<NoteVideo> noteVideoList = null;

	private ImageLoader imageLoader = ImageLoader.getInstance();
	private View.OnClickListener recommendedOnClickListener = null;
	private DisplayImageOptions options;
	private ImageLoadingListener imageListener;

	/**
	 * Leaves the list, the options and the image listener unset; only the two-argument constructor
	 * fills them.
	 */
	public RecommendedDetailAdapter() {
		super();
	}

	public RecommendedDetailAdapter(Context context, List<NoteVideo> noteVideoList) {
		this.context = context;
		this.noteVideoList = noteVideoList;

		options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.placeholder)
				.showImageForEmptyUri(R.drawable.placeholder)
				.showImageOnLoading(R.drawable.placeholder)
				.resetViewBeforeLoading(false)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		imageListener = new ImageDisplayListener();

	}

	@Override
	public RecommendedDetailViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		// create a new view
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.item_recommended_detail, null);
		// The view is inflated with a null root, so the layout's own root params are not applied.
		return new RecommendedDetailViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecommendedDetailViewHolder holder, int position) {
		NoteVideo noteVideo = noteVideoList.get(position);
		holder.title.setText(noteVideo.getTitle());
		holder.containerRecommended.setTag(noteVideo);
		// The listener is attached only if one was set before binding; setting it later does not
		// reach rows already bound until they are bound again.
		if (recommendedOnClickListener != null) {
			holder.containerRecommended
					.setOnClickListener(recommendedOnClickListener);
		}

		// Cargar la imagen
		imageLoader.displayImage(noteVideo.getThumbnailsBig(),
				holder.thumbnail, options, imageListener);

	}

	@Override
	public int getItemCount() {
		// The row count is the list size; the list is held by reference as given, not copied.
		return noteVideoList.size();
	}

	public View.OnClickListener getRecommendedOnClickListener() {
		return recommendedOnClickListener;
	}

	public void setRecommendedOnClickListener(
			View.OnClickListener recommendedOnClickListener) {
		this.recommendedOnClickListener = recommendedOnClickListener;
	}

	// ---------- Display Listener ----------

	private static class ImageDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static list of URIs already faded in, shared by all instances of this listener class.
		 * Only the first successful load of a URI gets the 500 ms fade, and each call on the list
		 * is synchronized.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
									  Bitmap loadedImage) {

			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);

				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

}
