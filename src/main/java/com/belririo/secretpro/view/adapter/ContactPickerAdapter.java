/*
 * Feeds a contact-selection list in one of two modes: mode 0 lists phone contacts
 * (ContactPickerPojo) and mode 1 lists stored private contacts (PrivateContactsPojo), chosen by
 * which constructor is called. Each row shows name and number with occurrences of the search
 * keyword coloured, a checkbox, and a photo read from the Contacts provider. A checkbox click
 * updates the pojo's mark, refusing contacts already stored in the database or already in a group.
 * It then rescans the list to relabel and enable the static save button of
 * ContactItemSelectActivity. Both constructors open the database through MyDatabaseFun before any
 * click lookup.
 */
package com.belririo.secretpro.view.adapter;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belririo.secretpro.R;
import com.belririo.secretpro.pojos.ContactPickerPojo;
import com.belririo.secretpro.pojos.PrivateContactsPojo;
import com.belririo.secretpro.svmydb.MyDatabaseFun;
import com.belririo.secretpro.view.activities.ContactItemSelectActivity;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.text.Normalizer;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class  ContactPickerAdapter extends BaseAdapter{

	private Context mContext;
	private ArrayList<ContactPickerPojo> mPhoneContacts;
	private ArrayList<PrivateContactsPojo> mPrivateContact;
	private LayoutInflater mInflater;
	private int checkCount;
	private String mKeyword;
	/**
	 * 0 selects the phone-contact list and 1 the private-contact list; getCount, getItem and
	 * getView branch on it, and only the list for the active mode is set.
	 */
	private int mType;

	public ContactPickerAdapter(Context mContext, ArrayList<ContactPickerPojo> phoneContacts,String Keyword) {
		this.mContext=mContext;
		this.mPhoneContacts = phoneContacts;
		mInflater = LayoutInflater.from(mContext);
		this.mType = 0; 
		this.mKeyword=Keyword;
		// Any exception from opening is caught and dropped, and the adapter is still constructed.
		try {
			MyDatabaseFun.openDatabase(mContext);
		} catch (Exception er) {
		}
	}

	public ContactPickerAdapter(Context mContext, ArrayList<PrivateContactsPojo> privateContacts,int type,String Keyword) {
		this.mContext=mContext;
		this.mPrivateContact = privateContacts;
		mInflater = LayoutInflater.from(mContext);
		this.mType = 1;
		this.mKeyword=Keyword;
		try {
			MyDatabaseFun.openDatabase(mContext);
		} catch (Exception er) {
		}
	}


	@Override
	public int getCount() {
		if(mType == 0)
			return mPhoneContacts.size();
		else
			return mPrivateContact.size();
	}

	@Override
	public Object getItem(int position) {
		if(mType == 0)
			return mPhoneContacts.get(position);
		else
			return mPrivateContact.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(final int position, View convertView,ViewGroup parent) {
		final ViewHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.raw_add_contact_list_item, null);
			holder = new ViewHolder();
			holder.textviewName=convertView.findViewById(R.id.tv_contact_name);
			holder.textviewNumber=convertView.findViewById(R.id.tv_contact_number);
			holder.checkboxMark=convertView.findViewById(R.id.chk_check_mark);
			holder.imageviewContact = convertView.findViewById(R.id.imgContactPic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if(mType == 0){

			holder.textviewName.setText(highlight(mPhoneContacts.get(position).getName()));
			holder.textviewNumber.setText(highlight(mPhoneContacts.get(position).getNumber()));

			// The checkbox is reset from the pojo on every bind, since a recycled row may show
			// another contact's state.
			if(mPhoneContacts.get(position).isChecked()) {
				holder.checkboxMark.setChecked(true);
			} else {
				holder.checkboxMark.setChecked(false);
			}

			// A new listener is set on every bind so the captured position matches the row
			// currently shown.
			holder.checkboxMark.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					try {
						CheckBox chk = v.findViewById(R.id.chk_check_mark);
						// A database record for this phone contact id rejects the check whatever
						// its group id: a toast is shown and both box and pojo are unticked.
						PrivateContactsPojo pojo=MyDatabaseFun.getConByPhoneId(mPhoneContacts.get(position).getId());

						if(chk.isChecked()) {
							if(pojo != null) {
								if(pojo.getGroupId() > 0) {
									Toast.makeText(mContext, mContext.getResources().getString(R.string.Sorry_this_Contact_is_already_added), Toast.LENGTH_LONG).show();
									chk.setChecked(false);
									mPhoneContacts.get(position).setChecked(false);
								}
								else {
									Toast.makeText(mContext, mContext.getResources().getString(R.string.Sorry_this_Contact_is_already_added), Toast.LENGTH_LONG).show();
									chk.setChecked(false);
									mPhoneContacts.get(position).setChecked(false);
								}
							} else {
								mPhoneContacts.get(position).setChecked(true);
								checkCount=checkCount+1;
							}
						} else {
							mPhoneContacts.get(position).setChecked(false);
							checkCount=checkCount-1;
						}
						// The save button is relabelled by counting every checked pojo, not from
						// checkCount.
						getSelectedContact();
					} catch(Resources.NotFoundException e) {
						e.printStackTrace();
					}
				}
			});

			Bitmap thumb = getByteContactPhoto(mPhoneContacts.get(position).getId());
			if(thumb !=null){
				holder.imageviewContact.setImageBitmap(thumb);
			}else{
				holder.imageviewContact.setImageResource(R.drawable.img_contacts_default_user);
			}
		}else{
			holder.textviewName.setText(highlight(mPrivateContact.get(position).getUserName()));
			holder.textviewNumber.setText(highlight(mPrivateContact.get(position).getNumber()));

			if(mPrivateContact.get(position).getIsMarked()) {
				holder.checkboxMark.setChecked(true);
			} else {
				holder.checkboxMark.setChecked(false);
			}

			holder.checkboxMark.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					try{
						CheckBox chk = v.findViewById(R.id.chk_check_mark);
						if(chk.isChecked()) {
							// Private contacts with a positive group id are refused; a group id of
							// 0 or less may be marked.
							if(mPrivateContact.get(position).getGroupId() > 0) {
								Toast.makeText(mContext, mContext.getResources().getString(R.string.Sorry_this_Contact_is_already_in_group), Toast.LENGTH_LONG).show();
								chk.setChecked(false);
								mPrivateContact.get(position).setIsMarked(false);
							} else {
								mPrivateContact.get(position).setIsMarked(true);
								checkCount=checkCount+1;

							}
						} else {
							mPrivateContact.get(position).setIsMarked(false);
							checkCount=checkCount-1;
						}
						getSelectedContactForGroup();
					} catch(Resources.NotFoundException e) {
						e.printStackTrace();
					}
				}
			});

			// Photos for private contacts are looked up by their linked phone contact id.
			Bitmap thumb = getByteContactPhoto(mPrivateContact.get(position).getPhoneContactId());
			if(thumb !=null){
				holder.imageviewContact.setImageBitmap(thumb);
			}else{
				holder.imageviewContact.setImageResource(R.drawable.img_contacts_default_user);
			}
		}
		return convertView;
	}


	@SuppressLint("DefaultLocale")
	private CharSequence highlight(String name) {

		// An empty keyword returns early; otherwise the loop below would find it at index 0 with
		// end 0 and never advance.
		if(mKeyword.length()<=0)
			return name;

		String lower = Normalizer.normalize(name,
				Normalizer.Form.NFD).replaceAll(
						"\\p{InCombiningDiacriticalMarks}+", "").toLowerCase();


		int index = lower.indexOf(mKeyword);
		if (index < 0)
		{
			return name;
		}
		else  {
			final Spannable wordtoSpan = new SpannableString(name);
			int end;

			// Each search resumes at the end of the previous match, so matches never overlap.
			for (; index >= 0; index = lower.indexOf(mKeyword, end))
			{

				// Stripping marks and lowercasing can make lower differ in length from name, so
				// start and end are clamped to keep setSpan within name.
				int start=Math.min(index, name.length());
				end=Math.min(index + mKeyword.length(), name.length());
				wordtoSpan.setSpan( new ForegroundColorSpan(Color.parseColor("#2ea0d5")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			return wordtoSpan;
		}

	}


	public Bitmap getByteContactPhoto(String id) {
		// The id string must parse as a long, or Long.parseLong throws NumberFormatException.
		Uri contactUri = ContentUris.withAppendedId( ContactsContract.Contacts.CONTENT_URI, Long.parseLong(id));
		Uri photoUri= Uri.withAppendedPath(contactUri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
		// Queries the contact's photo subdirectory for the PHOTO blob; null is returned when there
		// is no cursor, no row or a null blob, and the cursor is closed in every case once
		// obtained.
		Cursor cursor = mContext.getContentResolver().query(photoUri,
				new String[] {ContactsContract.Contacts.Photo.PHOTO}, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			if (cursor.moveToFirst()) {
				byte[] data = cursor.getBlob(0);
				if (data != null) {
					InputStream bis = new ByteArrayInputStream(data);
					return BitmapFactory.decodeStream(bis);
				}
			}
		} finally {
			cursor.close();
		}
		return null;
	}

	public class ViewHolder {
		TextView textviewName;
		TextView textviewNumber;
		CheckBox checkboxMark;
		ImageView imageviewContact;
	}

	private void getSelectedContactForGroup() {
		try {
			// Nothing is updated when the list is null or empty, so the button keeps its previous
			// label.
			if(mPrivateContact!=null && mPrivateContact.size()>0) {
				int count=0;
				for(int i=0;i<mPrivateContact.size();i++) {
					if(mPrivateContact.get(i).getIsMarked()==true) {
						count=count+1;
					}
				}
				if(count>0) {
					// With three marked contacts the button reads the hide string followed by "
					// (3)" and is enabled; with none it is blanked and disabled.
					ContactItemSelectActivity.tvSave.setText(mContext.getResources().getString(R.string.hide)+" ("+count+")");
					ContactItemSelectActivity.tvSave.setEnabled(true);
				} else {
					ContactItemSelectActivity.tvSave.setText("");
					ContactItemSelectActivity.tvSave.setEnabled(false);
				}
			}
		} catch(Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses the same counting and labelling as getSelectedContactForGroup, applied to the phone
	 * contacts' checked flag.
	 */
	private void getSelectedContact() {
		try {
			if(mPhoneContacts!=null && mPhoneContacts.size()>0) {
				int count=0;
				for(int i=0;i<mPhoneContacts.size();i++) {
					if(mPhoneContacts.get(i).isChecked()==true) {
						count=count+1;
					}
				}
				if(count>0) {
					ContactItemSelectActivity.tvSave.setText(mContext.getResources().getString(R.string.hide)+" ("+count+")");
					ContactItemSelectActivity.tvSave.setEnabled(true);
				} else {
					ContactItemSelectActivity.tvSave.setText("");
					ContactItemSelectActivity.tvSave.setEnabled(false);
				}
			}
		} catch(Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}
}
