package com.telrania.vehiclephotoframes.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telrania.vehiclephotoframes.R;
import com.telrania.vehiclephotoframes.adapters.EffectsAdapter;
import com.telrania.vehiclephotoframes.ads.AppXmlLoader;
import com.telrania.vehiclephotoframes.interfaces.JsonCallback;
import com.telrania.vehiclephotoframes.listeners.FilterSelectListener;
import com.telrania.vehiclephotoframes.listeners.StickerDisableListener;
import com.telrania.vehiclephotoframes.models.FrameItem;
import com.telrania.vehiclephotoframes.utils.AppUtils;
import com.telrania.vehiclephotoframes.utils.ProgressDialog2;
import com.telrania.vehiclephotoframes.view.CircleImageView;
import com.telrania.vehiclephotoframes.view.TouchImageView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Photo editor screen with four tabs: Effects applies GPU filters to the saved photo, while
 * Border, Bokeh and Lighting download frame images by category and lay them over it. Save and Done
 * both hand a bitmap to FinalActivity and finish this screen. The static accessors below let the
 * inner and anonymous classes reach private state through the activity instance.
 */
public final class BorderEffectActivity extends Activity implements FilterSelectListener, StickerDisableListener {
    private LinearLayout seekBarLayout;
    private SeekBar blendSeekBar;
    private LinearLayout bannerAdContainer;
    private LinearLayout effectLayout;
    private ImageView frameImageView;
    private CircleImageView deleteFrameButton;
    private CircleImageView hideButton;
    private ImageView closeBlendButton;
    private CircleImageView blendButton;
    private CircleImageView saveButton;
    private AdView adView;
    private ProgressDialog2 progressDialog;
    private int screenWidth;
    private int screenHeight;
    private int frameCategoryId;
    private boolean borderSelected;
    private boolean bokehSelected;
    private boolean spaceSelected;
    private String contentKey;
    private TouchImageView mainImageView;
    private TouchImageView topImageView;
    private ImageView doneButton;
    private GLSurfaceView glSurfaceView;
    private EffectsAdapter effectsAdapter;
    private GPUImage gpuImage;
    private RelativeLayout.LayoutParams mainLayoutParams;
    private ArrayList<FrameItem> borderFrames;

    private RelativeLayout.LayoutParams overlayLayoutParams;
    private FrameAdapter framesAdapter;
    private Animation bottomUpAnimation;
    private Animation bottomDownAnimation;
    private AppUtils utils;
    private InterstitialAd interstitialAd;
    private Bitmap savedBitmap;
    private ArrayList<FrameItem> bokehFrames;
    private ArrayList<FrameItem> spaceFrames;
    private ArrayList<FrameItem> activeFrames;
    private LinearLayout effectsLayout;
    private LinearLayout borderLayout;
    private LinearLayout bokehLayout;
    private LinearLayout spaceLayout;
    private ImageView effectImage;
    private ImageView borderImage;
    private ImageView bokehImage;
    private ImageView spaceImage;
    private TextView effectText;
    private TextView borderText;
    private TextView bokehText;
    private TextView spaceText;
    private RecyclerView effectsRecycler;
    private RecyclerView framesRecycler;
    private ProgressBar progressBar;
    private Target frameTarget;
    private RelativeLayout containerLayout;
    private RelativeLayout rootLayout;
    private RelativeLayout mainContainer;
    private RelativeLayout frameContainer;
    private RelativeLayout overlayContainer;
    private Integer pinkColor;
    private Integer secondaryTextColor;

    public static final InterstitialAd getInterstitialAd(BorderEffectActivity activity) {
        return activity.interstitialAd;
    }


    public static final ArrayList<FrameItem> getActiveFrames(BorderEffectActivity activity) {
        return activity.activeFrames;
    }

    /**
     * Once a shown interstitial closes, this runs FilterBitmapTask, so showing the ad never stops
     * the move to FinalActivity. On a load failure it requests another ad, so a later Done tap may
     * find one ready.
     */
    private final void initInterstitialListener() {
        interstitialAd.setAdListener((AdListener) (new AdListener() {
            @Override
            public void onAdClosed() {
                (new FilterBitmapTask()).execute(new Void[0]);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                String message = "adzzz dialogad admob full ad error " + errorCode;
                System.out.println(message);
                getInterstitialAd(BorderEffectActivity.this).loadAd((new AdRequest.Builder()).build());
            }
        }));
    }

