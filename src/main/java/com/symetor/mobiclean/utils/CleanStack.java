package com.symetor.mobiclean.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The lists a file browser has shown, the last one on top, so back can return to the one before.
 */
public class CleanStack<T> {

	private List<T> items = new ArrayList<T>();

	public void add(T item) {
		items.add(item);
	}

	/**
	 * Takes the top item off and returns it. The stack must not be empty.
	 */
	public T pop() {
		return items.remove(items.size() - 1);
	}

	public boolean isEmpty() {
		return items.isEmpty();
	}
}
