package com.ellanor.propic.model;

import java.io.Serializable;

/**
 * One media item of the picker: the file path on the device, an optional Base64 thumbnail (videos
 * and audio) and the checked state. Items are equal when their paths are, so a reloaded album
 * finds its items in the selection again.
 */
public class PhotoModelData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String originalPath;

	private String thumbnail;

	private boolean isChecked;

	public PhotoModelData(String originalPath) {
		this.originalPath = originalPath;
	}

	public PhotoModelData(String originalPath, String thumbnail) {
		this.originalPath = originalPath;
		this.thumbnail = thumbnail;
	}

	public String getOriginalPath() {
		return originalPath;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof PhotoModelData)) {
			return false;
		}
		PhotoModelData other = (PhotoModelData) o;
		return originalPath == null ? other.originalPath == null : originalPath.equals(other.originalPath);
	}

	@Override
	public int hashCode() {
		return originalPath == null ? 0 : originalPath.hashCode();
	}
}
