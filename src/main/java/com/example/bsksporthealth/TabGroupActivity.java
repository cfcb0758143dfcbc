/*
 * Activity group that keeps its child activities as a stack of ids in idList and shows the top
 * child's window as its content. startChildActivity pushes a child or brings one back. goBack and
 * finishFromChild pop a child, and pop restarts the new top so that its view reappears. Popping
 * the last child finishes the group itself.
 */
package com.example.bsksporthealth;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import java.util.ArrayList;

/**
 * 每个标签页的容器: 以栈的方式管理子页面
 */
public class TabGroupActivity extends ActivityGroup {
	private ArrayList<String> idList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		idList = new ArrayList<String>();
	}

	/**
	 * If id is already on the stack, every child above it is destroyed and the id is removed, so
	 * it is pushed again on top. For example, [a,b,c] with id b becomes [a], then [a,b]. The id is
	 * pushed only when the manager returns a window.
	 */
	public void startChildActivity(String id, Intent intent) {
		LocalActivityManager manager = getLocalActivityManager();
		int index = idList.indexOf(id);
		if (index >= 0) {
			while (idList.size() > index + 1) {
				manager.destroyActivity(idList.remove(idList.size() - 1), true);
			}
			idList.remove(index);
		}
		Window window = manager.startActivity(id, intent);
		if (window != null) {
			idList.add(id);
			setContentView(window.getDecorView());
		}
	}

	public void goBack() {
		if (idList.size() > 0) {
			pop(idList.get(idList.size() - 1));
		}
	}

	/**
	 * Copies the ids, empties the stack, then destroys the children from top to bottom.
	 */
	public void ClearAll() {
		ArrayList<String> ids = new ArrayList<String>(idList);
		idList.clear();
		for (int i = ids.size() - 1; i >= 0; i--) {
			getLocalActivityManager().destroyActivity(ids.get(i), true);
		}
	}

	/**
	 * Finds the finishing child's id by searching from the top of the stack, so a child that calls
	 * finish is popped rather than ending the group.
	 */
	@Override
	public void finishFromChild(Activity child) {
		LocalActivityManager manager = getLocalActivityManager();
		for (int i = idList.size() - 1; i >= 0; i--) {
			if (manager.getActivity(idList.get(i)) == child) {
				pop(idList.get(i));
				return;
			}
		}
	}

	private void pop(String id) {
		// With one child or none there is nothing left to show, so the whole group finishes
		// instead.
		if (idList.size() <= 1) {
			finish();
			return;
		}
		boolean top = id.equals(idList.get(idList.size() - 1));
		idList.remove(id);
		LocalActivityManager manager = getLocalActivityManager();
		manager.destroyActivity(id, true);
		// Removing a child below the top leaves the current view as it is.
		if (!top || idList.isEmpty()) {
			return;
		}
		String lastId = idList.get(idList.size() - 1);
		Activity last = manager.getActivity(lastId);
		// If the manager no longer holds the previous child, its id is dropped and no view is
		// restored.
		if (last == null) {
			idList.remove(lastId);
			return;
		}
		Intent intent = new Intent(last.getIntent());
		// Restarts the previous child under its own id with a copy of its intent that has
		// CLEAR_TOP removed.
		intent.setFlags(intent.getFlags() & ~Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Window window = manager.startActivity(lastId, intent);
		if (window != null) {
			setContentView(window.getDecorView());
		}
	}

	@Override
	protected void onDestroy() {
		if (idList != null) {
			idList.clear();
		}
		super.onDestroy();
	}
}