    /**
     * Greys out all four tabs, then highlights one of them. Any position outside 1 to 4, such as
     * the 0 passed by resetState callers and onCreate, leaves every tab grey.
     */
    private final void selectTab(int tabPosition) {
        effectImage.setColorFilter(secondaryTextColor);
        borderImage.setColorFilter(secondaryTextColor);
        bokehImage.setColorFilter(secondaryTextColor);
        spaceImage.setColorFilter(secondaryTextColor);
        effectText.setTextColor(secondaryTextColor);
        borderText.setTextColor(secondaryTextColor);
        bokehText.setTextColor(secondaryTextColor);
        spaceText.setTextColor(secondaryTextColor);
        switch (tabPosition) {
            case 1:
                effectImage.setColorFilter(pinkColor);
                effectText.setTextColor(pinkColor);
                return;
            case 2:
                borderImage.setColorFilter(pinkColor);
                borderText.setTextColor(pinkColor);
                break;
            case 3:
                bokehImage.setColorFilter(pinkColor);
                bokehText.setTextColor(pinkColor);
                break;
            case 4:
                spaceImage.setColorFilter(pinkColor);
                spaceText.setTextColor(pinkColor);
        }

    }

    /**
     * 8 is View.GONE and 0 is View.VISIBLE. The view is shown and animated only if it was gone, so
     * repeated calls do not replay the slide-up.
     */
    private final void showView(View view) {
        if (view.getVisibility() == 8) {
            view.setVisibility(0);
            view.startAnimation(bottomUpAnimation);
        }

    }

    public static final void selectTabFor(BorderEffectActivity activity, int tab) {
        activity.selectTab(tab);
    }

    public static final void hideViewFor(BorderEffectActivity activity, View view) {
        activity.hideView(view);
    }

    public static final void setContentKey(BorderEffectActivity activity, String key) {
        activity.contentKey = key;
    }

    public static final void parseFramesFor(BorderEffectActivity activity, JSONObject response) {
        activity.parseFrames(response);
    }

    public static final void setBorderSelected(BorderEffectActivity activity, boolean selected) {
        activity.borderSelected = selected;
    }

    private final void parseFrames(JSONObject response) {
        try {
            String imageUrl = response.getString("imageUrl");
            // One host name in the base URL is swapped for another before any image name is
            // appended.
            imageUrl = imageUrl.replace("legacy-frames.example", "frames-cdn.example");

            // contentKey is set by the tab click handler to "borders", "bokeh" or "lighting"
            // before loading starts.
            JSONArray frameJsonArray = response.getJSONArray(contentKey);
            int length = frameJsonArray.length();

            for (int i = 0; i < length; ++i) {
                FrameItem frameItem = new FrameItem();
                JSONObject object = frameJsonArray.getJSONObject(i);
                if (object.has("image")) {
                    String image = object.getString("image");
                    frameItem.setImageUrl(imageUrl + image);
                }

                if (this.borderSelected) {
                    this.borderFrames.add(frameItem);
                } else if (this.bokehSelected) {
                    this.bokehFrames.add(frameItem);
                } else if (this.spaceSelected) {
                    this.spaceFrames.add(frameItem);
                }
            }

            // activeFrames becomes the same list object, not a copy. So resetState clearing the
            // category lists also empties what the adapter binds from.
            if (this.borderSelected) {
                this.activeFrames = this.borderFrames;
            } else if (this.bokehSelected) {
                this.activeFrames = this.bokehFrames;
            } else if (this.spaceSelected) {
                this.activeFrames = this.spaceFrames;
            }

            // Only reached on a successful parse; a JSONException leaves the progress bar showing
            // and the grid unchanged.
            progressBar.setVisibility(8);
            framesRecycler.getRecycledViewPool().clear();
            framesAdapter.notifyDataSetChanged();
        } catch (JSONException exception) {
            exception.printStackTrace();
        }

    }

    public static final ProgressBar getProgressBar(BorderEffectActivity activity) {
        return activity.progressBar;
    }

    /**
     * Without a network only a toast is shown. The tab stays highlighted with an empty grid.
     */
    private final void checkInternetAndLoad() {
        if (utils.isInternetAvailable()) {
            this.loadFrames();
        } else {
            Toast toast = Toast.makeText((Context) this, (CharSequence) "please enable internet", 0);
            toast.show();
        }
    }

    private final void hideView(View view) {
        if (view.getVisibility() == 0) {
            view.setVisibility(8);
            view.startAnimation(bottomDownAnimation);
        }

    }

    public static final void setFrameCategory(BorderEffectActivity activity, int categoryId) {
        activity.frameCategoryId = categoryId;
    }

    public static final void showViewFor(BorderEffectActivity activity, View view) {
        activity.showView(view);
    }

    public static final void setBokehSelected(BorderEffectActivity activity, boolean selected) {
        activity.bokehSelected = selected;
    }

