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
	 * guestId is sent as "status" and guestEventId as "single_id". The numbers are sent as decimal
	 * strings.
	 */
	public SaveGuestTask(Context mContext, long guestId, long guestEventId, String firstName, String phone, long maybe, long isComming, boolean bShowDlg, OnSaveGuestListner listener)
	{
		super(mContext, null, bShowDlg);
		this.mContext = mContext;
		strUrl = ServerInfo.SAVE_GUEST;
		this.listener = listener;
		this.params.putString("FirstName", firstName);
		this.params.putString("single_id", String.format("%d", guestEventId));
		this.params.putString("Phone", phone);
		this.params.putString("maybe", String.format("%d", maybe));
		this.params.putString("comming", String.format("%d", isComming));
		this.params.putString("user_id", String.format("%d", WZApplication.userInfo.id));
		this.params.putString("status", String.format("%d", guestId));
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

		// The listener runs on success and failure alike, after the toast if one was shown.
		if (listener!=null)
			listener.OnSaveGuest();
	}
}
