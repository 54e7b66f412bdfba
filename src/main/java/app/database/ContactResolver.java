package app.database;

import app.support.CallStateChecker;

import android.content.ContentUris;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;

import com.obnedor.line2.Line2App;
import com.obnedor.line2.R;
import com.obnedor.line2.util.FileLogger;
import com.obnedor.line2.util.PhoneNumber;

import com.obnedor.line2.events.ContactsChangedEvent;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * A singleton contact manager class that can query the Android Contacts
 * database for contact information and cache the result for performance
 * purposes.
 */
public class ContactResolver extends ContentObserver implements Serializable {
    
	/**
     * The singleton instance.
     */
    private static volatile ContactResolver instance = null;

    /**
     * Display names of cached contacts, indexed by the contact's
     * E.164-formatted phone number. A <code>null</code> value indicates a previous
     * query with no results.
     */
    private HashMap displayNames = new HashMap();

    /**
     * Lookup keys of cached contacts, indexed by the contact's E.164-formatted
     * phone number. A <code>null</code> value indicates a previous query with no
     * results.
     */
    private HashMap lookupKeys = new HashMap();

    /**
     * Phone types of cached contacts, indexed by the contact's E.164-formatted
     * phone number. A <code>null</code> value indicates a previous query with no
     * results.
     */
    private HashMap phoneTypes = new HashMap();

    /**
     * Phone type labels of cached contacts, indexed by the contact's
     * E.164-formatted phone number. A <code>null</code> value indicates a
     * previous query with no results.
     */
    private HashMap labels = new HashMap();

    /**
     * Contact IDs of cached contacts, indexed by the contact's E.164-formatted
     * phone number. A <code>null</code> value indicates a previous query with no
     * results.
     */
    private HashMap contactIds = new HashMap();

    /**
     * Contact ringtone Uris of cached contacts, indexed by the contact's E.164-formatted
     * phone number. A <code>null</code> value indicates a previous query with no
     * results.
     */
    private HashMap ringtoneUris = new HashMap();
    
    /**
     * Set of groups names and phone numbers within each group
     */
    private Map<String, HashSet<String>> groups = new HashMap<String, HashSet<String>>();

    /**
     * Set of all contact numbers on the tracking list
     */
    private HashSet<String> members = new HashSet<String>();

    /**
     * Returns null for a null number, without contacts permission (the cache is then cleared), or
     * when the contact has no custom ringtone.
     */
    public Uri getRingtoneUri(PhoneNumber callNumber) {
	    if (callNumber == null) {
	    	return null;
	    }
	    
	    // Losing the permission drops everything cached so no contact data outlives it.
	    if (!CallStateChecker.hasContactsPermission()) {
		    clearCache();
		    return null;
    	}

        String numberString = callNumber.getE164Number(); 
        if (numberString == null || !CallStateChecker.hasContactsPermission()) {
	        return null;
	    }
        
        // Uses containsKey rather than get, because a cached null records a lookup with no match
        // and must not trigger another query.
        if (!ringtoneUris.containsKey(numberString)) {
	        loadContact(numberString);
        }

        return (Uri) ringtoneUris.get(numberString);
    }

    /**
     * Creates the resolver and loads the saved tracking list.
     */
    private ContactResolver(Handler handler) {
	    // If this observer is registered, onChange runs on the given main handler.
	    super(handler);

        // Load tracking list
        try {
            // The file holds groups and then members, in the order save() writes them. A missing
            // file on first run throws an IOException and leaves both empty.
            FileInputStream fileIn = Line2App.getInstance().openFileInput("ContactManagerData");
            ObjectInputStream objectIn = new ObjectInputStream(fileIn);
            // A failure after this read leaves the loaded groups with empty members. A
            // ClassCastException from bad content is not caught and leaves getInstance.
            groups = (Map<String, HashSet<String>>) objectIn.readObject();
            members = (HashSet<String>) objectIn.readObject();
            objectIn.close();
            fileIn.close();
        } catch(IOException i) {
            i.printStackTrace();
        } catch(ClassNotFoundException c) {
            c.printStackTrace();
        }
    }