    /**
     * Shows the spinner and the grid before the request so the user sees loading. The loader
     * instance is not kept; the callback is the only path back, and it runs parseFrames. While
     * picking, Save is hidden and Delete/Hide are offered instead.
     */
    private final void loadFrames() {
        progressBar.setVisibility(0);
        framesRecycler.getRecycledViewPool().clear();
        this.showView((View) framesRecycler);
        Context context = (Context) this;
        int categoryId = this.frameCategoryId;
        // The loader hands the downloaded frames JSON back to parseFrames
        Function1<JSONObject, Unit> parseCallback = new Function1<JSONObject, Unit>() {
            @Override
            public Unit invoke(JSONObject response) {
                BorderEffectActivity.parseFramesFor(BorderEffectActivity.this, response);
                return Unit.INSTANCE;
            }
        };
        JsonCallback jsonCallback = (JsonCallback) (new FunctionJsonListener(parseCallback));
        new AppXmlLoader(context, categoryId, jsonCallback);
        saveButton.setVisibility(8);
        deleteFrameButton.setVisibility(0);
        hideButton.setVisibility(0);
    }

    public static final void setSpaceSelected(BorderEffectActivity activity, boolean selected) {
        activity.spaceSelected = selected;
    }

    public static final boolean isBorderSelected(BorderEffectActivity activity) {
        return activity.borderSelected;
    }

    public static final ImageView getFrameImageView(BorderEffectActivity activity) {
        return activity.frameImageView;
    }

    /**
     * Must run after setContentView, since findViewById needs the inflated layout. It also creates
     * the in-code layers, the tab colours and the empty frame lists that later steps assume are
     * non-null.
     */
    private final void bindViews() {
        this.effectImage = (ImageView) this.findViewById(R.id.image_effects);
        this.borderImage = (ImageView) this.findViewById(R.id.image_border);
        this.bokehImage = (ImageView) this.findViewById(R.id.image_bokeh);
        this.spaceImage = (ImageView) this.findViewById(R.id.image_space);
        this.effectsLayout = (LinearLayout) this.findViewById(R.id.ll_effects);
        this.borderLayout = (LinearLayout) this.findViewById(R.id.ll_border);
        this.bokehLayout = (LinearLayout) this.findViewById(R.id.ll_bokeh);
        this.spaceLayout = (LinearLayout) this.findViewById(R.id.ll_space);
        this.effectText = (TextView) this.findViewById(R.id.text_effects);
        this.borderText = (TextView) this.findViewById(R.id.text_border);
        this.bokehText = (TextView) this.findViewById(R.id.text_bokeh);
        this.spaceText = (TextView) this.findViewById(R.id.text_space);
        this.framesRecycler = (RecyclerView) this.findViewById(R.id.rv_frame);
        this.progressBar = (ProgressBar) this.findViewById(R.id.progress_bar);
        this.containerLayout = (RelativeLayout) this.findViewById(R.id.rl_container);
        this.rootLayout = (RelativeLayout) this.findViewById(R.id.rootView_frames_effect);
        this.seekBarLayout = (LinearLayout) this.findViewById(R.id.ll_seek_bar);
        this.blendSeekBar = (SeekBar) this.findViewById(R.id.sb_blend);
        this.bannerAdContainer = (LinearLayout) this.findViewById(R.id.banner_ad_container_frame);
        this.effectLayout = (LinearLayout) this.findViewById(R.id.ll_effect_layout);
        this.deleteFrameButton = (CircleImageView) this.findViewById(R.id.cv_delete);
        this.hideButton = (CircleImageView) this.findViewById(R.id.cv_hide);
        this.closeBlendButton = (ImageView) this.findViewById(R.id.btn_close_blend);
        this.blendButton = (CircleImageView) this.findViewById(R.id.cv_blend);
        this.saveButton = (CircleImageView) this.findViewById(R.id.cv_save_frames);
        this.doneButton = (ImageView) this.findViewById(R.id.image_effects_done);
        this.effectsRecycler = (RecyclerView) this.findViewById(R.id.rv_effects);
        this.glSurfaceView = (GLSurfaceView) this.findViewById(R.id.sv_effects);
        Context context = (Context) this;
        this.bottomUpAnimation = AnimationUtils.loadAnimation(context, R.anim.bottom_up);
        this.bottomDownAnimation = AnimationUtils.loadAnimation(context, R.anim.bottom_down);
        this.utils = new AppUtils(context);
        this.mainContainer = new RelativeLayout(context);
        this.frameContainer = new RelativeLayout(context);
        this.overlayContainer = new RelativeLayout(context);
        this.pinkColor = ContextCompat.getColor(context, R.color.pink);
        this.secondaryTextColor = ContextCompat.getColor(context, R.color.colorSecondaryText);
        this.mainImageView = new TouchImageView(context);
        this.topImageView = new TouchImageView(context);
        // Both touch views report to this activity, whose onDisableSticker ignores the call.
        topImageView.setTouchToDesableSticker((StickerDisableListener) this);
        this.frameImageView = new ImageView(context);
        this.borderFrames = new ArrayList<>();
        this.bokehFrames = new ArrayList<>();
        this.spaceFrames = new ArrayList<>();
        this.activeFrames = new ArrayList<>();
    }

