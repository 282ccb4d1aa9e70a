/*
 * Fills recycled list rows with FileItem entries. Each row gets an icon, a title taken from either
 * a string or a resource id, and a description line that is hidden when it is empty.
 */
package com.tf.thinkdroid.manager.local;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tf.thinkdroid.manager.DefaultFileEntry;
import com.tf.thinkdroid.manager.FileItem;
import com.tf.thinkdroid.manager.ManagerUtils;

/**
 * Adapter for creating suitable list views to browse files
 * 
 */
public final class FileBrowseAdapter extends ArrayAdapter {
	
	final FileBrowseFragment fragment;
	
	public FileBrowseAdapter(FileBrowseFragment fragment, Context context) {
		super(context, 0);
		this.fragment = fragment;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		FileItem item = (FileItem)getItem(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.locallistitem, null);
		}
		
		ImageView fileImage = (ImageView)convertView.findViewById(R.id.imgFileImage);
		// -1 means no icon. The ImageView is cleared in that case, so a recycled row does not keep
		// the image it last showed.
		if (item.iconRes != -1) {
			fileImage.setImageResource(item.iconRes);
		} else {
			fileImage.setImageDrawable(null);
		}
		
		TextView fileName = (TextView)convertView.findViewById(R.id.txtFileName);
		// A titleResId of 0 means there is no resource, so the plain title string is shown
		// instead.
		if (item.titleResId == 0) {
			fileName.setText(item.title);
		} else {
			fileName.setText(item.titleResId);
		}
		
		TextView fileDescription = (TextView)convertView.findViewById(R.id.txtFileDescription);
		// DefaultFileEntry items always show the folder header text. Every other item gets its
		// description from ManagerUtils, using the fragment's activity.
		String description = fragment.getResources().getString(R.string.header_folder);
		if (!(item instanceof DefaultFileEntry)) {
			description = ManagerUtils.getFileDescription(fragment.getActivity(), item);
		}
		fileDescription.setText(description);
		
		// GONE lets the row collapse when there is no description. VISIBLE has to be set again
		// because a recycled view may have been hidden before.
		if (TextUtils.isEmpty(description)) {
			fileDescription.setVisibility(View.GONE);
		} else {
			fileDescription.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}
	
}
