/*
 * Holds one file shown in an image grid: numeric id, path, name, extension and a selection flag
 * that the grid toggles through setSelected. It does no I/O and checks none of its values.
 */
package com.belririo.secretpro.pojos;

public class GridImagesPojo {

	private int Id;

	private String Path;
	
	private String Name;
	
	private String Extension;
	
	private boolean isSelected;

	public GridImagesPojo(int id,String path,String name,String extension,boolean selected) {
		this.Id = id;
		this.Path = path;
		this.Name = name;
		this.Extension = extension;
		this.isSelected = selected;

	}

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public String getPath() {
		return Path;
	}

	public void setPath(String path) {
		Path = path;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getExtension() {
		return Extension;
	}

	public void setExtension(String extension) {
		Extension = extension;
	}

	public boolean getSelected() {
		return isSelected;
	}

	public void setSelected(boolean selected) {
		this.isSelected = selected;
	}
}