    public static final RelativeLayout getOverlayContainer(BorderEffectActivity activity) {
        return activity.overlayContainer;
    }

    /**
     * adView must already be created and configured; onCreate does that just before calling this.
     */
    private final void setupBannerAd() {
        bannerAdContainer.addView((View) adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    public static final TouchImageView getTopImageView(BorderEffectActivity activity) {
        return activity.topImageView;
    }

    /**
     * Common reset run before every tab switch, Hide, Delete and save. It hides the panels,
     * restores Save and empties all three lists and flags, so getItemCount returns 0 until a new
     * parse. It does not remove an applied frame or overlay; those stay on the image.
     */
    private final void resetState() {
        this.selectTab(0);
        this.hideView((View) framesRecycler);
        this.hideView((View) effectLayout);
        this.hideView((View) seekBarLayout);
        hideButton.setVisibility(8);
        deleteFrameButton.setVisibility(8);
        saveButton.setVisibility(0);
        blendButton.setVisibility(8);
        this.borderFrames.clear();
        this.bokehFrames.clear();
        this.spaceFrames.clear();
        this.spaceSelected = false;
        this.bokehSelected = false;
        this.borderSelected = false;
    }

    public static final RelativeLayout.LayoutParams getOverlayLayoutParams(BorderEffectActivity activity) {
        return activity.overlayLayoutParams;
    }

    /**
     * Clears only the category flags; the lists keep their contents.
     */
    private final void clearSelections() {
        this.borderSelected = false;
        this.bokehSelected = false;
        this.spaceSelected = false;
    }

    public static final CircleImageView getBlendButton(BorderEffectActivity activity) {
        return activity.blendButton;
    }

    public static final RecyclerView getFramesRecycler(BorderEffectActivity activity) {
        return activity.framesRecycler;
    }

    public static final CircleImageView getHideButton(BorderEffectActivity activity) {
        return activity.hideButton;
    }

    public static final CircleImageView getDeleteFrameButton(BorderEffectActivity activity) {
        return activity.deleteFrameButton;
    }

    public static final CircleImageView getSaveButton(BorderEffectActivity activity) {
        return activity.saveButton;
    }

    public static final ArrayList<FrameItem> getBorderFrames(BorderEffectActivity activity) {
        return activity.borderFrames;
    }

    public static final boolean isBokehSelected(BorderEffectActivity activity) {
        return activity.bokehSelected;
    }

    public static final ArrayList<FrameItem> getBokehFrames(BorderEffectActivity activity) {
        return activity.bokehFrames;
    }

    public static final boolean isSpaceSelected(BorderEffectActivity activity) {
        return activity.spaceSelected;
    }

    public static final ArrayList<FrameItem> getSpaceFrames(BorderEffectActivity activity) {
        return activity.spaceFrames;
    }

    public static final ProgressDialog2 getProgressDialog(BorderEffectActivity activity) {
        return activity.progressDialog;
    }

    public static final void resetStateFor(BorderEffectActivity activity) {
        activity.resetState();
    }

    public static final AppUtils getUtils(BorderEffectActivity activity) {
        return activity.utils;
    }

    public static final RelativeLayout getMainContainer(BorderEffectActivity activity) {
        return activity.mainContainer;
    }

    public static final GPUImage getGpuImage(BorderEffectActivity activity) {
        return activity.gpuImage;
    }

    public static final LinearLayout getEffectLayout(BorderEffectActivity activity) {
        return activity.effectLayout;
    }

    public static final Bitmap getSavedBitmap(BorderEffectActivity activity) {
        return activity.savedBitmap;
    }

    public static final void checkInternetFor(BorderEffectActivity activity) {
        activity.checkInternetAndLoad();
    }

    public static final LinearLayout getSeekBarLayout(BorderEffectActivity activity) {
        return activity.seekBarLayout;
    }

    @Override
    public void onFilterSelected(GPUImageFilter filter) {
        // A null filter is ignored and the current filter stays in place.
        if (filter != null) {
            gpuImage.setFilter(filter);
        }
    }

    @Override
    public void onDisableSticker(boolean disable) {

    }


    /**
     * Grid of downloadable frames. The count comes from the list matching the set flag, while
     * binding reads activeFrames. After a parse both are the same list.
     */
    private final class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameViewHolder> {
        @Override
        public int getItemCount() {
            ArrayList<FrameItem> frames;
            if (isBorderSelected(BorderEffectActivity.this)) {
                frames = BorderEffectActivity.getBorderFrames(BorderEffectActivity.this);
            } else if (isBokehSelected(BorderEffectActivity.this)) {
                frames = BorderEffectActivity.getBokehFrames(BorderEffectActivity.this);
            } else {
                // With no category selected the grid is empty.
                if (!isSpaceSelected(BorderEffectActivity.this)) {
                    return 0;
                }
                frames = BorderEffectActivity.getSpaceFrames(BorderEffectActivity.this);
            }

            return frames.size();
        }

        @Override
        public FrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = BorderEffectActivity.this.getLayoutInflater().inflate(R.layout.item_server, parent, false);
            return new FrameViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final FrameViewHolder holder, int position) {
            try {
                Picasso picasso = Picasso.get();
                // Reads the live adapter position rather than the bound position argument.
                FrameItem frameItem = BorderEffectActivity.getActiveFrames(BorderEffectActivity.this).get(holder.getAdapterPosition());
                picasso.load(frameItem.getImageUrl()).placeholder(R.drawable.image_loading_portrait).into(holder.getImageView());
                holder.getImageView().setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        // getAdapterPosition is -1 (NO_POSITION) while a holder is being removed;
                        // such clicks are ignored.
                        if (holder.getAdapterPosition() >= 0) {
                            Picasso clickPicasso = Picasso.get();
                            FrameItem clickedItem = BorderEffectActivity.getActiveFrames(BorderEffectActivity.this).get(holder.getAdapterPosition());
                            // Loads the full frame on tap, showing the shared progress bar until
                            // the bitmap arrives. Picasso holds its target weakly, so the activity
                            // keeps it.
                            clickPicasso.load(clickedItem.getImageUrl()).into((Target) (BorderEffectActivity.this.frameTarget = new Target() {
                                @Override
                                public void onPrepareLoad(Drawable placeHolderDrawable) {
                                    BorderEffectActivity.getProgressBar(BorderEffectActivity.this).setVisibility(0);
                                }

                                @Override
                                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                    BorderEffectActivity.getProgressBar(BorderEffectActivity.this).setVisibility(8);
                                    // Border frames go into frameImageView, which sits below the
                                    // overlay layer. Bokeh and lighting images replace whatever
                                    // was in the overlay, are stretched to fill it, and enable the
                                    // Blend control.
                                    if (BorderEffectActivity.isBorderSelected(BorderEffectActivity.this)) {
                                        BorderEffectActivity.getFrameImageView(BorderEffectActivity.this).setImageBitmap(bitmap);
                                    } else {
                                        BorderEffectActivity.getOverlayContainer(BorderEffectActivity.this).removeAllViews();
                                        BorderEffectActivity.getTopImageView(BorderEffectActivity.this).setImageBitmap(bitmap);
                                        BorderEffectActivity.getTopImageView(BorderEffectActivity.this).setScaleType(ImageView.ScaleType.FIT_XY);
                                        BorderEffectActivity.getOverlayContainer(BorderEffectActivity.this).addView((View) BorderEffectActivity.getTopImageView(BorderEffectActivity.this), (ViewGroup.LayoutParams) BorderEffectActivity.getOverlayLayoutParams(BorderEffectActivity.this));
                                        BorderEffectActivity.getBlendButton(BorderEffectActivity.this).setVisibility(0);
                                    }

                                }

                                @Override
                                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                                    BorderEffectActivity.getProgressBar(BorderEffectActivity.this).setVisibility(8);
                                }
                            }));
                            // The grid closes as soon as the load starts, before the bitmap
                            // arrives. The buttons switch back to Save.
                            BorderEffectActivity.hideViewFor(BorderEffectActivity.this, (View) BorderEffectActivity.getFramesRecycler(BorderEffectActivity.this));
                            BorderEffectActivity.getHideButton(BorderEffectActivity.this).setVisibility(8);
                            BorderEffectActivity.getDeleteFrameButton(BorderEffectActivity.this).setVisibility(8);
                            BorderEffectActivity.getSaveButton(BorderEffectActivity.this).setVisibility(0);
                        }

                    }
                }));
            } catch (Exception exception) {
                exception.printStackTrace();
            }

        }

        public final class FrameViewHolder extends RecyclerView.ViewHolder {
            private final ImageView imageView;

            public final ImageView getImageView() {
                return this.imageView;
            }

            public FrameViewHolder(View itemView) {
                super(itemView);
                this.imageView = (ImageView) itemView.findViewById(R.id.itemserver);
            }
        }
    }

    @SuppressLint({"StaticFieldLeak"})
    public final class FilterBitmapTask extends AsyncTask<Void, Void, Void> {
        private Bitmap bitmap;

        @Override
        protected Void doInBackground(Void... params) {
            if (this.bitmap != null) {
                BorderEffectActivity.getUtils(BorderEffectActivity.this).saveImage(this.bitmap, "MyImage");
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismiss only if showing, so the dialog is not dismissed twice when onDestroy has
            // run.
            if (BorderEffectActivity.getProgressDialog(BorderEffectActivity.this).isShowing()) {
                BorderEffectActivity.getProgressDialog(BorderEffectActivity.this).dismiss();
            }

            Intent intent = new Intent((Context) BorderEffectActivity.this, FinalActivity.class);
            BorderEffectActivity.this.startActivity(intent);
            BorderEffectActivity.this.finish();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            BorderEffectActivity.getProgressDialog(BorderEffectActivity.this).setLoadingText("Loading..");
            BorderEffectActivity.getProgressDialog(BorderEffectActivity.this).show();
            BorderEffectActivity.selectTabFor(BorderEffectActivity.this, 0);
            BorderEffectActivity.resetStateFor(BorderEffectActivity.this);
            FinalActivity.sharedBitmap = BorderEffectActivity.getGpuImage(BorderEffectActivity.this).getBitmapWithFilterApplied();
        }
    }

    @SuppressLint({"StaticFieldLeak"})
    public final class SaveBitmapTask extends AsyncTask<Void, Void, Void> {
        private Bitmap bitmap;

        @Override
        protected Void doInBackground(Void... params) {
            if (this.bitmap != null) {
                BorderEffectActivity.getUtils(BorderEffectActivity.this).saveImage(this.bitmap, "MyImage");
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (BorderEffectActivity.getProgressDialog(BorderEffectActivity.this).isShowing()) {
                BorderEffectActivity.getProgressDialog(BorderEffectActivity.this).dismiss();
            }

            Intent intent = new Intent((Context) BorderEffectActivity.this, FinalActivity.class);
            BorderEffectActivity.this.startActivity(intent);
            BorderEffectActivity.this.finish();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            BorderEffectActivity.getProgressDialog(BorderEffectActivity.this).setLoadingText("Loading..");
            BorderEffectActivity.getProgressDialog(BorderEffectActivity.this).show();
            BorderEffectActivity.selectTabFor(BorderEffectActivity.this, 0);
            // resetState hides controls but keeps the applied frame and overlay, so they are
            // included in the capture below.
            BorderEffectActivity.resetStateFor(BorderEffectActivity.this);
            // The view is drawn into a bitmap here on the UI thread; only the file write happens
            // in the background.
            this.bitmap = BorderEffectActivity.getUtils(BorderEffectActivity.this).getBitmapFromView((View) BorderEffectActivity.getMainContainer(BorderEffectActivity.this));
            FinalActivity.sharedBitmap = this.bitmap;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_border_effect);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        WindowManager windowManager = this.getWindowManager();
        windowManager.getDefaultDisplay().getMetrics(displaymetrics);
        // The photo container is as wide as the screen and matches its parent's height (-1 is
        // MATCH_PARENT).
        this.screenWidth = displaymetrics.widthPixels;
        this.screenHeight = displaymetrics.heightPixels;
        this.bindViews();
        Context context = (Context) this;
        this.progressDialog = new ProgressDialog2(context);
        FilterSelectListener filterListener = (FilterSelectListener) this;
        this.effectsAdapter = new EffectsAdapter(this.getLayoutInflater(), filterListener, context);
        effectsRecycler.setLayoutManager((RecyclerView.LayoutManager) (new LinearLayoutManager(context, 0, false)));
        effectsRecycler.setAdapter((RecyclerView.Adapter) effectsAdapter);
        effectsAdapter.notifyDataSetChanged();
        this.framesAdapter = new FrameAdapter();
        // The photo comes from the file an earlier screen saved as "MyImage"; with none, the
        // activity finishes.
        this.savedBitmap = utils.loadImage("MyImage");
        this.mainLayoutParams = new RelativeLayout.LayoutParams(this.screenWidth, -1);
        if (this.savedBitmap != null) {
            // 13 is RelativeLayout.CENTER_IN_PARENT.
            mainLayoutParams.addRule(13);
            this.gpuImage = new GPUImage(context);
            gpuImage.setGLSurfaceView(glSurfaceView);
            gpuImage.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
            gpuImage.setImage(this.savedBitmap);
        } else {
            this.finish();
            return;
        }

        // One MATCH_PARENT params object is shared by every layer and by the overlay image.
        this.overlayLayoutParams = new RelativeLayout.LayoutParams(-1, -1);
        this.adView = new AdView(context);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(this.getString(R.string.banner_ad_unit_id));
        this.setupBannerAd();
        // Children are drawn in add order: photo first, then the border frame, then the overlay.
        // So bokeh and lighting images always sit above a border.
        containerLayout.addView((View) this.mainContainer, (ViewGroup.LayoutParams) this.mainLayoutParams);
        mainContainer.addView((View) this.mainImageView, (ViewGroup.LayoutParams) this.overlayLayoutParams);
        mainContainer.addView((View) this.frameContainer, (ViewGroup.LayoutParams) this.overlayLayoutParams);
        frameContainer.addView((View) this.frameImageView, (ViewGroup.LayoutParams) this.overlayLayoutParams);
        mainContainer.addView((View) this.overlayContainer, (ViewGroup.LayoutParams) this.overlayLayoutParams);
        // Frames are stretched to the container's exact size, while the photo is shown unscaled
        // and centred.
        frameImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        mainImageView.setScaleType(ImageView.ScaleType.CENTER);
        mainImageView.setTouchToDesableSticker((StickerDisableListener) this);
        mainImageView.setImageBitmap(this.savedBitmap);
        framesRecycler.setAdapter((RecyclerView.Adapter) framesAdapter);
        // Frames are shown three per row.
        framesRecycler.setLayoutManager((RecyclerView.LayoutManager) (new GridLayoutManager(context, 3)));
        Context applicationContext = this.getApplicationContext();
        this.interstitialAd = new InterstitialAd(applicationContext);
        interstitialAd.setAdUnitId(this.getString(R.string.ad_mob_full));
        // Requested early so an ad may be ready by the time Done is tapped.
        interstitialAd.loadAd((new AdRequest.Builder()).build());
        this.initInterstitialListener();
        // The grey-out pass is followed by opening Effects as the default tab with no frame
        // category.
        this.selectTab(0);
        this.clearSelections();
        this.selectTab(1);
        this.showView((View) effectLayout);
        gpuImage.setImage(this.savedBitmap);

        // Pass-through shaders: the texture is copied unchanged, which is the "no effect" state.
        String vertexShader = "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}";
        String fragmentShader = "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}";
        gpuImage.setFilter(new GPUImageFilter(vertexShader, fragmentShader));

        // Returning to Effects reloads the original photo and the pass-through filter, dropping
        // any filter chosen earlier.
        effectsLayout.setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                BorderEffectActivity.resetStateFor(BorderEffectActivity.this);
                BorderEffectActivity.selectTabFor(BorderEffectActivity.this, 1);
                BorderEffectActivity.showViewFor(BorderEffectActivity.this, (View) BorderEffectActivity.getEffectLayout(BorderEffectActivity.this));
                GPUImage image = BorderEffectActivity.getGpuImage(BorderEffectActivity.this);
                Bitmap bitmap = BorderEffectActivity.getSavedBitmap(BorderEffectActivity.this);
                image.setImage(bitmap);
                image = BorderEffectActivity.getGpuImage(BorderEffectActivity.this);
                String vertex = "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}";
                String fragment = "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}";
                image.setFilter(new GPUImageFilter(vertex,
                        fragment));
            }
        }));

        borderLayout.setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // resetState must come before the setters, because it clears the selection flags
                // that they set.
                BorderEffectActivity.resetStateFor(BorderEffectActivity.this);
                BorderEffectActivity.selectTabFor(BorderEffectActivity.this, 2);
                BorderEffectActivity.setFrameCategory(BorderEffectActivity.this, 294);
                BorderEffectActivity.setContentKey(BorderEffectActivity.this, "borders");
                BorderEffectActivity.setBorderSelected(BorderEffectActivity.this, true);
                BorderEffectActivity.checkInternetFor(BorderEffectActivity.this);
            }
        }));

        bokehLayout.setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                BorderEffectActivity.resetStateFor(BorderEffectActivity.this);
                BorderEffectActivity.selectTabFor(BorderEffectActivity.this, 3);
                BorderEffectActivity.setFrameCategory(BorderEffectActivity.this, 295);
                BorderEffectActivity.setContentKey(BorderEffectActivity.this, "bokeh");
                BorderEffectActivity.setBokehSelected(BorderEffectActivity.this, true);
                BorderEffectActivity.checkInternetFor(BorderEffectActivity.this);
            }
        }));

        spaceLayout.setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                BorderEffectActivity.resetStateFor(BorderEffectActivity.this);
                BorderEffectActivity.selectTabFor(BorderEffectActivity.this, 4);
                BorderEffectActivity.setFrameCategory(BorderEffectActivity.this, 296);
                BorderEffectActivity.setContentKey(BorderEffectActivity.this, "lighting");
                BorderEffectActivity.setSpaceSelected(BorderEffectActivity.this, true);
                BorderEffectActivity.checkInternetFor(BorderEffectActivity.this);
            }
        }));

        // Hide closes the grid without removing an applied frame.
        hideButton.setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                BorderEffectActivity.resetStateFor(BorderEffectActivity.this);
            }
        }));

        closeBlendButton.setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Hidden directly, without the slide-down animation.
                BorderEffectActivity.getSeekBarLayout(BorderEffectActivity.this).setVisibility(8);
            }
        }));

        blendButton.setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Shows the opacity bar and closes the grid so both do not show at once.
                BorderEffectActivity.showViewFor(BorderEffectActivity.this, (View) BorderEffectActivity.getSeekBarLayout(BorderEffectActivity.this));
                BorderEffectActivity.hideViewFor(BorderEffectActivity.this, (View) BorderEffectActivity.getFramesRecycler(BorderEffectActivity.this));
            }
        }));

        saveButton.setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                (new SaveBitmapTask()).execute(new Void[0]);
            }
        }));

        // Removes only the layer of the current category: the border image or the overlay. Then it
        // resets the screen.
        deleteFrameButton.setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                if (BorderEffectActivity.isBorderSelected(BorderEffectActivity.this)) {
                    BorderEffectActivity.getFrameImageView(BorderEffectActivity.this).setImageBitmap((Bitmap) null);
                } else if (BorderEffectActivity.isBokehSelected(BorderEffectActivity.this) || BorderEffectActivity.isSpaceSelected(BorderEffectActivity.this)) {
                    BorderEffectActivity.getTopImageView(BorderEffectActivity.this).setImageBitmap((Bitmap) null);
                    BorderEffectActivity.getOverlayContainer(BorderEffectActivity.this).removeAllViews();
                }

                BorderEffectActivity.resetStateFor(BorderEffectActivity.this);
            }
        }));

        // If an ad is loaded, its close listener starts FilterBitmapTask; otherwise the task
        // starts here. Either way it runs once per tap.
        doneButton.setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                InterstitialAd ad = BorderEffectActivity.getInterstitialAd(BorderEffectActivity.this);
                if (ad.isLoaded()) {
                    BorderEffectActivity.getInterstitialAd(BorderEffectActivity.this).show();
                } else {
                    FilterBitmapTask filterTask = (new FilterBitmapTask());
                    filterTask.execute(new Void[0]);
                }

            }
        }));

        // 255 is fully opaque. Progress goes straight to setImageAlpha, which takes 0 to 255.
        blendSeekBar.setProgress(255);
        blendSeekBar.setOnSeekBarChangeListener((SeekBar.OnSeekBarChangeListener) (new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                ImageView topImage = BorderEffectActivity.getTopImageView(BorderEffectActivity.this);
                topImage.setImageAlpha(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        }));
    }

    /**
     * Detaches adapters and destroys the banner. An open progress dialog is dismissed so its
     * window does not outlive the activity.
     */
    @Override
    public void onDestroy() {
        framesRecycler.setAdapter((RecyclerView.Adapter) null);
        effectsRecycler.setAdapter((RecyclerView.Adapter) null);
        // adView is null when onCreate finished early for want of a photo.
        if (adView != null) {
            adView.destroy();
        }
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (!(new SaveBitmapTask()).isCancelled()) {
            (new SaveBitmapTask()).cancel(true);
        }

        if (!(new FilterBitmapTask()).isCancelled()) {
            (new FilterBitmapTask()).cancel(true);
        }

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Exit needs confirmation. setCancelable(false) means only Yes or No close the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder((Context) this, R.style.AppTheme_CustomDialog);
        builder.setTitle((CharSequence) "Exit");
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setMessage((CharSequence) "Do you really want to exit?").setCancelable(false)
                .setPositiveButton((CharSequence) "Yes", (DialogInterface.OnClickListener) (new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        BorderEffectActivity.this.finish();
                    }
                }))
                .setNegativeButton((CharSequence) "No", (DialogInterface.OnClickListener) CancelClickListener.instance)
                .create();
        builder.show();
    }
}
