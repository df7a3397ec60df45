package com.solrovia.contrast.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.util.Base64;

import com.solrovia.contrast.R;
import com.solrovia.contrast.WZApplication;
import com.solrovia.contrast.entity.ContactInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers shared by the screens: photo URLs, where downloaded photos are kept, the phone's contacts
 * and files.
 */
public class GlobalFunc {
    /**
     * Percent-encodes a URL or path, leaving its ":" and "/" as they are: "a/b c.jpg" becomes
     * "a/b%20c.jpg".
     */
    public static String encodeUrl(String url) {
        return Uri.encode(url, ":/");
    }

    public static String decodeUrl(String url) {
        return Uri.decode(url);
    }

    /**
     * The local file a remote photo is downloaded to: its decoded file name in the app's folder of
     * the device's shared Pictures, which is created when missing.
     */
    public static String getDownloadFilePath(String url) {
        String name = decodeUrl(url.substring(url.lastIndexOf('/') + 1));
        File dir = new File(new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES),
                WZApplication.getAppContext().getString(R.string.app_name));
        dir.mkdirs();
        return new File(dir, name).getAbsolutePath();
    }

    /**
     * Every phone number of the phone's contacts, by contact name; a contact with two numbers
     * gives two entries. Empty when the contacts can't be read.
     */
    public static ArrayList<ContactInfo> getContacts(Context context) {
        ArrayList<ContactInfo> contacts = new ArrayList<>();
        String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER};
        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                projection, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
        if (cursor == null)
            return contacts;
        try {
            while (cursor.moveToNext()) {
                ContactInfo contact = new ContactInfo();
                contact.name = cursor.getString(0) == null ? "" : cursor.getString(0);
                contact.phone = cursor.getString(1) == null ? "" : cursor.getString(1);
                contacts.add(contact);
            }
        } finally {
            cursor.close();
        }
        return contacts;
    }

    /**
     * A new, not yet written image file in the app's pictures folder, named by the time; null
     * when the folder can't be made.
     */
    public static File getOutputMediaFile(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null || (!dir.exists() && !dir.mkdirs()))
            return null;
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        return new File(dir, "IMG_" + stamp + ".jpg");
    }

    /**
     * The file's bytes as base64 text on one line; "" when it can't be read.
     */
    public static String get64StringFromImage(File file) {
        try (FileInputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; )
                bytes.write(buffer, 0, n);
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
