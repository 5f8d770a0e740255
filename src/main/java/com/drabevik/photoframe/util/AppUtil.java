/*
 * Static helpers for the app's support and device features. showHtmlDialog is the main path: it
 * renders HTML in a WebView dialog with three buttons. One dismisses it, one opens a mail chooser
 * prefilled with getEncodedAppInfo, and one replaces it with a full-screen contact form driven by
 * ContactSubmitListener, DismissDialogListener and QuerySpinnerListener. The three app-info
 * builders assemble the same device and package fields and differ only in line separator, matching
 * where each string ends up: a raw mailto body, plain text or HTML. Other helpers read a
 * package-named JSON asset, pin an intent to a preferred package, check email syntax and
 * connectivity, and list installed packages into a shared static list.
 */
package com.drabevik.photoframe.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.content.ContextCompat;

import com.rsnapp.garden_frame_photo.R;

import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

// App utilities
public final class AppUtil {

    private static SecureRandom random = new SecureRandom();

    public static String readAssetJson(Context context) throws IOException {

        // The asset name is the application's package name plus ".json", so for package a.b.c the
        // file opened is assets/a.b.c.json; a missing asset makes open throw IOException to the
        // caller.
        final String assetString = context.getApplicationContext().getPackageName() + ".json";
        // Read Json from Assets
        InputStream inputStream = context.getAssets().open(assetString);
        int size = inputStream.available();
        byte[] buffer = new byte[size];
        inputStream.read(buffer);
        inputStream.close();
        // The bytes are decoded as UTF-8 whatever the device's default charset is.
        return new String(buffer, "UTF-8");
    }

