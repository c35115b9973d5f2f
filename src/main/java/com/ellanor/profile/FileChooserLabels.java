/*
 * Bundles optional text for a file chooser's buttons, confirmation messages and create-file dialog
 * as public fields that start null; being Serializable, a whole instance can be stored or passed
 * as one value.
 */
package com.ellanor.profile;

import java.io.Serializable;

public class FileChooserLabels implements Serializable
{
	/**
	 * Changing this value breaks deserializing instances that were serialized earlier.
	 */
	private static final long serialVersionUID = 1L;

	public String labelAddButton = null;
	public String labelSelectButton = null;
	public String messageConfirmSelection = null;
	public String messageConfirmCreation = null;

	public String createFileDialogTitle = null;
	public String createFileDialogMessage = null;
	public String createFileDialogAcceptButton = null;
	public String createFileDialogCancelButton = null;

	/**
	 * Texts for the yes and no buttons of a confirmation prompt.
	 */
	public String labelConfirmYesButton = null;
	public String labelConfirmNoButton = null;

	public FileChooserLabels()
	{
	}
}
