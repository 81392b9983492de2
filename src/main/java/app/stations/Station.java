/*
 * Describes a radio station for lists by ids, name, icon, sort order, quality and favourite flag.
 * It is built through StationBuilder and passed between components as a Parcelable. Parcelling
 * writes every field but the icon, so an unparcelled Station has a null icon until withIcon sets
 * one. The with* methods and toggleFavorite change the object in place and return it for chaining.
 */
package app.stations;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

public class Station implements Parcelable {
    public static final Parcelable.Creator<Station> CREATOR = new Parcelable.Creator<Station>() {
        @Override
        public Station createFromParcel(Parcel source) {
            return new Station(source);
        }

        @Override
        public Station[] newArray(int size) {
            return new Station[size];
        }
    };
    private int categoryId;
    private Drawable icon;
    private int id;
    private boolean favorite;
    private String name;
    private int order;
    /**
     * Defaults to 1 in both the builder and the Parcel constructor; there is no getter for it.
     */
    private int quality;

    public Station(int id, int categoryId, String name, Drawable icon, int order, int quality, boolean isFavorite) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.order = order;
        this.quality = quality;
        this.favorite = isFavorite;
        this.categoryId = categoryId;
    }

    public int getCategoryId() {
        return this.categoryId;
    }

    public Drawable getIcon() {
        return this.icon;
    }

    public String getName() {
        return this.name;
    }

    public int getOrder() {
        return this.order;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isFavorite() {
        return this.favorite;
    }

    /**
     * Mutates this instance rather than copying it, so every holder of the reference sees the
     * change.
     */
    public Station withIcon(Drawable drawable) {
        this.icon = drawable;
        return this;
    }

    public Station withQuality(int quality) {
        this.quality = quality;
        return this;
    }

    public Station withFavorite(boolean isFavorite) {
        this.favorite = isFavorite;
        return this;
    }

    /**
     * true ^ isFavorite() flips the flag on this instance.
     */
    public Station toggleFavorite() {
        withFavorite(true ^ isFavorite());
        return this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the reads in the Parcel constructor exactly, as a plain
        // Parcel carries no field tags: id, categoryId, name, quality, favorite, order.
        dest.writeInt(this.id);
        dest.writeInt(this.categoryId);
        dest.writeString(this.name);
        dest.writeInt(this.quality);
        // The boolean travels as one byte, 1 or 0, and any nonzero byte reads back as true.
        dest.writeByte(this.favorite ? (byte) 1 : 0);
        dest.writeInt(this.order);
    }

    protected Station(Parcel in) {
        this.quality = 1;
        this.id = in.readInt();
        this.categoryId = in.readInt();
        this.name = in.readString();
        this.quality = in.readInt();
        this.favorite = in.readByte() != 0;
        this.order = in.readInt();
    }

    /**
     * Collects fields, with order defaulting to 3 and quality to 1, until build creates the
     * Station.
     */
    public static class StationBuilder {
        private int categoryId;
        private Drawable icon;
        private int id;
        private String name;
        private boolean favorite;
        private int order = 3;
        private int quality = 1;
        private int extra;

        /**
         * Each call makes a new Station from the builder's current values, so one builder can
         * produce several stations.
         */
        public Station build() {
            return new Station(this.id, this.categoryId, this.name, this.icon, this.order, this.quality, this.favorite);
        }

        public StationBuilder withCategoryId(int categoryId) {
            this.categoryId = categoryId;
            return this;
        }

        public StationBuilder withIcon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        public StationBuilder withName(String name) {
            this.name = name;
            return this;
        }

        public StationBuilder withExtra(int extra) {
            this.extra = extra;
            return this;
        }

        public StationBuilder withQuality(int quality) {
            this.quality = quality;
            return this;
        }

        public StationBuilder withId(int id) {
            this.id = id;
            return this;
        }

        public StationBuilder withFavorite(boolean favorite) {
            this.favorite = favorite;
            return this;
        }

        public StationBuilder withOrder(int order) {
            this.order = order;
            return this;
        }
    }
}
