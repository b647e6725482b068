// Stand-in for Google's native ad templates, written for this app: no ad service is built in.
package com.google.android.ads.nativetemplates;

/**
 * Colors and fonts for a TemplateView. The app uses the default style, which sets nothing.
 */
public final class NativeTemplateStyle {

    private NativeTemplateStyle() {
    }

    public static final class Builder {
        public NativeTemplateStyle build() {
            return new NativeTemplateStyle();
        }
    }
}
