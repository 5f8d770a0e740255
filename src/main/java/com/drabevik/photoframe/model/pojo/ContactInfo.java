/*
 * Carries the text of a contact or feedback message (query, name, email, message, phone and app
 * details) between Android components as a Parcelable, and to or from JSON through Gson. Each
 * field is a String. The no-argument constructor fills every field with an empty string, and the
 * Parcel constructor reads the fields back in the exact order writeToParcel wrote them.
 */
package com.drabevik.photoframe.model.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ContactInfo implements Parcelable {

    /**
     * Factory the framework uses to rebuild instances from a Parcel; createFromParcel delegates to
     * the Parcel constructor.
     */
    public static final Creator<ContactInfo> CREATOR = new Creator<ContactInfo>() {
        @Override
        public ContactInfo createFromParcel(Parcel in) {
            return new ContactInfo(in);
        }

        @Override
        public ContactInfo[] newArray(int size) {
            return new ContactInfo[size];
        }
    };
    /**
     * Gson writes and reads these numbered keys in place of the field names, so changing one
     * changes the JSON shape that any reader expects.
     */
    @SerializedName(value = "1. Query")
    private String userQuery;
    @SerializedName(value = "2. UserName")
    private String userName;
    @SerializedName(value = "3. UserEmail")
    private String userEmail;
    @SerializedName(value = "4. UserMessage")
    private String userMessage;
    @SerializedName(value = "5. UserPhone")
    private String userPhone;
    @SerializedName(value = "6. AppInfo")
    private String appInfo;

    public ContactInfo() {
        userQuery = "";
        userName = "";
        userEmail = "";
        userMessage = "";
        userPhone = "";
        appInfo = "";
    }

    /**
     * Reads six strings in the same sequence writeToParcel writes them. Adding, removing or
     * reordering a field in one method without the other shifts every later value into the wrong
     * field.
     */
    protected ContactInfo(Parcel in) {
        userQuery = in.readString();
        userName = in.readString();
        userEmail = in.readString();
        userMessage = in.readString();
        userPhone = in.readString();
        appInfo = in.readString();
    }

    /**
     * Zero reports that the parcelled content holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getAppInfo() {
        return appInfo;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public String getUserMessage() {
        return userMessage;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public String getUserQuery() {
        return userQuery;
    }

    public void setAppInfo(String appInfo) {
        this.appInfo = appInfo;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public void setUserMessage(String userMessage) {
        this.userMessage = userMessage;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public void setUserQuery(String userQuery) {
        this.userQuery = userQuery;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userQuery);
        dest.writeString(userName);
        dest.writeString(userEmail);
        dest.writeString(userMessage);
        dest.writeString(userPhone);
        dest.writeString(appInfo);
    }
}
