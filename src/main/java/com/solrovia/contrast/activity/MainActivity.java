/*
 * Shows the photographer's logo, name and link buttons in a grid of three columns, and turns a
 * tapped link into an intent by its type. onClick reads the LinkInfo from the tapped view's tag
 * and hands it to openLink. openLink is static, so other screens can open a link with their own
 * activity. Every type except "browser" and "about" goes out through a system chooser.
 */
package com.solrovia.contrast.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solrovia.contrast.R;
import com.solrovia.contrast.WZApplication;
import com.solrovia.contrast.adapter.LinkAdapter;
import com.solrovia.contrast.entity.LinkInfo;
import com.solrovia.contrast.utils.PicassoLoader;

import java.net.URLEncoder;

/**
 * The home screen: the photographer's logo, name and link buttons. A link opens what its type
 * says.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        PicassoLoader.loadImage(this, (ImageView) findViewById(R.id.iv_logo), WZApplication.photographerInfo.logo, R.drawable.ic_logo);
        setTextOfView(R.id.tv_user_name, WZApplication.photographerInfo.name);
        RecyclerView links = (RecyclerView) findViewById(R.id.rv_links);
        links.setLayoutManager(new GridLayoutManager(this, 3));
        links.setAdapter(new LinkAdapter(this, WZApplication.photographerInfo.links));
    }

    @Override
    public void onClick(View v) {
        // A view whose tag is null is ignored, and a tag of another type would make this cast
        // throw.
        LinkInfo linkInfo = (LinkInfo) v.getTag();
        if (linkInfo == null) {
            return;
        }
        openLink(this, linkInfo);
    }

    /**
     * Opens a link of the photographer's by its type: a web page, mail, phone, map, an app's page,
     * or the about page.
     */
    public static void openLink(Activity activity, LinkInfo linkInfo) {
        Intent intent = new Intent();
        // A web page starts directly, with no chooser, and returns before the shared start at the
        // end.
        if (linkInfo.type.equals("browser")) {
            activity.startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(linkInfo.content)));
            return;
        } else if (linkInfo.type.equals("mail")) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("message/rfc822");
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{linkInfo.content});
        } else if (linkInfo.type.equals("facebook")) {
            // An empty content means there is no page id, so the web link faceLink is the only
            // choice.
            if (linkInfo.content.equalsIgnoreCase("")) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkInfo.faceLink));
            } else {
                try {
                    // getPackageInfo throws when the Facebook app is not installed, so the catch
                    // falls back to the web link.
                    activity.getApplicationContext().getPackageManager().getPackageInfo("com.facebook.katana", 0);
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + linkInfo.content));
                } catch (Exception e) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkInfo.faceLink));
                }
            }
        } else if (linkInfo.type.equals("phone")) {
            intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + linkInfo.content));
        } else if (linkInfo.type.equals("youtube")) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkInfo.content));
            intent.setPackage("com.google.android.youtube");
        } else if (linkInfo.type.equals("address")) {
            // "geo:0,0?q=" asks a map app to search for the encoded address text rather than for a
            // coordinate.
            intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + URLEncoder.encode(linkInfo.content)));
        } else if (linkInfo.type.equals("whatsapp")) {
            Uri uri = Uri.parse("smsto:" + linkInfo.content);
            intent = new Intent(Intent.ACTION_SENDTO, uri);
            intent.setPackage("com.whatsapp");
        } else if (linkInfo.type.equals("instagram")) {
            String instagramUser = linkInfo.content.substring("https://instagram.com/".length());

            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("instagram://user?username=" + instagramUser));
        } else if (linkInfo.type.equals("sms")) {
            Uri uri = Uri.parse("smsto:" + linkInfo.content);
            intent = new Intent(Intent.ACTION_SENDTO, uri);

        }
        // For "about" no branch above built an intent, and the photographer's own about screen
        // opens instead.
        if (linkInfo.type.equals("about"))
            activity.startActivity(new Intent(activity, AboutPhotographerActivity.class));
        else {
            // The chooser lets the client pick which installed app handles the intent.
            activity.startActivity(Intent.createChooser(intent, "Open Social..."));
        }
    }
}
