/*
 * Lets the user pick running tasks to add to an ignore list kept as JSON in preferences under
 * IGNORE_TASK_LIST. On create it loads the saved list, registers the GET_ALL_RUNNING_TASK command
 * and builds the adapter. One second after setup it shows progress and sends that event. Each task
 * the one-argument callback delivers is added to the adapter unless the saved list already holds
 * it. The two-argument callback hides progress. Tapping a row moves that task from the adapter
 * into the saved list and rewrites the stored JSON.
 */
package com.symetor.mobiclean;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.Gravity;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.symetor.mobiclean.app.adapters.AddToIgnoreTaskListAdapter;
import com.symetor.mobiclean.app.commands.GetAllTaskCommand;
import com.symetor.mobiclean.app.listeners.IgnoreListActionListener;
import com.symetor.mobiclean.app.vo.IgnoreTaskVO;
import com.symetor.mobiclean.core.observer.CustomEventCallBack;
import com.symetor.mobiclean.core.observer.Event;
import com.symetor.mobiclean.utils.SharedPreferenceManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AddTaskToIgnoreListActivity extends ParentActivity
{

	private Context mContext;
	private ListView addignoreTaskList;
	private AddToIgnoreTaskListAdapter adapter;
	private SharedPreferenceManager prefManager;
	private Gson gson;
	private List<IgnoreTaskVO> ignoreTaskDataList = new ArrayList<IgnoreTaskVO>();

	public AddTaskToIgnoreListActivity()
	{
		super(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_task_to_ignore_list);
		setTitle(resources.getStringResources(R.string.title_activity_add_task_to_ignore_list), Gravity.CENTER, R.drawable.back_icon);
		mContext = this;
		prefManager = new SharedPreferenceManager(mContext);
		gson = new GsonBuilder().setPrettyPrinting().create();
		// The anonymous TypeToken subclass captures the generic List<IgnoreTaskVO> type, so Gson
		// builds IgnoreTaskVO elements instead of plain maps.
		Type listType = new TypeToken<List<IgnoreTaskVO>>()
		{
		}.getType();
		// This must be registered before the event of the same name is sent in setupView.
		registerCommand("GET_ALL_RUNNING_TASK", GetAllTaskCommand.class);
		ignoreTaskDataList = gson.fromJson(prefManager.getStringData("IGNORE_TASK_LIST"), listType);
		setupView();

	}

	private void setupView()
	{
		addignoreTaskList = (ListView) findViewById(R.id.addignoreTaskList);
		adapter = new AddToIgnoreTaskListAdapter(mContext, appListListener);
		addignoreTaskList.setAdapter(adapter);
		setProgress(true);
		// The event is posted on the list view with a 1000 ms delay, so it runs later on the UI
		// thread, after onCreate has returned.
		addignoreTaskList.postDelayed(new Runnable()
		{

			@Override
			public void run()
			{
				eventDispatcher.sendEvent(new Event("GET_ALL_RUNNING_TASK", mContext, null), onAllTaskCallBack);
			}
		}, 1000);
	}

	private CustomEventCallBack onAllTaskCallBack = new CustomEventCallBack()
	{

		@Override
		public void onEventHappened(Object obj, boolean completed)
		{
			setProgress(false);
		}

		@Override
		public void onEventHappened(Object obj)
		{
			IgnoreTaskVO taskToAdd = (IgnoreTaskVO) obj;
			// contains compares with IgnoreTaskVO.equals, so tasks are treated as duplicates only
			// as far as that method matches them.
			if (!ignoreTaskDataList.contains(taskToAdd))
			{
				adapter.addTaskToIgnore(taskToAdd);
				adapter.notifyDataSetChanged();
			}
		}
	};
	private IgnoreListActionListener appListListener = new IgnoreListActionListener()
	{

		@Override
		public void onAppClick(int position)
		{
			// The item is read before the row is removed; reversed, getItem(position) would return
			// the following row.
			ignoreTaskDataList.add((IgnoreTaskVO) adapter.getItem(position));
			adapter.removeTaskToIgnore(position);
			// The whole list is serialized again on each tap.
			prefManager.setStringData("IGNORE_TASK_LIST", gson.toJson(ignoreTaskDataList));
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onHomeIconClicked()
	{
		super.onHomeIconClicked();
		NavUtils.navigateUpFromSameTask(this);
	}
}
