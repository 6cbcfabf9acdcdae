/*
 * Shows a stored photo in an editor where the Effects tab runs it through GPUImage filters and
 * three other tabs fetch frame lists as JSON and lay a chosen image over the photo. onCreate reads
 * the photo under the key "MyImage" and finishes at once if none is stored; otherwise it stacks
 * the photo, a frame layer and an overlay layer in one container. Each frame tab runs resetState,
 * sets a category id, a JSON key and one of three selection flags, then loadFrames, whose callback
 * parseFrames fills the matching list and refreshes FrameAdapter. Those flags decide which list
 * the grid shows and which layer a tapped image lands on. Save captures the stacked container and
 * Done captures the GPU-filtered bitmap; each puts its bitmap in FinalActivity.sharedBitmap, opens
 * FinalActivity and finishes this screen.
 */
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
 * both hand a bitmap to FinalActivity and finish this screen.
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
    /**
     * Category id passed to AppXmlLoader; each frame tab sets it before loadFrames reads it.
     */
    private int frameCategoryId;
    /**
     * At most one of these three flags is true, because every tab click runs resetState first,
     * which clears all three. They choose the list parseFrames fills, the list getItemCount
     * counts, and whether a tapped image goes to frameImageView or to the overlay.
     */
    private boolean borderSelected;
    private boolean bokehSelected;
    private boolean spaceSelected;
    /**
     * Name of the JSON array that parseFrames reads from the loader's response, for example
     * "borders" for the Border tab.
     */
    private String contentKey;
    /**
     * Bottom layer of mainContainer, showing the stored photo; its sticker callback comes back to
     * this activity.
     */
    private TouchImageView mainImageView;
    /**
     * Overlay image for the Bokeh and Lighting tabs; it is re-added to overlayContainer on each
     * tap, and its alpha follows the blend seek bar.
     */
    private TouchImageView topImageView;
    private ImageView doneButton;
    private GLSurfaceView glSurfaceView;
    private EffectsAdapter effectsAdapter;
    /**
     * Renders savedBitmap into glSurfaceView with the current filter; Done reads the filtered
     * result from it. It stays null when onCreate finishes early.
     */
    private GPUImage gpuImage;
    private RelativeLayout.LayoutParams mainLayoutParams;
    private ArrayList<FrameItem> borderFrames;

    /**
     * Shared MATCH_PARENT params used for every layer, so each layer covers mainContainer
     * completely.
     */
    private RelativeLayout.LayoutParams overlayLayoutParams;
    private FrameAdapter framesAdapter;
    private Animation bottomUpAnimation;
    private Animation bottomDownAnimation;
    private AppUtils utils;
    private InterstitialAd interstitialAd;
    private Bitmap savedBitmap;
    private ArrayList<FrameItem> bokehFrames;
    private ArrayList<FrameItem> spaceFrames;
    /**
     * Set by parseFrames to the list of the selected tab; onBindViewHolder reads from it, while
     * getItemCount picks its list from the flags.
     */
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
    /**
     * Replaced on each frame tap, so only the latest load stays referenced.
     */
    private Target frameTarget;
    private RelativeLayout containerLayout;
    private RelativeLayout rootLayout;
    /**
     * Root of the layer stack that SaveBitmapTask captures: photo, then frame layer, then overlay
     * layer, from bottom to top.
     */
    private RelativeLayout mainContainer;
    private RelativeLayout frameContainer;
    private RelativeLayout overlayContainer;
    /**
     * Tint of the selected tab; secondaryTextColor below is the tint of every unselected tab.
     */
    private Integer pinkColor;
    private Integer secondaryTextColor;


    /**
     * Called once from onCreate after the first ad request. Closing the full-screen ad continues
     * Done by running FilterBitmapTask. A failed load requests another ad, so a later Done may
     * find one loaded.
     */
    private final void initInterstitialListener() {
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                new FilterBitmapTask().execute();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                String message = "adzzz dialogad admob full ad error " + errorCode;
                System.out.println(message);
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    /**
     * Tints all four tab icons and labels as unselected, then highlights one tab in pink: 1
     * Effects, 2 Border, 3 Bokeh, 4 Lighting. Any other value, such as the 0 that resetState
     * passes, leaves every tab unselected.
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
     * The view is shown and animated only if it was gone, so repeated calls do not replay the
     * slide-up.
     */
    private final void showView(View view) {
        if (view.getVisibility() == View.GONE) {
            view.setVisibility(View.VISIBLE);
            view.startAnimation(bottomUpAnimation);
        }

    }

    /**
     * Reads the base "imageUrl" and the array named by contentKey, and builds one FrameItem per
     * entry. The item's URL is the base followed by the entry's "image" value; an entry without
     * "image" gives an item with no URL. Items go into the selected tab's list and activeFrames is
     * pointed at that list; with no flag set, items are dropped and activeFrames keeps its old
     * list. On a JSONException the stack trace is printed and the spinner stays visible, because
     * hiding it is inside the try.
     */
    private final void parseFrames(JSONObject response) {
        try {
            String imageUrl = response.getString("imageUrl");
            // One host name in the base URL is rewritten before the base is prefixed to each image
            // name.
            imageUrl = imageUrl.replace("legacy-frames.example", "frames-cdn.example");

            JSONArray frameJsonArray = response.getJSONArray(contentKey);
            int length = frameJsonArray.length();

            for (int i = 0; i < length; ++i) {
                FrameItem frameItem = new FrameItem();
                JSONObject object = frameJsonArray.getJSONObject(i);
                if (object.has("image")) {
                    String image = object.getString("image");
                    // For example, an entry {"image":"a.png"} gets the URL imageUrl + "a.png".
                    frameItem.setImageUrl(imageUrl + image);
                }

                // Appends rather than replaces; only resetState empties these lists, and it runs
                // before every load.
                if (this.borderSelected) {
                    this.borderFrames.add(frameItem);
                } else if (this.bokehSelected) {
                    this.bokehFrames.add(frameItem);
                } else if (this.spaceSelected) {
                    this.spaceFrames.add(frameItem);
                }
            }

            if (this.borderSelected) {
                this.activeFrames = this.borderFrames;
            } else if (this.bokehSelected) {
                this.activeFrames = this.bokehFrames;
            } else if (this.spaceSelected) {
                this.activeFrames = this.spaceFrames;
            }

            progressBar.setVisibility(View.GONE);
            // Drops cached holders bound to an earlier tab's list before the adapter is told the
            // data changed.
            framesRecycler.getRecycledViewPool().clear();
            framesAdapter.notifyDataSetChanged();
        } catch (JSONException exception) {
            exception.printStackTrace();
        }

    }

    /**
     * With no connection only a toast appears; the tab stays highlighted and its flag stays set,
     * but nothing is loaded.
     */
    private final void checkInternetAndLoad() {
        if (utils.isInternetAvailable()) {
            this.loadFrames();
        } else {
            Toast toast = Toast.makeText(this, "please enable internet", Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * Only a visible view is hidden and animated, so the repeated calls in resetState do not
     * replay the slide-down.
     */
    private final void hideView(View view) {
        if (view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.GONE);
            view.startAnimation(bottomDownAnimation);
        }

    }

    /**
     * Callers must set frameCategoryId, contentKey and a selection flag first. The method shows
     * the spinner and the empty grid, then starts AppXmlLoader; the frames arrive later through
     * parseFrames. Meanwhile Save is swapped for Delete and Hide, so the user can drop the current
     * pick or close the grid.
     */
    private final void loadFrames() {
        progressBar.setVisibility(View.VISIBLE);
        framesRecycler.getRecycledViewPool().clear();
        this.showView(framesRecycler);
        // The loader hands the downloaded frames JSON back to parseFrames
        Function1<JSONObject, Unit> parseCallback = new Function1<JSONObject, Unit>() {
            @Override
            public Unit invoke(JSONObject response) {
                parseFrames(response);
                return Unit.INSTANCE;
            }
        };
        // The loader is not kept; it reports back only through the listener that wraps
        // parseCallback.
        new AppXmlLoader(this, frameCategoryId, new FunctionJsonListener(parseCallback));
        saveButton.setVisibility(View.GONE);
        deleteFrameButton.setVisibility(View.VISIBLE);
        hideButton.setVisibility(View.VISIBLE);
    }

    /**
     * Must run after setContentView and before any other method reads these fields. Besides
     * finding layout views, it creates the three containers, both TouchImageViews and the frame
     * ImageView in code, and loads the animations, the two tab colors and the empty lists.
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
        Context context = this;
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
        // topImageView reports sticker events to this activity through onDisableSticker.
        topImageView.setTouchToDesableSticker(this);
        this.frameImageView = new ImageView(context);
        this.borderFrames = new ArrayList<>();
        this.bokehFrames = new ArrayList<>();
        this.spaceFrames = new ArrayList<>();
        this.activeFrames = new ArrayList<>();
    }

    /**
     * Needs adView to have a size and a unit id first, which onCreate sets before calling this.
     */
    private final void setupBannerAd() {
        bannerAdContainer.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Returns to the state with no tab selected: hides the grid, the effect strip and the seek
     * bar, shows only Save, empties all three lists and clears every flag. It leaves
     * frameImageView and the overlay as they are, so an applied frame stays on the photo when the
     * tab changes. activeFrames keeps pointing at a list that is now empty.
     */
    private final void resetState() {
        this.selectTab(0);
        this.hideView(framesRecycler);
        this.hideView(effectLayout);
        this.hideView(seekBarLayout);
        hideButton.setVisibility(View.GONE);
        deleteFrameButton.setVisibility(View.GONE);
        saveButton.setVisibility(View.VISIBLE);
        blendButton.setVisibility(View.GONE);
        this.borderFrames.clear();
        this.bokehFrames.clear();
        this.spaceFrames.clear();
        this.spaceSelected = false;
        this.bokehSelected = false;
        this.borderSelected = false;
    }

    /**
     * Clears only the flags; the lists and the views stay as they are.
     */
    private final void clearSelections() {
        this.borderSelected = false;
        this.bokehSelected = false;
        this.spaceSelected = false;
    }

    /**
     * Called by EffectsAdapter when an effect is picked; a null filter is ignored and the current
     * filter stays.
     */
    @Override
    public void onFilterSelected(GPUImageFilter filter) {
        if (filter != null) {
            gpuImage.setFilter(filter);
        }
    }

    @Override
    public void onDisableSticker(boolean disable) {

    }


    /**
     * Shows the selected tab's frames in the three-column grid. The count comes from the list
     * matching the flags, 0 when no flag is set; binding reads activeFrames, which parseFrames
     * points at that same list.
     */
    private final class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameViewHolder> {
        @Override
        public int getItemCount() {
            ArrayList<FrameItem> frames;
            if (borderSelected) {
                frames = borderFrames;
            } else if (bokehSelected) {
                frames = bokehFrames;
            } else {
                if (!spaceSelected) {
                    return 0;
                }
                frames = spaceFrames;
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
                // Uses the holder's current adapter position rather than the position argument.
                FrameItem frameItem = activeFrames.get(holder.getAdapterPosition());
                picasso.load(frameItem.getImageUrl()).placeholder(R.drawable.image_loading_portrait).into(holder.getImageView());
                holder.getImageView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        // The position is -1 when the holder no longer belongs to the data, for
                        // example after a refresh, and then the tap is ignored.
                        if (holder.getAdapterPosition() >= 0) {
                            Picasso clickPicasso = Picasso.get();
                            FrameItem clickedItem = activeFrames.get(holder.getAdapterPosition());
                            // Loads the full frame on tap, showing the shared progress bar until
                            // the bitmap arrives. Picasso holds its target weakly, so the activity
                            // keeps it.
                            clickPicasso.load(clickedItem.getImageUrl()).into(frameTarget = new Target() {
                                @Override
                                public void onPrepareLoad(Drawable placeHolderDrawable) {
                                    progressBar.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                    progressBar.setVisibility(View.GONE);
                                    // A Border image replaces the bitmap of frameImageView; a
                                    // Bokeh or Lighting image replaces the single overlay and
                                    // reveals Blend so its opacity can be changed.
                                    if (borderSelected) {
                                        frameImageView.setImageBitmap(bitmap);
                                    } else {
                                        // Removing first keeps topImageView from being added
                                        // twice, since adding a view that already has a parent
                                        // throws IllegalStateException.
                                        overlayContainer.removeAllViews();
                                        topImageView.setImageBitmap(bitmap);
                                        topImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                        overlayContainer.addView(topImageView, overlayLayoutParams);
                                        blendButton.setVisibility(View.VISIBLE);
                                    }

                                }

                                @Override
                                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                                    progressBar.setVisibility(View.GONE);
                                }
                            });
                            // The grid closes and the buttons revert as soon as the tap happens,
                            // before the image has finished loading.
                            hideView(framesRecycler);
                            hideButton.setVisibility(View.GONE);
                            deleteFrameButton.setVisibility(View.GONE);
                            saveButton.setVisibility(View.VISIBLE);
                        }

                    }
                });
            } catch (Exception exception) {
                // Any exception while binding, such as an index past the end of activeFrames, is
                // printed and the cell stays as it was.
                exception.printStackTrace();
            }

        }

        /**
         * Caches the item's image view so binding does not look it up again.
         */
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

    /**
     * On the UI thread, onPreExecute shows the dialog, resets the tabs and stores gpuImage's
     * filtered bitmap in FinalActivity.sharedBitmap. doInBackground saves its bitmap field under
     * "MyImage" only when that field is non-null. onPostExecute dismisses the dialog, opens
     * FinalActivity and finishes this screen.
     */
    @SuppressLint({"StaticFieldLeak"})
    public final class FilterBitmapTask extends AsyncTask<Void, Void, Void> {
        private Bitmap bitmap;

        @Override
        protected Void doInBackground(Void... params) {
            if (this.bitmap != null) {
                utils.saveImage(this.bitmap, "MyImage");
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            Intent intent = new Intent(BorderEffectActivity.this, FinalActivity.class);
            BorderEffectActivity.this.startActivity(intent);
            BorderEffectActivity.this.finish();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setLoadingText("Loading..");
            progressDialog.show();
            selectTab(0);
            resetState();
            // The result comes from the GPU image alone, so frames and overlays in mainContainer
            // are not part of this bitmap.
            FinalActivity.sharedBitmap = gpuImage.getBitmapWithFilterApplied();
        }
    }

    /**
     * Follows the same steps as FilterBitmapTask, but hands over a capture of mainContainer: the
     * photo with its frame and overlay layers, without the GPU filter.
     */
    @SuppressLint({"StaticFieldLeak"})
    public final class SaveBitmapTask extends AsyncTask<Void, Void, Void> {
        private Bitmap bitmap;

        @Override
        protected Void doInBackground(Void... params) {
            if (this.bitmap != null) {
                utils.saveImage(this.bitmap, "MyImage");
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            Intent intent = new Intent(BorderEffectActivity.this, FinalActivity.class);
            BorderEffectActivity.this.startActivity(intent);
            BorderEffectActivity.this.finish();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setLoadingText("Loading..");
            progressDialog.show();
            selectTab(0);
            resetState();
            // Captured on the UI thread; when the capture is non-null it is also saved under
            // "MyImage" in the background, the key onCreate reads the photo from.
            this.bitmap = utils.getBitmapFromView(mainContainer);
            FinalActivity.sharedBitmap = this.bitmap;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_border_effect);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // The photo container is as wide as the screen and matches its parent's height.
        this.screenWidth = displaymetrics.widthPixels;
        this.screenHeight = displaymetrics.heightPixels;
        this.bindViews();
        this.progressDialog = new ProgressDialog2(this);
        this.effectsAdapter = new EffectsAdapter(this.getLayoutInflater(), this, this);
        effectsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        effectsRecycler.setAdapter(effectsAdapter);
        effectsAdapter.notifyDataSetChanged();
        this.framesAdapter = new FrameAdapter();
        // With no stored photo there is nothing to edit, so the screen finishes before any ad or
        // view setup.
        this.savedBitmap = utils.loadImage("MyImage");
        this.mainLayoutParams = new RelativeLayout.LayoutParams(this.screenWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
        if (this.savedBitmap != null) {
            mainLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            this.gpuImage = new GPUImage(this);
            gpuImage.setGLSurfaceView(glSurfaceView);
            gpuImage.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
            gpuImage.setImage(this.savedBitmap);
        } else {
            this.finish();
            return;
        }

        this.overlayLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        this.adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(this.getString(R.string.banner_ad_unit_id));
        this.setupBannerAd();
        // The order of addView sets the stacking order: photo at the bottom, then the frame layer,
        // then the overlay on top.
        containerLayout.addView(this.mainContainer, this.mainLayoutParams);
        mainContainer.addView(this.mainImageView, this.overlayLayoutParams);
        mainContainer.addView(this.frameContainer, this.overlayLayoutParams);
        frameContainer.addView(this.frameImageView, this.overlayLayoutParams);
        mainContainer.addView(this.overlayContainer, this.overlayLayoutParams);
        frameImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        mainImageView.setScaleType(ImageView.ScaleType.CENTER);
        mainImageView.setTouchToDesableSticker(this);
        mainImageView.setImageBitmap(this.savedBitmap);
        framesRecycler.setAdapter(framesAdapter);
        // Frames are shown three to a row.
        framesRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        this.interstitialAd = new InterstitialAd(this.getApplicationContext());
        interstitialAd.setAdUnitId(this.getString(R.string.ad_mob_full));
        // The first interstitial is requested here, so one may be ready by the time Done is
        // pressed.
        interstitialAd.loadAd(new AdRequest.Builder().build());
        this.initInterstitialListener();
        // Clears the tab tints and the flags, then opens on the Effects tab with its strip shown.
        this.selectTab(0);
        this.clearSelections();
        this.selectTab(1);
        this.showView(effectLayout);
        gpuImage.setImage(this.savedBitmap);

        // A pass-through shader pair: the vertex shader copies position and texture coordinates,
        // and the fragment shader samples the texture unchanged, so the photo shows without any
        // effect until one is picked.
        String vertexShader = "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}";
        String fragmentShader = "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}";
        gpuImage.setFilter(new GPUImageFilter(vertexShader, fragmentShader));

        effectsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Reopening Effects resets the image and restores the pass-through filter,
                // discarding any effect picked before.
                resetState();
                selectTab(1);
                showView(effectLayout);
                gpuImage.setImage(savedBitmap);
                String vertex = "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}";
                String fragment = "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}";
                gpuImage.setFilter(new GPUImageFilter(vertex, fragment));
            }
        });

        // Each frame tab sets its category id and JSON key before checkInternetAndLoad, because
        // loadFrames and parseFrames read them.
        borderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                resetState();
                selectTab(2);
                frameCategoryId = 294;
                contentKey = "borders";
                borderSelected = true;
                checkInternetAndLoad();
            }
        });

        bokehLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                resetState();
                selectTab(3);
                frameCategoryId = 295;
                contentKey = "bokeh";
                bokehSelected = true;
                checkInternetAndLoad();
            }
        });

        spaceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                resetState();
                selectTab(4);
                frameCategoryId = 296;
                contentKey = "lighting";
                spaceSelected = true;
                checkInternetAndLoad();
            }
        });

        // Hide closes the grid and restores the buttons but keeps any image already applied.
        hideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                resetState();
            }
        });

        closeBlendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Hidden directly, without the slide-down animation that hideView plays.
                seekBarLayout.setVisibility(View.GONE);
            }
        });

        // Blend opens the opacity bar and closes the grid so both are not shown at once.
        blendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                showView(seekBarLayout);
                hideView(framesRecycler);
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                new SaveBitmapTask().execute();
            }
        });

        // Delete is shown only while a grid is open, so it clears the layer of the tab just
        // opened: the frame for Border, the overlay for Bokeh and Lighting.
        deleteFrameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                if (borderSelected) {
                    frameImageView.setImageBitmap(null);
                } else if (bokehSelected || spaceSelected) {
                    topImageView.setImageBitmap(null);
                    overlayContainer.removeAllViews();
                }

                resetState();
            }
        });

        // With a loaded interstitial the ad is shown first, and onAdClosed runs FilterBitmapTask;
        // otherwise the task runs at once.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    new FilterBitmapTask().execute();
                }

            }
        });

        // Progress goes straight to setImageAlpha, where 0 is transparent and 255 opaque, so the
        // overlay starts fully opaque and 128 makes it about half transparent.
        blendSeekBar.setProgress(255);
        blendSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                topImageView.setImageAlpha(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Detaches the adapters, frees the banner and closes the dialog so it does not outlive the
     * window.
     */
    @Override
    public void onDestroy() {
        framesRecycler.setAdapter(null);
        effectsRecycler.setAdapter(null);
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

    /**
     * Asks before leaving instead of calling super.onBackPressed. The dialog cannot be cancelled
     * from outside, so only Yes, which finishes the screen, or No, which closes the dialog,
     * dismisses it.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppTheme_CustomDialog);
        builder.setTitle("Exit");
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setMessage("Do you really want to exit?").setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        BorderEffectActivity.this.finish();
                    }
                })
                .setNegativeButton("No", CancelClickListener.instance)
                .create();
        builder.show();
    }
}
