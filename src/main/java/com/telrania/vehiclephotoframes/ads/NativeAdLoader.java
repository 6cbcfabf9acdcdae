/*
 * Requests one native ad for the given unit and shows it in a container. The constructor starts
 * the request at once, and the builder registers one handler for app-install ads and one for
 * content ads, so whichever format the SDK returns goes to its own show method. Each show method
 * inflates the matching layout, fills it through its populate method and replaces everything in
 * the container with the new ad view. Load failures are ignored, leaving the container as it was,
 * and destroy only drops the builder reference.
 */
package com.telrania.vehiclephotoframes.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrania.vehiclephotoframes.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.List;

public class NativeAdLoader {

    private Context context;
    private LayoutInflater inflater;
    private RelativeLayout container;
    private String adUnitId;
    /**
     * Kept only so destroy can release it; the built AdLoader is a local and is not stored.
     */
    private AdLoader.Builder adLoaderBuilder;

    public NativeAdLoader(LayoutInflater inflater, Context context, RelativeLayout container, String adUnitId) {
        this.inflater = inflater;
        this.context = context;
        this.container = container;
        this.adUnitId = adUnitId;

        requestAds();
    }

    private void showAppInstallAd(NativeAppInstallAd nativeAppInstallAd) {

        RelativeLayout container = this.container;
        LayoutInflater inflater = this.inflater;
        // Inflating with a null parent means the layout root's layout_ attributes are not applied;
        // the container's addView defaults decide the size.
        NativeAppInstallAdView adView = (NativeAppInstallAdView) inflater.inflate(R.layout.ad_app_install, null);
        populateAppInstallAdView(nativeAppInstallAd, adView);
        // Clearing first keeps at most one ad in the container; the view is added even if
        // populating failed part way, without setNativeAd having been called.
        container.removeAllViews();
        container.addView(adView);

    }

    private void populateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd,
                                          NativeAppInstallAdView adView) {

        try {
            VideoController vc = nativeAppInstallAd.getVideoController();
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
            // Each asset view is registered with the ad view so the SDK can attribute clicks and
            // impressions to it; the ids must exist in ad_app_install.
            adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
            adView.setBodyView(adView.findViewById(R.id.appinstall_body));
            adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
            adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
            adView.setPriceView(adView.findViewById(R.id.appinstall_price));
            adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
            adView.setStoreView(adView.findViewById(R.id.appinstall_store));

            ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
            ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
            ((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());

            MediaView mediaView = (MediaView) adView.findViewById(R.id.appinstall_media);
            ImageView mainImageView = (ImageView) adView.findViewById(R.id.appinstall_image);
            // A video ad is shown in the MediaView and the static image is hidden; otherwise the
            // first image is shown and the MediaView hidden.
            if (vc.hasVideoContent()) {
                adView.setMediaView(mediaView);
                mainImageView.setVisibility(View.GONE);
                vc.getAspectRatio();
            } else {
                adView.setImageView(mainImageView);
                mediaView.setVisibility(View.GONE);
                // An image ad with an empty image list throws IndexOutOfBoundsException here,
                // which is caught and only logged.
                mainImageView.setImageDrawable(nativeAppInstallAd.getImages().get(0).getDrawable());
            }

            if (nativeAppInstallAd.getPrice() == null) {
                // INVISIBLE rather than GONE keeps the row's space, so the layout does not shift
                // when an ad has no price, store or rating.
                adView.getPriceView().setVisibility(View.INVISIBLE);
            } else {
                adView.getPriceView().setVisibility(View.VISIBLE);
                ((TextView) adView.getPriceView()).setText(nativeAppInstallAd.getPrice());
            }

            if (nativeAppInstallAd.getStore() == null) {
                adView.getStoreView().setVisibility(View.INVISIBLE);
            } else {
                adView.getStoreView().setVisibility(View.VISIBLE);
                ((TextView) adView.getStoreView()).setText(nativeAppInstallAd.getStore());
            }

            if (nativeAppInstallAd.getStarRating() == null) {
                adView.getStarRatingView().setVisibility(View.INVISIBLE);
            } else {
                ((RatingBar) adView.getStarRatingView())
                        .setRating(nativeAppInstallAd.getStarRating().floatValue());
                adView.getStarRatingView().setVisibility(View.VISIBLE);
            }


            // Called after every asset view is registered and filled, so the SDK sees the finished
            // view.
            adView.setNativeAd(nativeAppInstallAd);
        } catch (IndexOutOfBoundsException ie) {
            ie.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showContentAd(final NativeContentAd nativeContentAd) {

        RelativeLayout container = this.container;
        LayoutInflater inflater = this.inflater;
        // Same inflate and replace flow as showAppInstallAd, using the content ad layout.
        NativeContentAdView adView = (NativeContentAdView) inflater.inflate(R.layout.ad_content, null);
        populateContentAdView(nativeContentAd, adView);
        container.removeAllViews();
        container.addView(adView);

    }

    private void populateContentAdView(NativeContentAd nativeContentAd, NativeContentAdView adView) {

        try {
            adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
            adView.setImageView(adView.findViewById(R.id.contentad_image));
            adView.setBodyView(adView.findViewById(R.id.contentad_body));
            adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
            adView.setLogoView(adView.findViewById(R.id.contentad_logo));
            adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));

            ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
            ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
            ((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
            ((TextView) adView.getAdvertiserView()).setText(nativeContentAd.getAdvertiser());


            List<NativeAd.Image> images = nativeContentAd.getImages();
            // An empty image list leaves the image view as inflated instead of throwing, unlike
            // the app-install path.
            if (images.size() > 0) {
                NativeAd.Image image = images.get(0);
                ((ImageView) adView.getImageView()).setImageDrawable(image.getDrawable());
            }


            NativeAd.Image logoImage = nativeContentAd.getLogo();
            if (logoImage == null) {
                adView.getLogoView().setVisibility(View.INVISIBLE);
            } else {
                ((ImageView) adView.getLogoView())
                        .setImageDrawable(logoImage.getDrawable());
                adView.getLogoView().setVisibility(View.VISIBLE);
            }

            /*
            This method tells the Google Mobile Ads SDK that you have finished populating your
            native ad view with this native ad.
            */
            adView.setNativeAd(nativeContentAd);

        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void requestAds() {

        adLoaderBuilder = new AdLoader.Builder(context, adUnitId);

        // Both formats are registered, so the SDK may return either kind for this unit.
        adLoaderBuilder.forAppInstallAd(NativeAdLoader.this::showAppInstallAd);
        adLoaderBuilder.forContentAd(NativeAdLoader.this::showContentAd);

        AdRequest adRequest = new AdRequest.Builder().build();

        // Failures are ignored, so on a failed load the container keeps whatever it already held.
        AdLoader adLoader = adLoaderBuilder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {

            }
        }).build();

        adLoader.loadAd(adRequest);

    }

    public void destroy(){

        // Only the builder reference is cleared; the container and any ad already shown are left
        // untouched.
        if(adLoaderBuilder != null){
            adLoaderBuilder = null;
        }
    }

}
