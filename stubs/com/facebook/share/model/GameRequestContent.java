// Stand-in for the Facebook Android SDK (its sign-in service and Graph API are not rebuilt here): called members only.
package com.facebook.share.model;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class GameRequestContent {
    public static final String EXTRA_RECIPIENTS = "to";
    private final Builder builder;

    public enum Filters {
        APP_NON_USERS
    }

    /**
     * Keeps the builder itself, so later builder calls change content already built; the Facebook
     * SDK copies the values when building.
     */
    private GameRequestContent(Builder builder) {
        this.builder = builder;
    }

    public void writeTo(Intent intent) {
        intent.putExtra("title", builder.title);
        intent.putExtra("message", builder.message);
        if (builder.recipients != null) {
            intent.putStringArrayListExtra(EXTRA_RECIPIENTS, new ArrayList<>(builder.recipients));
        }
        if (builder.filters != null) {
            intent.putExtra("filters", builder.filters.name());
        }
    }

    public static class Builder {
        private String message;
        private String title;
        private List<String> recipients;
        private Filters filters;

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setRecipients(List<String> recipients) {
            this.recipients = recipients;
            return this;
        }

        public Builder setFilters(Filters filters) {
            this.filters = filters;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(this);
        }
    }
}
