/*
 * Shows five file categories: documents, archives, images, audio and video, each with a button and
 * a count. onCreateView inflates the layout, wires the buttons and shows 0 in every count.
 * onActivityCreated then starts one FileCountTask per category, giving it that category's
 * MediaFileQuery selection and the matching count view. A button click opens the all-documents
 * list through the shared ActivityHelper, passing the category index 1 to 5.
 */
package com.tf.thinkdroid.manager;

import android.app.Activity;
import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tf.thinkdroid.manager.local.MediaFileQuery;

public class FileFilterInfoFragment extends Fragment implements View.OnClickListener {

	/**
	 * Count views in category order: 1 documents, 2 archives, 3 images, 4 audio, 5 video. They are
	 * assigned in onCreateView and handed to the count tasks.
	 */
	private TextView count1;
	private TextView count2;
	private TextView count3;
	private TextView count4;
	private TextView count5;

	@Override
	public void onActivityCreated (final Bundle icicle) {
		// Runs after onCreateView, so the count fields are already set when the tasks receive
		// them.
		super.onActivityCreated(icicle);
		
		final Activity context = getActivity();
		String query = MediaFileQuery.getDocumentSelection(context);
		FileCountTask fileCount = new FileCountTask(this, context, count1);
		// The thread pool executor lets the five counts run side by side instead of queuing on
		// AsyncTask's default serial executor.
		fileCount.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, query);
		query = MediaFileQuery.getArchiveSelection(context);
		fileCount = new FileCountTask(this, context, count2);
		fileCount.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, query);
		query = MediaFileQuery.getImageSelection(context);
		fileCount = new FileCountTask(this, context, count3);
		fileCount.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, query);
		query = MediaFileQuery.getAudioSelection(context);
		fileCount = new FileCountTask(this, context, count4);
		fileCount.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, query);
		query = MediaFileQuery.getVideoSelection(context);
		fileCount = new FileCountTask(this, context, count5);
		fileCount.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, query);
	}
	
	@Override
	public void onClick(View v) {
		Activity activity = getActivity();
		int id = v.getId();
		if (id == R.id.filter_document_button) {
			// The index matches the count view order; the archive button, for example, passes 2.
			ActivityHelper.get().startAllDocs(activity, 1);
		} else if (id == R.id.filter_archive_button) {
			ActivityHelper.get().startAllDocs(activity, 2);
		} else if (id == R.id.filter_image_button) {
			ActivityHelper.get().startAllDocs(activity, 3);
		} else if (id == R.id.filter_audio_button) {
			ActivityHelper.get().startAllDocs(activity, 4);
		} else if (id == R.id.filter_video_button) {
			ActivityHelper.get().startAllDocs(activity, 5);
		}
	}
	
	@Override
	public void onCreate (final Bundle icicle) {
		super.onCreate(icicle);
	}
	
	@Override
	public View onCreateView (final LayoutInflater inflater, final ViewGroup container, final Bundle icicle) {
		// Inflated with a null parent, so the layout root's layout params are not resolved against
		// a container.
		final View content = inflater.inflate(R.layout.local_filter_info, null);
		View button;
		
		button = content.findViewById(R.id.filter_document_button);
		button.setOnClickListener(this);
		count1 = (TextView)content.findViewById(R.id.filter_document_count);
		// Each count shows 0 until its task fills it in.
		count1.setText(String.format("%d", 0));
		
		button = content.findViewById(R.id.filter_archive_button);
		button.setOnClickListener(this);
		count2 = (TextView)content.findViewById(R.id.filter_archive_count);
		count2.setText(String.format("%d", 0));
		
		button = content.findViewById(R.id.filter_image_button);
		button.setOnClickListener(this);
		count3 = (TextView)content.findViewById(R.id.filter_image_count);
		count3.setText(String.format("%d", 0));
		
		button = content.findViewById(R.id.filter_audio_button);
		button.setOnClickListener(this);
		count4 = (TextView)content.findViewById(R.id.filter_audio_count);
		count4.setText(String.format("%d", 0));
		
		button = content.findViewById(R.id.filter_video_button);
		button.setOnClickListener(this);
		count5 = (TextView)content.findViewById(R.id.filter_video_count);
		count5.setText(String.format("%d", 0));
		
		// The video row and its divider are forced visible here.
		content.findViewById(R.id.divider_2).setVisibility(View.VISIBLE);
		content.findViewById(R.id.filter_video_button).setVisibility(View.VISIBLE);
		count5.setVisibility(View.VISIBLE);

		return content;
	}
}
