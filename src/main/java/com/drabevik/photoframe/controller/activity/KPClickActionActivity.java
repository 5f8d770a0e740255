/*
 * Opens a link delivered under the "dl" extra and then always finishes, so it shows no screen of
 * its own. A bare value is turned into a store details link for that package; market: and http(s)
 * links are used as given. For store links to another package that is already installed, nothing
 * is opened. onNewIntent only calls super, so a link in a later intent is not handled.
 */
package com.drabevik.photoframe.controller.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.drabevik.photoframe.util.AppUtil;

public class KPClickActionActivity extends AppCompatActivity {

    private Intent viewIntent;
    private String deepLink = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (this.getIntent().getExtras() != null) {
            Bundle extras = this.getIntent().getExtras();
            if (extras.containsKey("dl")) {
                deepLink = extras.getString("dl");

                String link = deepLink;

                if (link.toLowerCase().contains("market:") ||
                        link.toLowerCase().contains("http:") ||
                        link.toLowerCase().contains("https:")) {
                    openLink(link);
                } else {
                    openLink("market://details?id=" + String.valueOf(link));
                }
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    private void openLink(String link) {
        if (link.toLowerCase().contains("market:")) {
            String packageName = link.substring(link.indexOf("?id=") + 4, link.length());
            if (packageName.contains("&")) {
                packageName = packageName.replace(link.substring(link.indexOf("&"), link.length()), "");
            }

            // an already installed app other than this one is not opened in the store
            if (!packageName.equalsIgnoreCase(getApplicationContext().getPackageName())) {
                if (AppUtil.getInstalledPackageNames(getApplicationContext()).contains(packageName)) {
                    finish();
                    return;
                }
            }
        } else if (link.toLowerCase().contains("https:")) {
            // Only https links to the store page are checked for an installed package; plain http
            // links go straight to the view intent.
            if (link.toLowerCase().contains("play.google.com")) {
                String packageName = link.substring(link.indexOf("?id=") + 4, link.length());
                if (packageName.contains("&")) {
                    packageName = packageName.replace(link.substring(link.indexOf("&"), link.length()), "");
                }

                if (!packageName.equalsIgnoreCase(getApplicationContext().getPackageName())) {
                    if (AppUtil.getInstalledPackageNames(getApplicationContext()).contains(packageName)) {
                        finish();
                        return;
                    }
                }
            }
        }

        Uri uri = Uri.parse(link);
        viewIntent = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the opened screen out of the back stack, and MULTIPLE_TASK with
        // NEW_DOCUMENT opens it as a separate task.
        viewIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            startActivity(viewIntent);
        } catch (ActivityNotFoundException e) {
        }
        // Finishes whether or not an activity handled the link; ActivityNotFoundException is
        // ignored.
        finish();
    }
}