	/**
	 * Queries the contact database for a specific number and caches the result
	 * if needed. If no result could be found, caches a <code>null</code> value.
	 *
	 * @param number number to query, must be in E.164 format
	 */
    private void loadContact(String number) {
	    // The number is URI-encoded because it becomes a path segment; a leading '+' must be
	    // escaped.
	    Uri lookupUri = Uri.withAppendedPath(
		    ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));

    	Cursor contactLookup = null;
	    try {
		    // The column order fixes the indexes 0-5 read below; change both together.
		    String[] projection = new String[] {
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.Contacts.LOOKUP_KEY,
                ContactsContract.PhoneLookup.TYPE,
                ContactsContract.PhoneLookup.LABEL,
                ContactsContract.PhoneLookup._ID,
                ContactsContract.CommonDataKinds.Phone.CUSTOM_RINGTONE,
		    };
		    // Any query exception is swallowed, leaving the cursor null and nothing cached for
		    // this number.
		    contactLookup = Line2App.getInstance().getContentResolver().query(lookupUri, projection, null, null, null);
	    } catch (Exception ignored) {}

	    // Only the first matching row is used. With no row, nulls are cached only while permission
	    // holds, so a lookup that fails for lack of permission is retried later.
	    if (contactLookup != null && contactLookup.moveToFirst()) {
		    // Query returned results, so cache the display name, lookup key,
		    // phone type, label, and contact ID.
			String name = contactLookup.getString(0);
			String lookupKey = contactLookup.getString(1);
			int phoneType = contactLookup.getInt(2);
			String label = null;
            // A label is read only for TYPE_CUSTOM (0); other types are mapped to strings in
            // getPhoneTypeLabel.
            if (phoneType == 0) {
                try {
                    label = contactLookup.getString(3);
                } catch (IllegalStateException ignored) {}
            }

            Uri ringtoneUri = null;
            String storedRingtoneUri = null;
            try {
                storedRingtoneUri = contactLookup.getString(5);
            } catch (IllegalStateException ignored) {}
            if (storedRingtoneUri != null) {
                ringtoneUri = Uri.parse(storedRingtoneUri);
            }

		    long contactId = contactLookup.getLong(4);

			// All six maps are written together, so containsKey on any of them shows whether this
			// lookup has run.
			displayNames.put(number, name);
			lookupKeys.put(number, lookupKey);
			phoneTypes.put(number, phoneType);
			labels.put(number, label);
			contactIds.put(number, contactId);
            ringtoneUris.put(number, ringtoneUri);
	    }

	    else if (CallStateChecker.hasContactsPermission()) {
		    // Query returned no results, so cache nulls.
		    displayNames.put(number, null);
		    lookupKeys.put(number, null);
		    phoneTypes.put(number, null);
		    labels.put(number, null);
		    contactIds.put(number, null);
            ringtoneUris.put(number, null);
	    }

