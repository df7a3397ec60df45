/*
 * Asks the server to remove one image from the user's stack and reports the new total. The
 * constructor builds a "RemoveFromStack" form request with the user's GUID and the image.
 * sendResult shows the server's message as a long toast and passes the "total" value to the
 * listener.
 */
package com.solrovia.contrast.network;

import android.content.Context;
import android.widget.Toast;

import com.solrovia.contrast.WZApplication;

import org.json.JSONObject;

public class RemoveFromStackTask extends RequestTask
{

	public interface OnRemoveFromStackListner
	{
		void onRemoveFromStackListner(int total);
	}

	OnRemoveFromStackListner listener = null;

	public RemoveFromStackTask(Context mContext, String image, boolean bShowDlg, OnRemoveFromStackListner listener)
	{
		super(mContext, null, bShowDlg);
		this.mContext = mContext;
		strUrl = ServerInfo.FACEBOOK_SHARE_API;
		this.listener = listener;
		this.params.putString("request", "RemoveFromStack");
		this.params.putString("uguid", WZApplication.userInfo.GUID);
		this.params.putString("image", image);
	}

	@Override
	void sendResult(boolean bSuccess, JSONObject jResponse)
	{
		String strMessage = "";
		int total = 0;
		if (jResponse!=null)
		{
			try
			{
				strMessage = jResponse.getString("message");
				Toast.makeText(mContext, strMessage, Toast.LENGTH_LONG).show();
				total = jResponse.getInt("total");
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		if (listener!=null)
			listener.onRemoveFromStackListner(total);
	}
}
