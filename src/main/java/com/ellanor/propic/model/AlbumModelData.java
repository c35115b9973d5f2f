/*
 * Mutable holder for one album's name, item count, latest item path and checked flag.
 */
package com.ellanor.propic.model;

/**
 * One album row holds a name, an item count and recentPath, the path the album item views build
 * their thumbnail from.
 */
public class AlbumModelData {
	
	private String name;
	
	private int count;
	
	private String recentPath;
	
	private boolean isChecked;

	public AlbumModelData() {
		
	}

	/**
	 * With this constructor, count starts at 0, recentPath is null and isChecked is false.
	 */
	public AlbumModelData(String name) {
		this.name = name;
	}
	
	public AlbumModelData(String name,int count,String recentPath){
		this.name = name;
		this.count = count;
		this.recentPath = recentPath;
	}
	
	public AlbumModelData(String name,int count,String recentPath,boolean isChecked){
		this.name = name;
		this.count = count;
		this.recentPath = recentPath;
		this.isChecked = isChecked;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getRecentPath() {
		return recentPath;
	}

	public void setRecentPath(String recentPath) {
		this.recentPath = recentPath;
	}
	
	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	/**
	 * Lets a caller build the count one item at a time, for example starting from the name-only
	 * constructor. There is no bound check, so the count wraps past Integer.MAX_VALUE.
	 */
	public void increaseCount() {
		count++;
	}
	
}
