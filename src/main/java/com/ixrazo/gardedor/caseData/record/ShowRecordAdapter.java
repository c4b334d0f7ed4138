/*
 * List adapter for recorded files in which each row shows an entry's text and has play, stop and
 * delete buttons. All rows share one MediaPlayer, so playing any row replaces whatever was loaded
 * before. The file path is the recorder cache folder, then "/", then the entry's string form. The
 * list passed to the constructor is kept as is, so setItems and delete also change the caller's
 * list.
 */
package com.ixrazo.gardedor.caseData.record;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.ixrazo.gardedor.R;
import com.ixrazo.gardedor.biz.VolleyMessage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ShowRecordAdapter extends BaseAdapter {
	private List<FileItem> files;
	private LayoutInflater inflater;
	private Context context;

	public ShowRecordAdapter(Context context, List<FileItem> item) {
		this.context = context;
		files = item;
		inflater = LayoutInflater.from(context);
	}

	public List<FileItem> getItems() {
		return files;
	}

	/**
	 * A null argument becomes an empty list, so passing null clears every row; the held list
	 * object stays the same and is refilled in place.
	 */
	public void setItems(List<FileItem> items) {
		List<FileItem> list = items == null ? new ArrayList<FileItem>() : items;
		files.clear();
		files.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return files.size();
	}

	@Override
	public Object getItem(int position) {
		return files.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_show_filerecorder,
					null);
			holder.fileText = (TextView) convertView
					.findViewById(R.id.show_file_name);
			holder.plays = (Button) convertView.findViewById(R.id.bt_list_play);
			holder.stop = (Button) convertView.findViewById(R.id.bt_list_stop);
			holder.del = (Button) convertView.findViewById(R.id.bt_list_del);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The row text is the FileItem's string form, and the play handler builds the file path
		// from that same string.
		holder.fileText.setText(files.get(position) + "");
		holder.plays.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Resetting first lets a new data source be set even when the shared player is
					// busy with another row's file.
					myPlayer.reset();
					myPlayer.setDataSource(pathRecord + "/"
							+ files.get(position));
					if (!myPlayer.isPlaying()) {
						// prepare blocks until the file is ready; an IOException is printed, and
						// the row plays nothing.
						myPlayer.prepare();
						myPlayer.start();
					} else {
						myPlayer.pause();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		holder.stop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (myPlayer.isPlaying()) {
					myPlayer.stop();
				}
			}
		});
		holder.del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removing by position shifts the later entries down; the redraw rebinds each row
				// so its listeners capture its new position.
				files.remove(position);
				notifyDataSetChanged();
			}
		});
		return convertView;

	}

	private class ViewHolder {
		private TextView fileText;
		private Button plays;
		private Button stop;
		private Button del;

	}

	private MediaPlayer myPlayer = new MediaPlayer();
	private String pathRecord = VolleyMessage.CAHCE_RECODER;

}
