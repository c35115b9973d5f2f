/*
 * Represents one phone number from the device contacts along with a selection flag for a picker,
 * and builds the full list by reading the contacts provider's phone data rows. Each entry also
 * records whether its row comes from a Google account.
 */
package com.belririo.secretpro.pojos;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.belririo.secretpro.myutils.SBLogs;

import java.util.ArrayList;

public class ContactPickerPojo {
	private String id;
	private String number;
	private boolean isChecked;
	private String name;
	private int isGoogleData;

	public ContactPickerPojo(String id, String number, String name, boolean checked, int isGoogleData) {
		super();
		this.id = id;
		this.number = number;
		this.name=name;
		this.isChecked=checked;
		this.isGoogleData=isGoogleData;
	}


	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	public String getNumber() {
		return number;
	}

	/**
	 * Returns the int flag 1 for a Google account row and 0 otherwise, not a boolean.
	 */
	public int isGoogle() {
		return isGoogleData;
	}

	public void setIsGoogleData(int isGoogleData) {
		this.isGoogleData = isGoogleData;
	}

	public ContactPickerPojo() {

	}
	/**
	 * Returns one entry per phone data row, so a contact with two numbers appears twice with the
	 * same id, and every entry starts unchecked. On any exception the entries read so far are
	 * returned and the cursor is still closed in finally; with no rows the list is empty.
	 */
	public static ArrayList<ContactPickerPojo> getContacts(Context context) {
		ArrayList contactsList = new ArrayList();

		Cursor cursor = null;
		try {
			// The column order matters: indexes 0 to 3 below read contact id, number, display name
			// and account type.
			cursor = context.getContentResolver().query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[] { "contact_id",
							"data1",
							"display_name",
							"account_type_and_data_set", }, null, null, null);


			while (cursor.moveToNext()) {

				String type = cursor.getString(3);
				int isFromGoogleData = 0;

				// "com.google" is the account type of Google accounts; such rows get isGoogleData
				// 1.
				if(type.equalsIgnoreCase("com.google")){
					isFromGoogleData = 1;
					SBLogs.e("Contact Picker","" + type);
				}

				ContactPickerPojo contact = new ContactPickerPojo(cursor.getString(0),cursor.getString(1),cursor.getString(2), false,isFromGoogleData);
				contactsList.add(contact);

			}
			SBLogs.e("Contact Picker List Size","" + contactsList.size());
		} catch (Exception e) {
			SBLogs.e("Get Contacts Error", "" + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return contactsList;
	}



	public void setNumber(String number) {
		this.number = number;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}


	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	
}
