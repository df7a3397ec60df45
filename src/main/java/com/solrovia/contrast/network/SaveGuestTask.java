/*
 * Saves one guest's name, phone and attendance counts for the current user, then shows the
 * server's message and notifies the listener. The constructor builds the form parameters, and
 * sendResult shows the "message" field as a toast and then calls the listener.
 */
package com.solrovia.contrast.network;

import android.content.Context;
import android.widget.Toast;

import com.solrovia.contrast.WZApplication;

import org.json.JSONObject;

public class SaveGuestTask extends RequestTask
{

	public interface OnSaveGuestListner
	{
		void OnSaveGuest();
	}

	OnSaveGuestListner listener = null;

	/**
	 * status is sent as "status" and guestId as "single_id". The numbers are sent as decimal
	 * strings.
	 */
	public SaveGuestTask(Context mContext, long status, long guestId, String firstName, String phone, long maybe, long comming, boolean bShowDlg, OnSaveGuestListner listener)
	{
		super(mContext, null, bShowDlg);
		this.mContext = mContext;
		strUrl = ServerInfo.SAVE_GUEST;
		this.listener = listener;
		this.params.putString("FirstName", firstName);
		this.params.putString("single_id", String.format("%d", guestId));
		this.params.putString("Phone", phone);
		this.params.putString("maybe", String.format("%d", maybe));
		this.params.putString("comming", String.format("%d", comming));
		// WZApplication.userInfo must be loaded before this task is built, because its id is read
		// here.
		this.params.putString("user_id", String.format("%d", WZApplication.userInfo.id));
		this.params.putString("status", String.format("%d", status));
	}

	@Override
	void sendResult(boolean bSuccess, JSONObject jResponse)
	{
		String strMessage = "";
		if (jResponse!=null)
		{
			try
			{
				strMessage = jResponse.getString("message");
				Toast.makeText(mContext, strMessage, Toast.LENGTH_LONG).show();
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		// The listener runs even when the request failed or the message was missing, and it gets
		// no data, so it cannot tell success from failure.
		if (listener!=null)
			listener.OnSaveGuest();
	}
}
