/*
 * Decides at launch whether to forward a deep link or run the normal splash flow. filterDeepLink
 * turns a "dl" extra into a store or web link and filters it. If a link survives, it is opened
 * with ACTION_VIEW and the activity finishes at once. Otherwise the splash layout is shown, the
 * factory is prepared, and the bundled asset JSON is handed to JsonParseTask; its completion
 * callback opens HomeActivity, while a failure to start parsing finishes the activity.
 */
package com.drabevik.photoframe.controller.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.drabevik.photoframe.controller.factory.FactoryActivity;
import com.drabevik.photoframe.model.JsonParseTask;
import com.drabevik.photoframe.util.AppUtil;
import com.rsnapp.garden_frame_photo.R;

public class SplashActivity extends FactoryActivity implements JsonParseTask.Listener {
    private Intent launchIntent;
    private JsonParseTask jsonParser;
    /**
     * Raw value of the "dl" extra; stays empty when the extra is absent.
     */
    private String deepLink = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String filteredScheme = "";
        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle.containsKey("dl")) {
                deepLink = bundle.getString("dl");
                String scheme = deepLink;
                if (!scheme.toLowerCase().contains("market:") &&
                        !scheme.toLowerCase().contains("http:") &&
                        !scheme.toLowerCase().contains("https:"))
                    scheme = "market://details?id=" + scheme;
                filteredScheme = filterDeepLink(scheme);
            }
        }
        // An empty result means either no link at all or a link to another app that is installed;
        // both take the normal splash path.
        if (filteredScheme.length() > 0) {
            Uri uri = Uri.parse(filteredScheme);
            launchIntent = new Intent(Intent.ACTION_VIEW, uri);
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                    | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            // ActivityNotFoundException is swallowed, so a link that no app can open still ends in
            // finish below.
            try {
                startActivity(launchIntent);
            } catch (ActivityNotFoundException e) {
            }
            // Clears the launch intent's extras, action, data and flags so it no longer carries
            // the link.
            getIntent().replaceExtras(new Bundle());
            getIntent().setAction("");
            getIntent().setData(null);
            getIntent().setFlags(0);
        } else {
            setContentView(R.layout.activity_splash);
            getFactory().prepare();
            jsonParser = new JsonParseTask(new Handler(Looper.getMainLooper()));
            jsonParser.registerListener(this);
            try {
                jsonParser.parseJson(AppUtil.readAssetJson(getApplicationContext()));
                // Once parsing has started, the activity stays open until onJsonParsingFinished;
                // only an exception falls through to finish.
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        finish();
    }

    // Returns an empty string when the link points to another app that is already installed
    private String filterDeepLink(String link) {
        if (link.toLowerCase().contains("market:")) {
            int start = link.indexOf("?id=") + "?id=".length();
            int end = link.length();
            String packageName = link.substring(start, end);
            if (packageName.contains("&")) {
                end = link.length();
                String parameter = link.substring(link.indexOf("&"), end);
                packageName = packageName.replace(parameter, "");
            }
            // A link to this app itself is kept even though it is installed; only other installed
            // apps produce an empty result.
            if (!packageName.equalsIgnoreCase(getApplicationContext().getPackageName())
                    && AppUtil.getInstalledPackageNames(getApplicationContext()).contains(packageName)) {
                return "";
            }
        } else if (link.toLowerCase().contains("https:") && link.toLowerCase().contains("play.google.com")) {
            int start = link.indexOf("?id=") + "?id=".length();
            int end = link.length();
            String packageName = link.substring(start, end);
            if (packageName.contains("&")) {
                end = link.length();
                String parameter = link.substring(link.indexOf("&"), end);
                packageName = packageName.replace(parameter, "");
            }
            if (!packageName.equalsIgnoreCase(getApplicationContext().getPackageName())
                    && AppUtil.getInstalledPackageNames(getApplicationContext()).contains(packageName)) {
                return "";
            }
        }

        return link;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (jsonParser != null)
            jsonParser.unregisterListener(this);
    }

    @Override
    public void onJsonParsingFinished() {
        // Go directly to home activity
        final Intent home = new Intent(SplashActivity.this, HomeActivity.class);
        startActivity(home);
        // Finishing removes the splash, so going back from home does not return to it.
        finish();
    }
}
