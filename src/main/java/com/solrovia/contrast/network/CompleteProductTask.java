/*
 * Tells the server whether the user's product is done, sending "1" or "0" with the user's GUID;
 * the dialog flag is false and no listener is taken.
 */
package com.solrovia.contrast.network;

import android.content.Context;

import com.solrovia.contrast.WZApplication;

public class CompleteProductTask extends RequestTask
{

    public CompleteProductTask(Context _context, boolean bDone)
    {
        super(_context, null, false);

        strUrl = ServerInfo.COMPLETE_PRODUCT;
        params.putString("done", bDone?"1":"0");
        params.putString("uguid", WZApplication.userInfo.GUID);
    }

    public CompleteProductTask(Context _context, boolean bDone, long moodboardID)
    {
        super(_context, null, false);

        strUrl = ServerInfo.COMPLETE_PRODUCT;
        params.putString("done", bDone?"1":"0");
        params.putString("uguid", WZApplication.userInfo.GUID);
        // Only this overload adds moodboardID; the other constructor leaves the key out entirely.
        params.putLong("moodboardID", moodboardID);
    }
}
