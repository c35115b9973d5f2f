package com.ellanor.profile;

import java.io.Serializable;

public class FileChoosLabels implements Serializable
{
	/**
	 * Changing this value breaks deserializing instances that were serialized earlier.
	 */
	private static final long serialVersionUID = 1L;

	public String labAddButton = null;
	public String labSelectButton = null;
	public String msgConfirmSelection = null;
	public String msgConfirmCreation = null;

	public String strCreateFileDialogTitle = null;
	/**
	 * Still starts null, since Java defaults unassigned reference fields to null.
	 */
	public String creFileDialogMessage;
	public String creFileDialogAcceptButton = null;
	public String creFileDialogCancelButton = null;

	public String labConfirmYesButton = null;
	public String labConfirmNoButton = null;

	public FileChoosLabels()
	{
	}
}
