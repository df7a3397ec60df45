/*
 * Sends a "reset" form request with the user's GUID to the sharing endpoint and ignores the reply.
 */
package com.solrovia.contrast.network;

import android.content.Context;

import com.solrovia.contrast.WZApplication;

import org.json.JSONObject;

public class ResetStackTask extends RequestTask
{
	public ResetStackTask(Context mContext, boolean bShowDlg)
	{
		super(mContext, null, bShowDlg);
		this.mContext = mContext;
		strUrl = ServerInfo.FACEBOOK_SHARE_API;
		this.params.putString("request", "reset");
		this.params.putString("uguid", WZApplication.userInfo.GUID);
	}

	/**
	 * Empty, so nothing runs after the request apart from the network error the base class shows
	 * on a null result.
	 */
	@Override
	void sendResult(boolean bSuccess, JSONObject jResponse)
	{

	}
}
