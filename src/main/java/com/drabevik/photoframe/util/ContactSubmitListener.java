/*
 * Handles the Submit button of the contact form built in AppUtil.showHtmlDialog, which passes in
 * the form's views, the shake animation, the query texts and the dialog itself. Checks run in a
 * fixed order: query type, name, email, then message. The first failure shakes that view and shows
 * a toast, sets an error on the field unless it is the spinner, and stops the later checks. When
 * all checks pass, the progress bar replaces the form, a ContactInfo is filled and a mail chooser
 * opens with the HTML app report, then the dialog is dismissed.
 */
package com.drabevik.photoframe.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;

import com.drabevik.photoframe.model.pojo.ContactInfo;
import com.rsnapp.garden_frame_photo.R;

final class ContactSubmitListener implements View.OnClickListener {
    final AppCompatSpinner querySpinner;
    final AppCompatEditText contactName;
    final AppCompatEditText contactEmail;
    final AppCompatEditText contactMsg;
    final AppCompatEditText contactPhone;
    final Animation shake;
    /**
     * Must be the same array that backs querySpinner's adapter, so a position maps to its text.
     */
    final String[] queryService;
    final Dialog dialogContactUs;
    final ScrollView contactForm;
    final ProgressBar contactProgressBar;
    /**
     * Used for strings and toasts and to start the chooser, mostly through its application
     * context.
     */
    final Context context;

    ContactSubmitListener(AppCompatEditText contactName, AppCompatEditText contactEmail, AppCompatEditText contactMsg, AppCompatEditText contactPhone,
                          AppCompatSpinner querySpinner, Animation shake, Context context, ScrollView contactForm, ProgressBar contactProgressBar,
                          String[] queryService, Dialog dialogContactUs) {
        this.contactName = contactName;
        this.contactEmail = contactEmail;
        this.contactMsg = contactMsg;
        this.contactPhone = contactPhone;
        this.querySpinner = querySpinner;
        this.shake = shake;
        this.context = context;
        this.contactForm = contactForm;
        this.contactProgressBar = contactProgressBar;
        this.queryService = queryService;
        this.dialogContactUs = dialogContactUs;
    }

    @Override
    public final void onClick(View view) {
        String nameStr = this.contactName.getText().toString();
        String emailStr = this.contactEmail.getText().toString();
        String msgStr = this.contactMsg.getText().toString();
        String phoneStr = this.contactPhone.getText().toString();
        // Position 0 is the entry AppUtil preselects, and it counts as no query type chosen.
        if (this.querySpinner.getSelectedItemPosition() == 0) {
            this.querySpinner.startAnimation(this.shake);
            Toast.makeText(this.context.getApplicationContext(), this.context.getResources().getString(R.string.select_query_txt), Toast.LENGTH_SHORT).show();
        } else if (nameStr.length() == 0) {
            this.contactName.startAnimation(this.shake);
            Toast.makeText(this.context.getApplicationContext(), this.context.getResources().getString(R.string.warning_name), Toast.LENGTH_SHORT).show();
            this.contactName.setError(this.context.getResources().getString(R.string.warning_name));
        } else {
            // Clears a name error left from an earlier failed submit, now that a name is present.
            this.contactName.setError(null);
            // Email is required, unlike phone; any text that fails AppUtil.isValidEmail takes the
            // else branch below.
            if (emailStr.length() != 0 && AppUtil.isValidEmail(emailStr)) {
                this.contactEmail.setError(null);
                if (msgStr.length() == 0) {
                    this.contactMsg.startAnimation(this.shake);
                    Toast.makeText(this.context.getApplicationContext(), this.context.getResources().getString(R.string.warning_msg), Toast.LENGTH_SHORT).show();
                    this.contactMsg.setError(this.context.getResources().getString(R.string.warning_msg));
                } else {
                    this.contactMsg.setError(null);
                    // INVISIBLE rather than GONE keeps the form's space in the layout while the
                    // progress bar shows.
                    this.contactForm.setVisibility(View.INVISIBLE);
                    this.contactProgressBar.setVisibility(View.VISIBLE);
                    String queryStr = this.queryService[this.querySpinner.getSelectedItemPosition()];
                    ContactInfo contactInfo = new ContactInfo();
                    contactInfo.setUserQuery(queryStr);
                    contactInfo.setUserName(nameStr);
                    contactInfo.setUserEmail(emailStr);
                    contactInfo.setUserMessage(msgStr);
                    contactInfo.setUserPhone(phoneStr);
                    // ContactInfo keeps the plain-text report, while the mail body below uses the
                    // HTML one.
                    contactInfo.setAppInfo(AppUtil.getAppInfoText(this.context));
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    // NEW_TASK is needed because the chooser is started from the application
                    // context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // The subject is the app name followed by "__Query: " and the chosen text, so
                    // query "Feedback" gives "<app name>__Query: Feedback". The body lists Mail,
                    // Name, Phone (left out when empty) and Message lines, each ending in <br/>,
                    // followed by the HTML report; the whole body is percent-encoded once.
                    intent.setData(Uri.parse("mailto:" + Uri.encode(this.context.getApplicationContext().getString(R.string.contact_email)) + "?subject=" + Uri.encode(AppUtil.getAppName(this.context.getApplicationContext()) + String.format("__Query: %s", contactInfo.getUserQuery())) + "&body=" + Uri.encode(String.format("Mail: %s<br/>", contactInfo.getUserEmail()) + String.format("Name: %s<br/>", contactInfo.getUserName()) + (contactInfo.getUserPhone().isEmpty() ? "" : String.format("Phone: %s<br/>", contactInfo.getUserPhone())) + String.format("Message: %s<br/>", contactInfo.getUserMessage()) + AppUtil.getAppInfoHtml(this.context.getApplicationContext()))));
                    Intent chooserIntent = Intent.createChooser(intent, "Send mail...");
                    chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    this.context.getApplicationContext().startActivity(chooserIntent);
                    // The form dialog closes right after the chooser starts.
                    this.dialogContactUs.dismiss();
                }
            } else {
                this.contactEmail.startAnimation(this.shake);
                Toast.makeText(this.context.getApplicationContext(), this.context.getResources().getString(R.string.warning_email), Toast.LENGTH_SHORT).show();
                this.contactEmail.setError(this.context.getResources().getString(R.string.warning_email));
            }

        }
    }
}