	    if (contactLookup != null) {
		    contactLookup.close();
	    }
	}

	/**
	 * Clears all cached names.
	 */
	public void clearCache() {
		// No need to bother if it's already clear
		if (!contactIds.isEmpty()) {
			// contactIds stands for all six maps because they are filled and cleared together. The
			// event and bitmap-cache clear run only when something was actually removed.
			displayNames.clear();
			lookupKeys.clear();
			phoneTypes.clear();
			labels.clear();
			contactIds.clear();
            ringtoneUris.clear();

			Line2App.postEvent(new ContactsChangedEvent());

			BitmapCacheTask.clearCache();
		}
	}

	/**
	 * Acquires the singleton instance.
	 *
	 * @return the singleton instance
	 */
	public static synchronized ContactResolver getInstance() {
		// Lazy creation under the class lock. The first call reads the saved tracking file on the
		// calling thread.
		if (instance == null) {
			instance = new ContactResolver(Line2App.getInstance().getMainHandler());
		}

		return instance;
	}

	/**
	 * Queries the contact database for a PhoneNumber object and returns the
	 * Uri of the contact on the Android system.
	 *
	 * @param number PhoneNumber object to query, or null if number is unknown
	 * @return the URI of the contact, or null if number is unknown
	 */
	public Uri getContactUri(PhoneNumber number) {
		if (number == null) {
			return null;
		}

		return getContactUriForNumber(number.getE164Number());
	}

	/**
	 * Queries the contact database for a specific number and returns the Uri of
	 * the contact on the Android system.
	 *
	 * @param number number to query, must be in E.164 format
	 * @return the URI of the contact, or null if number is unknown
	 */
	public Uri getContactUriForNumber(String number) {
		final Uri contactUri;

		if (number == null) {
			return null;
		}

		// Without permission, the cache is cleared and null is returned.
		if (CallStateChecker.hasContactsPermission()) {
			if (!contactIds.containsKey(number)) {
				loadContact(number);
			}

			// A cached null (no match) gives null here instead of an invalid URI.
			Long contactId = (Long) contactIds.get(number);
			if (contactId == null) {
				return null;
			} else {
				contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
			}
		} else {
			clearCache();
			contactUri = null;
		}

		return contactUri;
	}

	/**
	 * Returns the URI of the contact's photo, or null if the number is unknown.
	 */
	public Uri getPhotoUri(PhoneNumber number) {
		Uri contactUri = getContactUri(number);
		if (contactUri == null) {
			return null;
		}
		return Uri.withAppendedPath(contactUri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
	}

	/**
	 * Tries, in order: the invalid-number text for a number with leading zeros, the contact name,
	 * the record's name, the formatted number, and finally null.
	 */
	public String getCallDisplayName(final CallRecord call) {
		final String rawNumber;
		final String rawName;
		switch (call.getType()) {
			case 1:
			case 3:
				rawNumber = call.getFromNumber();
				rawName = call.getFromName();
				break;
			default:
				rawNumber = call.getToNumber();
				rawName = call.getToName();
				break;
		}

		// The chosen number and name must be non-null; both are trimmed before use.
		final String finalNumber = rawNumber.trim();
		if (finalNumber.length() != 0) {
			if (PhoneNumber.startsWithZeros(finalNumber)) {
				final String name =
						Line2App.getInstance().getResources().getString(
								R.string.invalid_number);
				return name;
			}

			final String cachedName = getNameForNumber(finalNumber);
			if (cachedName != null && cachedName.length() != 0) {
				return cachedName;
			}
		}

		final String finalName = rawName.trim();
		// The literal text "null" counts as no name.
		if (finalName.length() != 0 && !finalName.equals("null")) {
			return finalName;
		}

		if (finalNumber.length() != 0) {
			return PhoneNumber.formatNumber(finalNumber);
		}

		return null;
	}

	/**
	 * Returns the display name of the contact with the specified phone number,
	 * if such a contact is known. Also caches the contact's ID and name if such
	 * info is available but not already cached.
	 *
	 * @param num phone number whose cached name is to be retrieved
	 * @return the contact name associated with the specified phone number, if
     * 		   one is known, or <code>null</code> otherwise
	 */
	public String getCachedName(PhoneNumber num) {
        if (num == null) {
            return null;
        }

        // Return nothing if we don't have permission
	    if (CallStateChecker.hasContactsPermission()) {
		    // If we have cached info for this contact, don't bother looking it
		    // up again.
		    if (displayNames.containsKey(num.getE164Number())) {
			    // May return a cached null meaning "no contact", without querying again.
			    return (String) displayNames.get(num.getE164Number());
		    }

		    // Check if this is a special number
		    if (num.isSpecialNumber()) {
			    // Special numbers get a fixed prompt text and are never cached.
			    return Line2App.getInstance().getString(R.string.prompt_number_recipient);
		    }

		    // Check the contact database.
		    loadContact(num.getE164Number());
		    return (String) displayNames.get(num.getE164Number());
	    }

	    // Without permission, the cache is cleared and null is returned even for cached numbers.
	    clearCache();
	    return null;
    }

	/**
	 * Returns the display name of the contact with the specified number. Also
	 * caches the contact's name if it is available and not already cached.
	 * @param number number to check, must be in E.164 format
	 * @return the contact name associated with the specified phone number, if
     * 		   one is known, or <code>null</code> otherwise
	 */
	public String getNameForNumber(String number) {
		// Wraps the string in a PhoneNumber, so the cache key is its E.164 form.
		return getCachedName(new PhoneNumber(number));
	}

	/**
	 * Null when the voicemail has no number. Otherwise tries the contact name, then the stored
	 * name (ignoring the text "null"), then the formatted number.
	 */
	public String getMessageSenderName(Voicemail vm) {
		String name = null;

		if ((vm.getPhoneNumber() != null) && (vm.getPhoneNumber().length() != 0)) {
			name = getNameForNumber(vm.getPhoneNumber());
			if ((name == null) || (name.length() == 0)) {
				if ((vm.getContactName() == null) || (vm.getContactName().length() == 0) || vm.getContactName().equals("null")) {
					name = vm.getContact().getFormattedNumber();
				} else {
					name = vm.getContactName();
				}
			}
		}

		return name;
	}

	/**
	 * Returns the phone type of a specific PhoneNumber object.
	 * @param num number to check
	 * @return the phone type, if it can be determined, or <code>null</code>
	 */
	public String getPhoneType(PhoneNumber num) {
		if (num == null) {
			return null;
		}

		if (CallStateChecker.hasContactsPermission()) {
			return getPhoneTypeLabel(num.getE164Number());
		} else {
			return null;
		}
	}

	/**
	 * Returns the phone type of a specific number, if the number is associated
	 * with a contact and that contact has a phone type assigned to it.
	 * @param number number to check, must be in E.164 format
	 * @return the phone type, if it can be determined, or <code>null</code>
	 */
	public String getPhoneTypeLabel(String number) {
        if (CallStateChecker.hasContactsPermission()) {
			if (!phoneTypes.containsKey(number)) {
                loadContact(number);
            }

			// 0 marks a type with no string; such types return null.
			int id = 0;
			Integer type = (Integer) phoneTypes.get(number);
			if (type == null) {
			    return null;
			}

			switch (type) {
			case ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM:
				// The stored custom label, which may itself be null.
				return (String) labels.get(number);
			case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
				id = R.string.home;
				break;
			case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
				id = R.string.work;
				break;
			case ContactsContract.CommonDataKinds.Phone.TYPE_COMPANY_MAIN:
				id = R.string.company_main;
				break;
			case ContactsContract.CommonDataKinds.Phone.TYPE_ASSISTANT:
				id = R.string.assistant;
				break;
			case ContactsContract.CommonDataKinds.Phone.TYPE_CALLBACK:
				id = R.string.call_back;
				break;
			case ContactsContract.CommonDataKinds.Phone.TYPE_CAR:
				id = R.string.car;
				break;
			case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME:
				id = R.string.fax_home;
				break;
			case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK:
				id = R.string.fax_work;
				break;
			case ContactsContract.CommonDataKinds.Phone.TYPE_ISDN:
				id = R.string.isdn;
				break;
			case ContactsContract.CommonDataKinds.Phone.TYPE_MAIN:
				id = R.string.main;
				break;
			case ContactsContract.CommonDataKinds.Phone.TYPE_MMS:
				id = R.string.mms;
				break;
			case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
				id = R.string.mobile;
				break;
			case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER:
				id = R.string.other;
				break;
			case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER_FAX:
				id = R.string.other_fax;
				break;
			case ContactsContract.CommonDataKinds.Phone.TYPE_PAGER:
				id = R.string.pager;
				break;
			case ContactsContract.CommonDataKinds.Phone.TYPE_RADIO:
				id = R.string.radio;
				break;
			case ContactsContract.CommonDataKinds.Phone.TYPE_TELEX:
				id = R.string.telex;
				break;
			case ContactsContract.CommonDataKinds.Phone.TYPE_TTY_TDD:
				id = R.string.tty_tdd;
				break;
			case ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE:
				id = R.string.work_mobile;
				break;
			case ContactsContract.CommonDataKinds.Phone.TYPE_WORK_PAGER:
				id = R.string.work_pager;
				break;
			}

			if (id != 0) {
				return Line2App.getInstance().getResources().getString(id);
			}
		} else {
		    clearCache();
		}

		return null;
	}

    /**
     * Returns the numbers of all cached contacts whose names match the specified filter.
     * @param filter string to process
     * @return an ArrayList of matching contact numbers
     */
    public ArrayList<String> findContactNames(String filter) {
	    // Searches only names already cached, not the whole contacts database. The match is a
	    // case-insensitive substring, so an empty filter returns every named entry.
	    ArrayList<String> filtered = new ArrayList<>();

	    if (CallStateChecker.hasContactsPermission()) {
		    for (Map.Entry<String, String> entry : ((Map<String,String>) displayNames).entrySet()) {
			    if (entry.getValue() == null || entry.getValue().isEmpty()) {
				    continue;
			    }

			    if (entry.getValue().toLowerCase().contains(filter.toLowerCase())) {
				    filtered.add(entry.getKey());
			    }
		    }
	    } else {
		    clearCache();
	    }

        return filtered;
    }

    /**
     * Returns all phone numbers associated with a contact.
     * @param contact Uri of the contact to check
     * @return an ArrayList of all contact's phone numbers
     */
    public ArrayList<PhoneNumber> getPhoneNumbers(Uri contact) {
        ArrayList<PhoneNumber> numbers = new ArrayList<PhoneNumber>();

        if (CallStateChecker.hasContactsPermission()) {
	        Cursor cursor = null;
	        try {
		        // Selects by CONTACT_ID taken from the URI's last segment, e.g. ".../contacts/123"
		        // gives "123".
		        cursor = Line2App.getInstance().getContentResolver().query(
			        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
			        new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER },
			        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?",
			        new String[] {contact.getLastPathSegment()}, null);
		        // Any failure, including a null cursor, is logged, and the numbers read so far are
		        // returned.
		        while (cursor.moveToNext()) {
			        String phoneNumber = cursor.getString(0);
			        numbers.add(new PhoneNumber(phoneNumber));
		        }

		        cursor.close();

	        } catch (Exception e) {
		        FileLogger.logThrowable("Error obtaining cursor", e);
	        }
        } else {
	        clearCache();
        }

        return numbers;
    }

    /**
     * A null group checks the members set instead; the number must be non-null.
     */
    public boolean isInGroup(PhoneNumber number, String group) {
        if (group != null) {
            HashSet<String> groupNumbers = groups.get(group);
            return groupNumbers != null && groupNumbers.contains(number.getE164Number());
        } else {
            return members.contains(number.getE164Number());
        }
    }

    /**
     * Only the contact caches are cleared; groups and members are kept.
     */
    @Override
    public void onChange(boolean selfChange) {
        // Contacts database has changed, so clear the entire cache to ensure
        // no stale data remains.
        clearCache();
    }
    
    /**
     * Must write groups before members, matching the constructor's read order. Failures are
     * printed and otherwise ignored.
     */
    public void save() {
        try {
            FileOutputStream fileOut = Line2App.getInstance().openFileOutput("ContactManagerData", Context.MODE_PRIVATE);
            ObjectOutputStream objectOut = new ObjectOutputStream(fileOut);
            objectOut.writeObject(groups);
            objectOut.writeObject(members);
            objectOut.close();
            fileOut.close();
         } catch(IOException i) {
             i.printStackTrace();
        }
    }

    /**
     * The given set is stored without copying, so later changes to it alter the group.
     */
    public void setGroupMembers(HashSet<String> input, String group) {
        groups.put(group, input);

        // Members is replaced, not merged, so it always holds only the most recently set group's
        // numbers.
        members.clear();
        members.addAll(input);
    }
}
