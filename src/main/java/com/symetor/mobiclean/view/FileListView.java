/*
 * Shows a browsable file list inflated from file_list_view. Tapping a row lists that row's path
 * and pushes the new list onto the shared CleanStack, while setFileListDataForGettingBack shows a
 * list without pushing. The clean button sends the current list through the EventDispatcher. Its
 * callback calls the ViewListener with actionTitle when the result is "true", or shows an error
 * toast otherwise. setViewListener must be called before a successful result arrives, because the
 * callback uses the listener without a null check.
 */
package com.symetor.mobiclean.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.symetor.mobiclean.R;
import com.symetor.mobiclean.app.adapters.FileListAdapter;
import com.symetor.mobiclean.app.listeners.ViewListener;
import com.symetor.mobiclean.app.vo.HistoryEntry;
import com.symetor.mobiclean.core.observer.Event;
import com.symetor.mobiclean.core.observer.EventCallBack;
import com.symetor.mobiclean.core.observer.EventDispatcher;
import com.symetor.mobiclean.utils.CleanStack;
import com.symetor.mobiclean.utils.Util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FileListView extends LinearLayout {
	private View content;
	private Context mContext;
	private ListView fileListView;
	/**
	 * This is the list currently shown, which is also what the clean button sends.
	 */
	private List<HistoryEntry> fileData = new ArrayList<HistoryEntry>();
	private FileListAdapter adapter;
	private EventDispatcher eventDispatcher;
	/**
	 * This is shared with the creator. Each forward navigation pushes onto it, so the caller can
	 * pop to go back.
	 */
	private CleanStack<List<HistoryEntry>> stack;
	private Button cleanBtn;
	private String actionTitle;
	private ViewListener viewListener;

	public FileListView(Context context, EventDispatcher eventDispatcher, String actionTitle, CleanStack<List<HistoryEntry>> stack) {
		super(context);
		this.eventDispatcher = eventDispatcher;
		mContext = context;
		this.actionTitle = actionTitle;
		this.stack = stack;

		setupView();
	}

	private void setupView() {
		LayoutInflater li = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

		// With attachToRoot true, inflate returns this view itself, so lookups through content or
		// this reach the same children.
		content = li.inflate(R.layout.file_list_view, this, true);

		fileListView = (ListView) content.findViewById(R.id.fileListView);
		cleanBtn = (Button) this.findViewById(R.id.fileCleanBtn);
		cleanBtn.setOnClickListener(onCleanBtnClick);
		fileListView.setOnItemClickListener(onListItemClick);
	}

	private AdapterView.OnItemClickListener onListItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// This lists the tapped row's path. When getFileData yields null, the current list
			// stays on screen and nothing is pushed.
			List<HistoryEntry> fileData = getFileData(FileListView.this.fileData
					.get(position).getUrl());
			if (fileData != null) {
				setFileListData(fileData);
			}
		}
	};
	
	public void setFileListData(List<HistoryEntry> fileData) {
		this.fileData = fileData;
		// The list is pushed before it is shown, so the stack's top is always the visible list
		// after forward navigation, including the first call.
		stack.add(this.fileData);
		
		adapter = new FileListAdapter(getContext(), this.fileData);
		fileListView.setAdapter(adapter);
		// A fresh adapter is set on each change rather than updating the old one's data.
		adapter.notifyDataSetChanged();
	}

	/**
	 * This is the same as setFileListData but without pushing, so returning to a stacked list does
	 * not push it again.
	 */
	public void setFileListDataForGettingBack(List<HistoryEntry> fileData) {
		this.fileData = fileData;
		
		adapter = new FileListAdapter(getContext(), this.fileData);
		fileListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	
	private List<HistoryEntry> getFileData(String path) {
		File[] files = Util.getFilesByAbsoluteUrl(path);
		List<HistoryEntry> historyEntries = null;
		// A null array yields a null result rather than an empty list. An empty folder yields an
		// empty list, which is still shown.
		if (files != null) {
			historyEntries = new ArrayList<HistoryEntry>();
			HistoryEntry entry;
			File file;
			for (int i = 0; i < files.length; i++) {
				entry = new HistoryEntry();
				file = files[i];
				entry.setTitle(file.getName());
				entry.setUrl(file.getAbsolutePath());

				// The icon marks directories, which can be tapped to descend.
				if (file.isDirectory()) {
					entry.setFavIcon(mContext.getResources().getDrawable(
							R.drawable.ic_folder));
				} else {
					entry.setFavIcon(mContext.getResources().getDrawable(
							R.drawable.ic_file));
				}

				@SuppressLint("SimpleDateFormat")
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy MMM dd");
				entry.setDate(sdf.format(new Date(file.lastModified())));
				historyEntries.add(entry);
			}
		}
		return historyEntries;
	}
	
	private OnClickListener onCleanBtnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The payload is whatever list is displayed now, including one restored through
			// setFileListDataForGettingBack.
			eventDispatcher.sendEvent(new Event("CLEAN_FILE_LIST_DATA", mContext, fileData),
					onCleanFileData);
		}
	};
	
	private EventCallBack onCleanFileData = new EventCallBack() {
		@Override
		public void onEventHappened(Object data) {
			// Only a result equal to the String "true" counts as success. A Boolean true or any
			// other object leads to the error toast, and a null result throws.
			if (data.equals("true")) {
				viewListener.onViewEvent(actionTitle);
			} else {
				Toast.makeText(
						mContext,
						mContext.getResources().getString(
								R.string.clean_file_error_message),
						Toast.LENGTH_LONG).show();
			}
		}
	};
	
	public void setViewListener(ViewListener viewListener) {
		this.viewListener = viewListener;
	}
}
