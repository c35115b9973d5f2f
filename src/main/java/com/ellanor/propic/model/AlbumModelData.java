package com.ellanor.propic.model;

/**
 * One album row holds a name, an item count and strRecent, the path the album item views build
 * their thumbnail from.
 */
public class AlbumModelData {
	
	private String name;
	
	private int count;
	
	private String strRecent;
	
	private boolean isCheckData;

	public AlbumModelData() {
		
	}

	public AlbumModelData(String name) {
		this.name = name;
	}
	
	public AlbumModelData(String name,int count,String strRecent){
		this.name = name;
		this.count = count;
		this.strRecent = strRecent;
	}
	
	public AlbumModelData(String name,int count,String strRecent,boolean isCheckData){
		this.name = name;
		this.count = count;
		this.strRecent = strRecent;
		this.isCheckData = isCheckData;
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

	public String getStrRecent() {
		return strRecent;
	}

	public void setStrRecent(String strRecent) {
		this.strRecent = strRecent;
	}
	
	public boolean isCheckData() {
		return isCheckData;
	}

	public void setCheckData(boolean isCheckData) {
		this.isCheckData = isCheckData;
	}

	/**
	 * Unless set, count starts at 0, so repeated calls tally from zero.
	 */
	public void increaseCount() {
		count++;
	}
	
}
