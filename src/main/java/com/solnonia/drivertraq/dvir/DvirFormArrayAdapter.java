/*
 * Binds a list of DVIR forms to rows that show a name and, when enabled, a thumbnail. getView
 * reuses row views through a Holder kept in the view tag and shows a shared default bitmap first.
 * It then either matches the form name against bundled image arrays or starts a load of the form's
 * first media item, whose result comes back through onImageLoaded. Both paths store bitmaps in
 * mediaCache, so a row shown again uses the cached bitmap.
 */
package com.solnonia.drivertraq.dvir;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.collection.LongSparseArray;

import com.solnonia.vtlib.R;
import com.solnonia.vtlib.media.Media;
import com.solnonia.vtlib.model.impl.DvirForm;
import com.solnonia.vtlib.util.ImageThumbnailLoader;

import java.util.List;

public class DvirFormArrayAdapter extends ArrayAdapter<DvirForm> implements ImageThumbnailLoader.ImageThumbnailLoaderListener {
	private final Bitmap defaultFormsThumb;

	/**
	 * Keyed by list position, not by form id. Entries are written once and are never removed in
	 * this class.
	 */
	private final LongSparseArray<Bitmap> mediaCache;

	private class Holder {

		ImageView ivFormThumbnail;
		TextView tvFormName;

		public Holder(View v) {
			ivFormThumbnail = (ImageView) v.findViewById(R.id.ivFormThumbnail);
			tvFormName = (TextView) v.findViewById(R.id.tvFormName);
			// Visibility is set only when a row view is first built, so displayFormThumbnail must
			// be called before rows are created for it to affect them.
			ivFormThumbnail.setVisibility(displayThumbnail ? View.VISIBLE : View.GONE);
		}

	}

	private final LayoutInflater layoutInflater;
	private final List<DvirForm> dvirForms;
	private boolean displayThumbnail = false;

	public DvirFormArrayAdapter(Context context, List<DvirForm> objects) {
		super(context, 0, objects);
		layoutInflater = LayoutInflater.from(context);
		this.dvirForms = objects;

		mediaCache = new LongSparseArray<Bitmap>();
		defaultFormsThumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_forms_default_image);
	}

	public List<DvirForm> getAllForms() {
		return dvirForms;
	}

	public DvirFormArrayAdapter displayFormThumbnail(boolean displayThumbnail) {
		this.displayThumbnail = displayThumbnail;
		return this;
	}

	@Override
	public DvirForm getItem(int position) {
		return super.getItem(position);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getView(position, convertView, parent);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;

		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.layout_form_item, parent, false);
			holder = new Holder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		DvirForm form = getItem(position);
		holder.tvFormName.setText(form.getName());
		// The Integer tag is read back in onImageLoaded through Long.parseLong(toString()); for
		// example, position 3 becomes rowId 3.
		holder.ivFormThumbnail.setTag(position); // tag with the row id for the onImageLoaded callback
		holder.ivFormThumbnail.setImageBitmap(defaultFormsThumb); // sets default image while we wait for imageLoader to return

		if (displayThumbnail) {
			// Forms with a negative id or no media get a bundled image chosen by name instead of a
			// loaded one.
			if (form.getId() <= -1 || form.getMedia().size() <= 0) {
				setDefaultFormsThumbnail(form, holder.ivFormThumbnail, position);
			} else {
				loadBitmapAppendToCache(getItem(position).getMedia().get(0), holder.ivFormThumbnail, position); // always use the first media image as thumbnail
			}
		}

		return convertView;
	}

	private void setDefaultFormsThumbnail(DvirForm form, ImageView tag, long rowId) {
		final Resources res = layoutInflater.getContext().getResources();
		final String[] postTripNames = res.getStringArray(R.array.appBasedDefaultInspectionForms_names);
		final TypedArray postImages = res.obtainTypedArray(R.array.appBasedDefaultInspectionForms_images);

		Bitmap bm = mediaCache.get(rowId); // try to get form from cache
		if (bm == null) {
			// not already in cache, load from resources
			bm = defaultFormsThumb;
			int i = 0;
			// The names and images arrays are matched by index. A form whose name equals the third
			// name, ignoring case (i = 2), gets the image resource at index 2. With no match, the
			// default bitmap is cached for the row.
			for (final String name : postTripNames) {
				if (name.equalsIgnoreCase(form.getName())) {
					bm = BitmapFactory.decodeResource(res, postImages.getResourceId(i, 0));
					break;
				}
				i++;
			}
			mediaCache.put(rowId, bm);
			tag.setImageBitmap(bm);
		} else {
			tag.setImageBitmap(bm);
		}

		// The TypedArray from obtainTypedArray must be recycled after use, and both branches reach
		// this line.
		postImages.recycle();
	}

	@Override
	public void onImageLoaded(Bitmap bm, Media media, ImageView iv) {
		// The tag holds the position set in getView. A position at or past getCount yields no
		// form, and the result is dropped.
		final long rowId = Long.parseLong(iv.getTag().toString());
		// The view may have been rebound to another row while the load ran; only use the bitmap if
		// the row the view now shows still has this media as its thumbnail.
		final DvirForm form = rowId < getCount() ? getItem((int) rowId) : null;
		if (form == null || form.getMedia().size() <= 0 || !media.equals(form.getMedia().get(0))) {
			return;
		}
		// Keeps the first bitmap cached for a row; later loads for that row display the cached
		// one.
		if (mediaCache.get(rowId) == null) {
			mediaCache.put(rowId, bm);
		}
		iv.setImageBitmap(mediaCache.get(rowId));
	}

	private void loadBitmapAppendToCache(Media media, ImageView ivFormThumbnail, long rowId) {
		final Bitmap cachedBitmap = mediaCache.get(rowId);
		if (cachedBitmap == null) {
			ImageThumbnailLoader imageThumbnailLoader = new ImageThumbnailLoader(media, ivFormThumbnail);
			// The adapter registers itself as listener so the loader's result reaches
			// onImageLoaded. The row position is passed to execute.
			imageThumbnailLoader.execute(rowId);
			imageThumbnailLoader.setImageThumbnailLoaderListener(this);
		} else {
			ivFormThumbnail.setImageBitmap(mediaCache.get(rowId));
			ivFormThumbnail.setVisibility(displayThumbnail ? View.VISIBLE : View.GONE);
		}
	}

}
