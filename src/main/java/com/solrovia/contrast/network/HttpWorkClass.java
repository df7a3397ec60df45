/*
 * Sends HTTP requests to one configured URI and returns the response body as a string, with ""
 * returned when a request throws. A caller builds an instance with the URI and parameters, either
 * from a Bundle or from a list of name-value pairs. It can then turn on HTML rendering and call
 * one of the request methods: a plain GET over HttpURLConnection, a GET with the pairs appended as
 * a query string, a form-encoded POST, a JSON POST, or a multipart file upload. The two
 * HttpURLConnection methods write into one shared StringBuilder, so calls on one instance must not
 * overlap. The HTML flag affects only those two methods.
 */
package com.solrovia.contrast.network;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;

import com.solrovia.contrast.utils.MyLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpWorkClass {

    /**
     * Target address for every request method; it stays empty until a constructor or setUri sets
     * it.
     */
    private String uri = "";
    /**
     * Null after the no-argument constructor. The query GET, form POST and upload methods iterate
     * it, so it must be set through setPostParams first in that case.
     */
    private ArrayList<NameValuePair> params = null;
    /**
     * When true, each line read by callHttpGetWithUrl or callHttpPostWithJson is passed through
     * Html.fromHtml before it is appended.
     */
    private boolean htmlFormat = false;
    /**
     * Response buffer shared by callHttpGetWithUrl and callHttpPostWithJson. Each method clears it
     * before reading, so the returned string holds only the current response.
     */
    private StringBuilder sb = new StringBuilder(20000);

    public HttpWorkClass() {

    }

    /**
     * Each Bundle entry becomes a pair whose value is the string form of the stored object, so a
     * long 5 becomes "5" and a null value becomes "null".
     */
    public HttpWorkClass(String uri, Bundle bundleParams) {
        this.uri = uri;
        params = new ArrayList<>();
        if (bundleParams != null) {
            Set<String> keys = bundleParams.keySet();
            for (String key : keys) {
                params.add(new BasicNameValuePair(key, "" + bundleParams.get(key)));
            }
        }
    }

    /**
     * Copies the pairs into a fresh list, so later additions to the caller's list do not reach
     * this instance; a null list gives no parameters.
     */
    public HttpWorkClass(String uri, List<NameValuePair> pParams) {
        this.uri = uri;
        params = new ArrayList<>();
        if (pParams != null) {
            for (NameValuePair pParam : pParams) {
                params.add(pParam);
            }
        }
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setHtmlFormat(boolean flag) {
        this.htmlFormat = flag;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show up in the next request.
     */
    public void setPostParams(ArrayList<NameValuePair> params) {
        this.params = params;
    }

    /**
     * Performs a GET on uri exactly as set, ignoring params, with 60-second connect and read
     * timeouts. Only a 200 reply has its body read; any other status leaves the buffer empty and
     * gives "". Lines are joined with newlines and the last newline is removed, so lines "a" and
     * "b" come back as "a\nb". A malformed URI or an I/O failure also gives "".
     */
    public String callHttpGetWithUrl() {

        URL url = null;
        try {
            url = new URL(uri);
            MyLog.d("Request " + uri);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return "";
        }

        try {
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            if (conn != null) {
                conn.setConnectTimeout(60 * 1000);
                conn.setReadTimeout(60 * 1000);
                conn.setDefaultUseCaches(false);
                // If getResponseCode throws, resCode stays 0 and no body is read: the call then
                // returns "" rather than an earlier call's body.
                int resCode = 0;
                // Drops text left over from an earlier call on this instance.
                sb.delete(0, sb.length());

                try {
                    resCode = conn.getResponseCode();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (resCode == HttpURLConnection.HTTP_OK) {
                    InputStreamReader isr = new InputStreamReader(conn.getInputStream());
                    BufferedReader reader = new BufferedReader(isr);

                    String line = "";
                    while ((line = reader.readLine()) != null) {
                        if (htmlFormat) {
                            sb.append(Html.fromHtml(line) + "\n");
                        } else
                            sb.append(line + "\n");
                    }

                    // Every appended line ends in a newline, so a non-empty buffer always has one
                    // to remove. The length check keeps deleteCharAt from getting -1 on an empty
                    // body.
                    if (sb.length() > 0) {
                        sb.deleteCharAt(sb.lastIndexOf("\n"));
                    }
                    reader.close();
                }

                conn.disconnect();
            }

        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }

        return sb.toString();
    }

    /**
     * Builds the query by appending name=value& for each pair, URL-encoding only the values. For
     * example, uri "u" with a=1 and b="x y" becomes "u?a=1&b=x+y&", and with no pairs it ends in a
     * bare "?". The body is returned whatever the status code, and "" only when execution throws.
     */
    public String callHttpGetWithParams() {
        HttpClient httpClient = new DefaultHttpClient();
        String getURL = uri + "?";

        HttpGet httpGet = null;
        // This loop runs outside the try, so a null params list throws from here instead of
        // returning "".
        for (NameValuePair p : params) {
            getURL += p.getName() + "=" + URLEncoder.encode(p.getValue()) + "&";
        }

        httpGet = new HttpGet(getURL);

        MyLog.d("GET : " + getURL);

        String body = "";
        try {
            HttpResponse httpResponse = httpClient.execute(httpGet);
            body = EntityUtils.toString(httpResponse.getEntity());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        return body;
    }

    /**
     * Sends params as a UTF-8 form body to uri and returns the UTF-8 decoded response body
     * whatever the status; any exception, including a failed connection or a null params list,
     * gives "".
     */
    public String callHttpPost() {

        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(uri);

        String str = uri + "?";
        for (NameValuePair p : params) {
            str += p.getName() + "=" + p.getValue() + "&";
        }

        String body = "";

        try {
            httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));

            HttpResponse httpResponse = httpClient.execute(httpPost);
            body = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        return body;
    }

    /**
     * Posts the JSON text of requestData in UTF-8 with 10-second timeouts and returns the reply
     * text. For codes other than 200 and 201 it reads the error stream, so a server's error body
     * is still returned to the caller.
     */
    public String callHttpPostWithJson(JSONObject requestData){
        sb.delete(0,sb.length());
        URL url = null;
        try{
            url = new URL(uri);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return "";
        }

        try {
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            if (conn != null) {
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("content-type", "application/json");
                conn.setUseCaches(false);
                conn.setDoInput(true);
                conn.setDoOutput(true);

                if (requestData != null) {
                    Log.d("Request", uri + "?" + requestData.toString());
                }

                OutputStreamWriter osw = new OutputStreamWriter(conn.getOutputStream(), "UTF-8");
                PrintWriter pw = new PrintWriter(osw);
                // requestData must not be null: its text is written here unconditionally, and the
                // null check above guards only the log line.
                pw.write(requestData.toString());
                pw.flush();

                int resCode = 0;

                try {
                    // An IOException whose message mentions an authentication challenge is treated
                    // as 401, so the error stream is read. Any other failure leaves the code at 0,
                    // which also leads to the error stream.
                    resCode = conn.getResponseCode();
                } catch (IOException e) {
                    if (e.getMessage().contains("authentication challenge")) {
                        resCode = HttpURLConnection.HTTP_UNAUTHORIZED;
                    }
                }

                Log.d("Response", "Code = " + resCode);
                Log.d("Response", "Messge = " + conn.getResponseMessage());

                InputStreamReader isr = null;
                // Only 200 and 201 read the normal stream. Every other code, including 0, reads
                // the error stream; a reply without one (for example 204) gives "".
                if (resCode == HttpURLConnection.HTTP_OK || resCode == HttpURLConnection.HTTP_CREATED)
                {
                    isr = new InputStreamReader(conn.getInputStream());
                }
                else if (conn.getErrorStream() != null)
                {
                    isr = new InputStreamReader(conn.getErrorStream());
                }
                else
                {
                    conn.disconnect();
                    return "";
                }

                BufferedReader reader = new BufferedReader(isr);
                sb.delete(0, sb.length());

                String line = "";
                while ((line = reader.readLine()) != null) {
                    if (htmlFormat) {
                        sb.append(Html.fromHtml(line) + "\n");
                    } else
                        sb.append(line + "\n");
                }

                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.lastIndexOf("\n"));
                }
                reader.close();
                // The request writer is closed only after the response has been read.
                pw.close();
            }

            conn.disconnect();

        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }

        return sb.toString();
    }

    /**
     * Uploads the named file as the multipart part "upload", plus each pair as a UTF-8 text part,
     * and returns the response body whatever the status. A missing file, a null params list or any
     * other exception gives "".
     */
    public String callHttpPostWithFile(String fileName) {

        try {
            HttpClient client = new DefaultHttpClient();
            HttpPost poster = new HttpPost(uri);

            MultipartEntityBuilder builder = MultipartEntityBuilder.create();
            builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

            File f = new File(fileName);
            FileBody fileBody = new FileBody(f);

            builder.addPart("upload", fileBody);

            String logText = uri;
            for (NameValuePair p : params) {
                builder.addTextBody(p.getName(), p.getValue(), ContentType.create("text/plain", Charset.forName("UTF-8")));
                // Only the logged text gets the pairs; uri stays as set.
                logText += p.getName() + "=" + p.getValue() + "&";
            }

            MyLog.d("Upload Request : " + logText);
            poster.setEntity(builder.build());
            HttpResponse httpResponse = client.execute(poster);
            String response = EntityUtils.toString(httpResponse.getEntity());
            MyLog.d("Upload Response : " + response);

            return response;

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

}
