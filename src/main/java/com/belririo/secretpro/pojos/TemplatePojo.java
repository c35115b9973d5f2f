package com.belririo.secretpro.pojos;

/**
 * A text template with an id and a custom flag.
 */
public class TemplatePojo {
	// private variables
	private int mTempId;
	private String text;
	private boolean isCustomTemp;

	// Empty constructor
	public TemplatePojo() {

	}

	// constructor
	public TemplatePojo(int id, String text, boolean isCustomTemp) {
		this.mTempId = id;
		this.text = text;
		this.isCustomTemp = isCustomTemp;
	}

	// getting ID
	public int getId() {
		return this.mTempId;
	}

	public boolean isCustomTemp() {
		return isCustomTemp;
	}

	/**
	 * Stores its isCustomTemp argument as the isCustomTemp flag.
	 */
	public void setCustomTemp(boolean isCustomTemp) {
		this.isCustomTemp = isCustomTemp;
	}

	// setting id
	public void setId(int id) {
		this.mTempId = id;
	}

	public String getText() {
		return this.text;
	}

	public void setText(String text) {
		this.text = text;
	}

}
