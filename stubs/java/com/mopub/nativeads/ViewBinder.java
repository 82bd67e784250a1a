/*
 * Stand-in for MoPub's native layout ids (com.mopub.nativeads.ViewBinder). The stand-in native ad makes
 * its own view, so the ids are not kept.
 */
package com.mopub.nativeads;

public class ViewBinder {

    public static class Builder {
        public Builder(int layoutId) {
        }

        public Builder iconImageId(int id) {
            return this;
        }

        public Builder mainImageId(int id) {
            return this;
        }

        public Builder titleId(int id) {
            return this;
        }

        public Builder textId(int id) {
            return this;
        }

        public Builder callToActionId(int id) {
            return this;
        }

        public Builder privacyInformationIconImageId(int id) {
            return this;
        }

        /**
         * All ids are dropped; the SDK's binder keeps them.
         */
        public ViewBinder build() {
            return new ViewBinder();
        }
    }
}
