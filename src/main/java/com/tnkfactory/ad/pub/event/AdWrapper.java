/*
 * Maps an AdItem to a wrapper by its runtime type, and each wrapper builds the matching
 * AdComponent session from that item and a cookie string. wrap tests interstitial, native, banner
 * and then feed, in that order, so the first match wins. Any other type gets DefaultWrapper, whose
 * session is null, so callers of createSession must handle null.
 */
package com.tnkfactory.ad.pub.event;

import com.tnkfactory.ad.AdItem;
import com.tnkfactory.ad.BannerAdView;
import com.tnkfactory.ad.FeedAdView;
import com.tnkfactory.ad.InterstitialAdItem;
import com.tnkfactory.ad.NativeAdItem;

public abstract class AdWrapper {

    public final AdItem item;

    public AdWrapper(AdItem item) {
        this.item = item;
    }

    public static AdWrapper wrap(AdItem item) {
        if (item instanceof InterstitialAdItem)
            return new InterstitialWrapper(item);
        else if (item instanceof NativeAdItem)
            return new NativeWrapper(item);
        else if (item instanceof BannerAdView)
            return new BannerWrapper(item);
        else if (item instanceof FeedAdView)
            return new FeedWrapper(item);
        else
            return new DefaultWrapper(item);
    }

    /**
     * Creates a new component on each call, passing the cookie straight to its constructor.
     */
    public abstract AdComponent createSession(String cookie);

    public static final class InterstitialWrapper extends AdWrapper {
        public InterstitialWrapper(AdItem item) {
            super(item);
        }

        @Override
        public AdComponent createSession(String cookie) {
            return new com.tnkfactory.ad.pub.InterstitialComponent(item, cookie);
        }
    }

    public static final class NativeWrapper extends AdWrapper {
        public NativeWrapper(AdItem item) {
            super(item);
        }

        @Override
        public AdComponent createSession(String cookie) {
            return new NativeComponent(item, cookie);
        }
    }

    public static final class BannerWrapper extends AdWrapper {
        public BannerWrapper(AdItem item) {
            super(item);
        }

        @Override
        public AdComponent createSession(String cookie) {
            return new com.tnkfactory.ad.pub.BannerComponent(item, cookie);
        }
    }

    public static final class FeedWrapper extends AdWrapper {
        public FeedWrapper(AdItem item) {
            super(item);
        }

        @Override
        public AdComponent createSession(String cookie) {
            // Feed items map to BannerAdHolder rather than to a feed-specific component.
            return new com.tnkfactory.ad.pub.BannerAdHolder(item, cookie);
        }
    }

    public static final class DefaultWrapper extends AdWrapper {
        public DefaultWrapper(AdItem item) {
            super(item);
        }

        @Override
        public AdComponent createSession(String cookie) {
            // No component exists for unrecognized item types.
            return null;
        }
    }
}
