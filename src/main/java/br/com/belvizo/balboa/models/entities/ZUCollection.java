/*
 * Holds one catalogue collection read from a JSON object, and flattens it into and out of an
 * Android Parcel so it can travel between components. The JSON constructor and the Parcel
 * constructor fill the same seven fields, and writeToParcel and the Parcel constructor must keep
 * the same field order. Product counts are not stored here; they are asked of the product manager
 * singleton by collection id.
 */
package br.com.belvizo.balboa.models.entities;

import android.os.Parcel;
import android.os.Parcelable;

import br.com.belvizo.balboa.models.managers.ZUProductManager;

import org.json.JSONObject;

public class ZUCollection implements Parcelable {

    public String collectionID;
    public String name;
    public String language;
    public int order;
    public String group;
    public String urlPrefix;
    public String collectionFullPriceID;

    /**
     * Reads the keys in the order below. The first missing or mistyped key throws and is printed,
     * leaving that field and every later one at null or 0. For example, no "group" key leaves
     * group, urlPrefix and collectionFullPriceID null.
     */
    public ZUCollection(JSONObject dictionary) {
        try {
            this.collectionID = dictionary.getString("collectionid");
            this.name = dictionary.getString("name");
            this.language = dictionary.getString("language");
            this.order = dictionary.getInt("order");
            this.group = dictionary.getString("group");
            this.urlPrefix = dictionary.getString("urlprefix");
            this.collectionFullPriceID = dictionary.getString("fullpriceid");

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public String getCollectionID() {
        return collectionID;
    }

    public String getName() {
        return name;
    }

    public String getLanguage() {
        return language;
    }

    public int getOrder() {
        return order;
    }

    public String getGroup() {
        return group;
    }

    public String getUrlPrefix() {
        return urlPrefix;
    }

    public String getCollectionFullPriceID() {
        return collectionFullPriceID;
    }

    /**
     * Counts by collectionID against the manager's product list; withFree false skips free
     * products.
     */
    public int getTotalProducts(boolean withFree) {
        return ZUProductManager.getInstance().totalProductsWithFreeProducts(collectionID, withFree);
    }



    /////////////////////////////////////////////////////////////////////////////////////////////////
    /////                               Parcelable                                               ///
    ///////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Values are written with no tags, so this order must match the reads in the Parcel
        // constructor exactly.
        dest.writeString(this.collectionID);
        dest.writeString(this.name);
        dest.writeString(this.language);
        dest.writeInt(this.order);
        dest.writeString(this.group);
        dest.writeString(this.urlPrefix);
        dest.writeString(this.collectionFullPriceID);
    }

    protected ZUCollection(Parcel in) {
        this.collectionID = in.readString();
        this.name = in.readString();
        this.language = in.readString();
        this.order = in.readInt();
        this.group = in.readString();
        this.urlPrefix = in.readString();
        this.collectionFullPriceID = in.readString();
    }

    /**
     * Parcelable needs this: Android uses it to rebuild instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<ZUCollection> CREATOR = new Parcelable.Creator<ZUCollection>() {
        @Override
        public ZUCollection createFromParcel(Parcel source) {
            return new ZUCollection(source);
        }

        @Override
        public ZUCollection[] newArray(int size) {
            return new ZUCollection[size];
        }
    };
}
