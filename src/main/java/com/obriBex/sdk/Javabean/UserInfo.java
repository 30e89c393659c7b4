/*
 * Carries one payment order's details as strings and can be passed between Android components as a
 * Parcelable. writeToParcel writes the fields one by one, and the Parcel constructor, called
 * through CREATOR, reads them back in the same order. getUserinfoInstance offers a lazily created
 * shared object, separate from any object built with new or rebuilt from a parcel.
 */
package com.obriBex.sdk.Javabean;

import android.os.Parcel;
import android.os.Parcelable;

import com.obriBex.sdk.StringDecryptor;

public class UserInfo implements Parcelable {
    /**
     * Shared object returned by getUserinfoInstance; it stays null until the first call.
     */
    private static UserInfo mInstance;
    public String productId;
    public String orderId;
    public String serverId;
    public String payTime;
    public String orderMoney;
    public String userId;
    public String roleId;
    public String payId;
    public String optorId;
    public String roleLevel;
    public String extra;
    public String paySige;
    public String googleOrderId;

    public UserInfo() {
    }

    public String getExtra() {
        return this.extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getPaySige() {
        return this.paySige;
    }

    public void setPaySige(String paySige) {
        this.paySige = paySige;
    }

    public String getGoogleOrderId() {
        return this.googleOrderId;
    }

    public void setGoogleOrderId(String googleOrderId) {
        this.googleOrderId = googleOrderId;
    }

    public String getPayId() {
        return this.payId;
    }

    public void setPayId(String payId) {
        this.payId = payId;
    }

    public String getOptorId() {
        return this.optorId;
    }

    public void setOptorId(String optorId) {
        this.optorId = optorId;
    }

    /**
     * Creates the shared object on the first call and returns that same object on every later
     * call, so a value set through it is seen by every caller.
     */
    public static UserInfo getUserinfoInstance() {
        if (mInstance == null) {
            mInstance = new UserInfo();
        }

        return mInstance;
    }

    public String getRoleLevel() {
        return this.roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getProductId() {
        return this.productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getOrderId() {
        return this.orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getServerId() {
        return this.serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getPayTime() {
        return this.payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getOrderMoney() {
        return this.orderMoney;
    }

    public void setOrderMoney(String orderMoney) {
        this.orderMoney = orderMoney;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRoleId() {
        return this.roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    @Override
    public String toString() {
        // Builds a labelled dump of all thirteen fields in declaration order; string concatenation
        // turns a null field into the word null.
        return StringDecryptor.decrypt("") + this.productId + '\'' + StringDecryptor.decrypt("") + this.orderId + '\'' + StringDecryptor.decrypt("") + this.serverId + '\'' + StringDecryptor.decrypt("") + this.payTime + StringDecryptor.decrypt("") + this.orderMoney + '\'' + StringDecryptor.decrypt("") + this.userId + '\'' + StringDecryptor.decrypt("") + this.roleId + '\'' + StringDecryptor.decrypt("") + this.payId + '\'' + StringDecryptor.decrypt("") + this.optorId + '\'' + StringDecryptor.decrypt("") + this.roleLevel + '\'' + StringDecryptor.decrypt("") + this.extra + '\'' + StringDecryptor.decrypt("") + this.paySige + '\'' + StringDecryptor.decrypt("") + this.googleOrderId + '\'' + '}';
    }

    /**
     * Zero means the parcel holds no file descriptors, which fits because only strings are
     * written.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Writes thirteen strings in a fixed order, and the Parcel constructor reads them back by
     * position. Any field added, removed or moved here must change there the same way, or values
     * land in the wrong fields. A null field is written as null and read back as null.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.productId);
        dest.writeString(this.orderId);
        dest.writeString(this.serverId);
        dest.writeString(this.payTime);
        dest.writeString(this.orderMoney);
        dest.writeString(this.userId);
        dest.writeString(this.roleId);
        dest.writeString(this.payId);
        dest.writeString(this.optorId);
        dest.writeString(this.roleLevel);
        dest.writeString(this.extra);
        dest.writeString(this.paySige);
        dest.writeString(this.googleOrderId);
    }

    /**
     * Reads the strings in exactly the order writeToParcel wrote them; it is reached only through
     * CREATOR.
     */
    protected UserInfo(Parcel in) {
        this.productId = in.readString();
        this.orderId = in.readString();
        this.serverId = in.readString();
        this.payTime = in.readString();
        this.orderMoney = in.readString();
        this.userId = in.readString();
        this.roleId = in.readString();
        this.payId = in.readString();
        this.optorId = in.readString();
        this.roleLevel = in.readString();
        this.extra = in.readString();
        this.paySige = in.readString();
        this.googleOrderId = in.readString();
    }

    /**
     * Android finds this public static CREATOR field by name when it rebuilds UserInfo objects
     * from a parcel.
     */
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        // Returns an array of the given size with every slot null, for the framework to fill.
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
