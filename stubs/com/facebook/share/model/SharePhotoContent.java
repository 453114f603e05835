// Stand-in for the Facebook Android SDK (its sign-in service and Graph API are not rebuilt here): called members only.
// writeTo puts each photo (its bitmap, else its image URL) in the extra "photos".
package com.facebook.share.model;

import android.content.Intent;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class SharePhotoContent extends ShareContent {
    public static final String EXTRA_PHOTOS = "photos";
    private final List<SharePhoto> photos;

    private SharePhotoContent(List<SharePhoto> photos) {
        this.photos = photos;
    }

    @Override
    public void writeTo(Intent intent) {
        ArrayList<Parcelable> images = new ArrayList<>();
        for (SharePhoto photo : photos) {
            images.add(photo.image());
        }
        intent.putParcelableArrayListExtra(EXTRA_PHOTOS, images);
    }

    public static class Builder {
        private final List<SharePhoto> photos = new ArrayList<>();

        public Builder addPhoto(SharePhoto photo) {
            photos.add(photo);
            return this;
        }

        public Builder setPhotos(List<SharePhoto> photos) {
            this.photos.clear();
            this.photos.addAll(photos);
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent(new ArrayList<>(photos));
        }
    }
}
