/*
 * Places phone calls either straight to a number or by looking up a contact whose display name
 * matches exactly. A name lookup first queries the contacts provider for the contact ID, then
 * queries that contact's phone entries, and dials the first number found. Each call stores the
 * dialed number in a public field, and records whether the call came from a name.
 */
package app.assistant;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;

public class PhoneCallManager
{
    public Context context;

    public String contactId;
    public String phoneNumber;
    /** The contact last called by name; null after a call by number. */
    public String lastName;

    public PhoneCallManager(Context context)
    {
        this.context = context;
    }

    /**
     * Returns false without dialing when no contact or no phone entry matches. Returns true once
     * the call intent has been started.
     */
    public boolean callContactByName(String contactName)
    {
        // Cleared first so that a failed lookup leaves no number from an earlier call.
        contactId = null;
        phoneNumber = null;

        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, new String[]{ContactsContract.Contacts._ID}, ContactsContract.Contacts.DISPLAY_NAME + "=?", new String[]{contactName}, null);
        if (cursor == null || cursor.getCount() < 1) {
            if (cursor != null) {
                cursor.close();
            }
            Log.d("PhoneCallManager", "phoneCallByContactName:没有找到联系人：" + contactName + " 。");
            return false;
        }

        // When several contacts share the name, only the first row is used.
        cursor.moveToFirst();
        String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
        // query phone.
        Cursor phoneCursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[]{ contactId }, null);
        if (phoneCursor == null || phoneCursor.getCount() < 1) {
            if (phoneCursor != null) {
                phoneCursor.close();
            }
            cursor.close();
            return false;
        }

        phoneCursor.moveToFirst();
        String phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
        this.phoneNumber = phoneNumber;
        phoneCursor.close();
        cursor.close();

        callByNumber(phoneNumber);
        // Assigned after callByNumber because that method resets lastName to null.
        lastName = contactName;
        return true;
    }

    public void callByNumber(String phoneNumber)
    {
        Log.d("PhoneCallManager", "phoneCallByNumber: " + phoneNumber);
        this.phoneNumber = phoneNumber;
        this.contactId = null;
        this.lastName = null;
        Intent i = new Intent();
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // ACTION_CALL dials immediately rather than opening the dialer; NEW_TASK allows the start
        // from a non-Activity context.
        i.setAction(Intent.ACTION_CALL);
        i.setData(Uri.parse("tel:" + phoneNumber));
        context.startActivity(i);
    }
}
