/*
 * Sets up a request to the ServerInfo.GET_IMAGES address with the progress indicator shown and
 * keeps a listener for a list of MovieInfo. Its sendResult override leaves the reply unused and
 * calls no listener.
 */
package com.solrovia.contrast.network;

import android.content.Context;

import com.solrovia.contrast.entity.MovieInfo;

import java.util.ArrayList;

import org.json.JSONObject;

public class GetImagesTask extends RequestTask {

    public interface onGetImagesListener {
        void onGetImages(ArrayList<MovieInfo> listMovies);
    }

    onGetImagesListener listener = null;

    public GetImagesTask(Context context, onGetImagesListener listener) {
        super(context, null, true);

        this.strUrl = ServerInfo.GET_IMAGES;
        this.listener = listener;
    }

    @Override
    void sendResult(boolean bSuccess, JSONObject jsonObject) {
    }
}