    /**
     * Needs a live Activity, because the WebView, the dialog, the contact form and the shake
     * animation are all built on it.
     */
    public static void showHtmlDialog(final Activity activity, String htmlContent) {

        WebView htmlView = new WebView(activity);
        htmlView.getSettings().setSupportZoom(false);
        htmlView.getSettings().setBuiltInZoomControls(false);
        htmlView.setWebChromeClient(new WebChromeClient());

        // Support for HTML5
        htmlView.getSettings().setJavaScriptEnabled(true);
        htmlView.getSettings().setLoadsImagesAutomatically(true);

        // Support for Popup
        htmlView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        // Support for file:// mashup
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            htmlView.getSettings().setAllowUniversalAccessFromFileURLs(true);
            htmlView.getSettings().setAllowFileAccessFromFileURLs(true);
        }
        // Loads the HTML string itself rather than fetching a URL, with an empty base URL and no
        // history URL.
        htmlView.loadDataWithBaseURL("", htmlContent, "text/html", "UTF-8", null);

        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        alert.setView(htmlView);
        // OK only closes the dialog.
        alert.setPositiveButton(activity.getString(R.string.ok), (dialog, id) -> dialog.dismiss());
        alert.setNegativeButton(activity.getString(R.string.email_us),
                (dialog, id) -> {
                    // ACTION_SENDTO with a mailto: URI limits the chooser to apps that handle
                    // mail.
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    // NEW_TASK is required because the chooser is started from the application
                    // context rather than the Activity; the same flags are set again on the
                    // chooser intent below.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // Recipient and subject go through Uri.encode, but the body does not, because
                    // getEncodedAppInfo already returns text whose line breaks are percent-encoded
                    // as %0D%0A.
                    intent.setData(Uri.parse("mailto:" + Uri.encode(activity.getApplicationContext().getString(R.string.contact_email)) + "?subject=" + Uri.encode(getAppName(activity.getApplicationContext())) + "&body=" + getEncodedAppInfo(activity.getApplicationContext())));
                    final Intent chooserIntent = Intent.createChooser(intent, "Send mail...");
                    chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.getApplicationContext().startActivity(chooserIntent);
                    // The HTML dialog closes once the chooser has been started.
                    dialog.dismiss();

                });
        // Neutral button: opens the contact form
        // Builds a full-screen contact form dialog, wires its buttons, then closes this HTML
        // dialog.
        alert.setNeutralButton(activity.getString(R.string.contact_us), (dialog, id)  -> {

                    // Loaded once here and handed to ContactSubmitListener, which plays it on
                    // whichever view fails validation.
                    Animation shake = AnimationUtils.loadAnimation(activity, R.anim.one_shake);

                    final Dialog dialogContactUs = new Dialog(activity);
                    dialogContactUs.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialogContactUs.setContentView(R.layout.dialog_contact);
                    dialogContactUs.setCancelable(true);
                    // The form window's current attributes are copied and widened to MATCH_PARENT
                    // in both directions; the copy is applied only after show() further down,
                    // which makes the form fill the screen.
                    final WindowManager.LayoutParams qlp = new WindowManager.LayoutParams();
                    qlp.copyFrom(dialogContactUs.getWindow().getAttributes());
                    qlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    qlp.height = WindowManager.LayoutParams.MATCH_PARENT;
                    AppCompatSpinner querySpinner = (AppCompatSpinner) dialogContactUs.findViewById(R.id.spinnerQueryType);

                    final ProgressBar contactProgressBar = (ProgressBar) dialogContactUs.findViewById(R.id.contactProgress);
                    final ScrollView contactForm = (ScrollView) dialogContactUs.findViewById(R.id.scrollViewContactForm);
                    final AppCompatEditText contactName = (AppCompatEditText) dialogContactUs.findViewById(R.id.editTextContactName);
                    final AppCompatEditText contactEmail = (AppCompatEditText) dialogContactUs.findViewById(R.id.editTextContactEmail);
                    final AppCompatEditText contactMsg = (AppCompatEditText) dialogContactUs.findViewById(R.id.editTextContactMsg);
                    final AppCompatEditText contactPhone = (AppCompatEditText) dialogContactUs.findViewById(R.id.editTextContactPhone);
                    // The same array backs the spinner and is passed to ContactSubmitListener, so
                    // a selected position indexes straight back to the text shown.
                    final String[] queryService = activity.getResources().getStringArray(R.array.query_type);
                    final ArrayAdapter serverSpinnerAdapter = new ArrayAdapter<>(
                            activity,
                            R.layout.simple_spinner_item,
                            queryService
                    );
                    serverSpinnerAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                    querySpinner.setAdapter(serverSpinnerAdapter);
                    // Position 0 starts selected, and ContactSubmitListener rejects position 0, so
                    // the user must pick another entry before the form submits.
                    querySpinner.setSelection(0);

                    // Its callbacks are empty; the selection is read only when Submit is pressed.
                    querySpinner.setOnItemSelectedListener(new QuerySpinnerListener());

                    Button dialogButtonSubmitOK = (Button) dialogContactUs.findViewById(R.id.btnSubmit);
                    // validate the form and send the mail
                    dialogButtonSubmitOK.setOnClickListener(new ContactSubmitListener(contactName, contactEmail,
                            contactMsg, contactPhone, querySpinner, shake, activity, contactForm, contactProgressBar,
                            queryService, dialogContactUs));
                    View dialogButtonCancel = dialogContactUs.findViewById(R.id.btnCancel);
                    // if button is clicked, close the custom dialog
                    dialogButtonCancel.setOnClickListener(new DismissDialogListener(dialogContactUs));

                    dialogContactUs.show();
                    Window window = dialogContactUs.getWindow();
                    window.setAttributes(qlp);
                    // The HTML dialog closes once the contact form is on screen, so only one of
                    // the two remains.
                    dialog.dismiss();
                });
        AlertDialog aDialog = alert.create();
        // An AlertDialog's buttons exist only once it is shown, so the text colours are set in the
        // show listener; the contact button gets the positive colour, and OK and email get the
        // neutral one.
        aDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                aDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(activity, R.color.color_btn_neutral_text));
                aDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(activity, R.color.color_btn_neutral_text));
                aDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(ContextCompat.getColor(activity, R.color.color_btn_positive_text));
            }
        });

        aDialog.show();
    }

    /**
     * Pins intent to the first activity, among all that can handle it, whose lowercased package
     * name starts with packagePrefix. Returns true when a package was set; otherwise returns false
     * and leaves intent untouched. The prefix itself is not lowercased, so it must be given in
     * lower case; for example "com.example" matches "com.example.mail", and the loop stops there.
     */
    public static boolean setPreferredPackage(Context context, Intent intent, String packagePrefix) {
        List<ResolveInfo> otherAppsList = context.getPackageManager().queryIntentActivities(intent, 0);

        boolean append = false;
        for (ResolveInfo info : otherAppsList) {
            if (info.activityInfo.packageName.toLowerCase().startsWith(packagePrefix)) {
                intent.setPackage(info.activityInfo.packageName);
                append = true;
                break;
            }
        }
        return append;
    }

    /**
     * Null or empty input returns false before the pattern runs; otherwise the whole text must
     * match Android's EMAIL_ADDRESS pattern, so leading or trailing spaces make it fail.
     */
    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Starts OASyncService with an explicit intent; repeated calls send another start request to
     * the running service rather than creating a second instance.
     */
    public static void startSyncService(Context context) {
        // Start OASyncService
        Intent syncIntent = new Intent(context, OASyncService.class);
        context.startService(syncIntent);
    }

    /**
     * Returns true as soon as the active network reports connected or connecting. Otherwise it
     * falls back to checking that Wi-Fi is enabled and the Wi-Fi network's state is CONNECTED. Any
     * exception is logged and the result is false.
     */
    public static boolean isNetworkAvailable(Context context) {
        try {

            ConnectivityManager connectivity = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
                if (activeNetwork != null) {
                    boolean isConnected = activeNetwork.isConnectedOrConnecting();
                    if (isConnected)
                        return isConnected;
                }
            }
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            android.net.NetworkInfo.State wifiState = connectivity.getNetworkInfo(
                    ConnectivityManager.TYPE_WIFI).getState();

            // The state is compared by its enum name, ignoring case, so CONNECTING does not count
            // in this fallback.
            if (wifi.isWifiEnabled()
                    && wifiState.toString().equalsIgnoreCase("CONNECTED"))
                return true; // Wi-Fi
            else return false; // No Network Enabled
        } catch (Exception e) {
            Log.e("Network Avail Error", e.getMessage());
        }
        return false;
    }

    /**
     * Shared by every call to getInstalledPackageNames: callers receive this same list object, so
     * a later call clears and refills what an earlier caller holds.
     */
    private static List<String> packageNames = new ArrayList<String>();

    /**
     * Rebuilds the shared list from all installed applications. If the package manager throws, the
     * exception is swallowed, and the list returned holds whatever was added before the failure,
     * possibly nothing.
     */
    public static List<String> getInstalledPackageNames(Context context) {

        try {
            packageNames.clear();
            if (packageNames.size() > 1) {
                return packageNames;
            }
            List<ApplicationInfo> appsInPkg = context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
            for (ApplicationInfo ai : appsInPkg) {
                packageNames.add(ai.packageName);
            }
        } catch (Exception e) {
        }
        return packageNames;
    }

    public static String getAppName(Context context) {

        String appName = context.getApplicationContext().getResources().getString(R.string.app_name);
        return appName;
    }

    /**
     * Builds the device and package report for a mailto body. Lines are joined with %0D%0A, an
     * already percent-encoded CR LF, so the result can be appended to a mailto URI as it is. If
     * the package lookup fails, the version, install and update lines are left out and the base
     * lines are still returned.
     */
    public static String getEncodedAppInfo(Context context) {

        String appPkg      = context.getApplicationContext().getPackageName();
        String appBrand    = Build.BRAND;
        String appModel    = Build.MODEL;
        String appTimezone = DeviceInfo.getTimeZoneId();
        String appSysVer = Build.VERSION.RELEASE;
        String appSdkVer = String.valueOf(Build.VERSION.SDK_INT);

        // Get Version Code & Other Info
        String appInfoStr =  "APP_NAME : " + getAppName(context) + "%0D%0A" +
                             "APP_PKG : " + appPkg + "%0D%0A" +
                             "DEVICE_BRAND : " + appBrand + "%0D%0A" +
                             "DEVICE_MODEL : " + appModel + "%0D%0A" +
                             "DEVICE_TIMEZONE : " + appTimezone + "%0D%0A" +
                             "OS_VERSION : " + appSysVer + "%0D%0A" +
                             "OS_VERSION_SDK : " + appSdkVer;

        PackageManager manager = context.getApplicationContext().getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(
                    context.getApplicationContext().getPackageName(), 0);
            String appVerCode = "";

            // From Android P the long version code is read; older releases only have the int
            // versionCode field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                appVerCode = String.valueOf(info.getLongVersionCode());
            } else {
                appVerCode = String.valueOf(info.versionCode);
            }
            appInfoStr += "%0D%0A" + "APP_VERSIONCODE:" + appVerCode;
            appInfoStr += "%0D%0A" + "VERSION_NAME:" + info.versionName;
            // firstInstallTime and lastUpdateTime are milliseconds since the epoch, written as raw
            // numbers.
            appInfoStr += "%0D%0A" + "FIRST_INSTALL:" + info.firstInstallTime;
            appInfoStr += "%0D%0A" + "LAST_UPDATE:" + info.lastUpdateTime;
        } catch (Exception e2) { }
        // Three encoded line breaks are always appended: after the version lines, or directly
        // after OS_VERSION_SDK when the lookup failed.
        appInfoStr += "%0D%0A";
        appInfoStr += "%0D%0A";
        appInfoStr += "%0D%0A";
        return appInfoStr;
    }

    /**
     * Same report as getEncodedAppInfo but with newline separators and no trailing breaks;
     * ContactSubmitListener stores it in ContactInfo.
     */
    public static String getAppInfoText(Context context) {

        String appPkg      = context.getApplicationContext().getPackageName();
        String appBrand    = android.os.Build.BRAND;
        String appModel    = android.os.Build.MODEL;
        String appTimezone = DeviceInfo.getTimeZoneId();
        String appSysVer = android.os.Build.VERSION.RELEASE;
        String appSdkVer = String.valueOf(Build.VERSION.SDK_INT);

        // Get Version Code & Other Info
        String appInfoStr =  "APP_NAME : " + getAppName(context)  + "\n" +
                             "APP_PKG : " + appPkg                + "\n" +
                             "DEVICE_BRAND : " + appBrand         + "\n" +
                             "DEVICE_MODEL : " + appModel         + "\n" +
                             "DEVICE_TIMEZONE : " + appTimezone   + "\n" +
                             "OS_VERSION : " + appSysVer          + "\n" +
                             "OS_VERSION_SDK : " + appSdkVer;

        PackageManager manager = context.getApplicationContext().getPackageManager();
        PackageInfo info = null;


        try {
            info = manager.getPackageInfo(
                    context.getApplicationContext().getPackageName(), 0);

            String appVerCode = "";

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                appVerCode = String.valueOf(info.getLongVersionCode());
            } else {
                appVerCode = String.valueOf(info.versionCode);
            }

            appInfoStr += "\n" + "APP_VERSIONCODE:" + appVerCode;
            appInfoStr += "\n" + "VERSION_NAME:" + info.versionName;
            appInfoStr += "\n" + "FIRST_INSTALL:" + info.firstInstallTime;
            appInfoStr += "\n" + "LAST_UPDATE:" + info.lastUpdateTime;
        } catch (Exception e2) { }

        return appInfoStr;
    }

    /**
     * Same report with <br/> separators, for the HTML body that the contact form sends; the caller
     * percent-encodes it, not this method.
     */
    public static String getAppInfoHtml(Context context) {

        String appPkg      = context.getApplicationContext().getPackageName();
        String appBrand    = Build.BRAND;
        String appModel    = Build.MODEL;
        String appTimezone = DeviceInfo.getTimeZoneId();
        String appSysVer = Build.VERSION.RELEASE;
        String appSdkVer = String.valueOf(Build.VERSION.SDK_INT);

        // Get Version Code & Other Info
        String appInfoStr =  "APP_NAME : " + getAppName(context)  + "<br/>" +
                "APP_PKG : " + appPkg                + "<br/>" +
                "DEVICE_BRAND : " + appBrand         + "<br/>" +
                "DEVICE_MODEL : " + appModel         + "<br/>" +
                "DEVICE_TIMEZONE : " + appTimezone   + "<br/>" +
                "OS_VERSION : " + appSysVer          + "<br/>" +
                "OS_VERSION_SDK : " + appSdkVer;

        PackageManager manager = context.getApplicationContext().getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(
                    context.getApplicationContext().getPackageName(), 0);
            String appVerCode = "";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                appVerCode = String.valueOf(info.getLongVersionCode());
            } else {
                appVerCode = String.valueOf(info.versionCode);
            }
            appInfoStr += "<br/>" + "APP_VERSIONCODE:" + appVerCode;
            appInfoStr += "<br/>" + "VERSION_NAME:" + info.versionName;
            appInfoStr += "<br/>" + "FIRST_INSTALL:" + info.firstInstallTime;
            appInfoStr += "<br/>" + "LAST_UPDATE:" + info.lastUpdateTime;
        } catch (Exception e2) { }

        return appInfoStr;
    }

}
