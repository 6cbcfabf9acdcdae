/*
 * Runs a photo-editing screen that places a working photo inside one of twenty-six frame layouts
 * and stacks text stickers and bitmap stickers or overlays on top of it inside canvasContainer.
 * The photo is read from and written back to the AppUtils image stored under "MyImage" on
 * AsyncTasks, so editedBitmap is the one shared working copy that each frame inflation, effect
 * pass and camera or gallery replacement starts from. Sticker, overlay and background catalogs
 * come from Parse AppXML rows matched by refCode. Each row names a JSON file that Volley downloads
 * and the parse methods turn into adapter lists, with sticker and overlay category JSON cached in
 * JsonCache under a change tag. A loaded interstitial ad gates category and background choices:
 * the choice is recorded in a pending flag and carried out in onAdClosed, otherwise it runs at
 * once. Saving captures canvasContainer, stores it under the same key and then moves on through
 * showChoiceDialog(1).
 */
package com.telrania.vehiclephotoframes.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.darsh.multipleimageselect.activities.AlbumSelectActivity;
import com.darsh.multipleimageselect.models.Image;
import com.telrania.vehiclephotoframes.R;
import com.telrania.vehiclephotoframes.TextSticker.DeleteIconEvent;
import com.telrania.vehiclephotoframes.TextSticker.FlipAltIconEvent;
import com.telrania.vehiclephotoframes.TextSticker.FlipIconEvent;
import com.telrania.vehiclephotoframes.TextSticker.StickerBase;
import com.telrania.vehiclephotoframes.TextSticker.StickerIcon;
import com.telrania.vehiclephotoframes.TextSticker.TextImageSticker;
import com.telrania.vehiclephotoframes.TextSticker.TextStickerItem;
import com.telrania.vehiclephotoframes.TextSticker.ZoomIconEvent;
import com.telrania.vehiclephotoframes.adapters.EffectsAdapter;
import com.telrania.vehiclephotoframes.classes.MyApplication;
import com.telrania.vehiclephotoframes.ads.BitmapLoader;
import com.telrania.vehiclephotoframes.ads.InterstitialDialog;
import com.telrania.vehiclephotoframes.listeners.FilterSelectListener;
import com.telrania.vehiclephotoframes.listeners.StickerDisableListener;
import com.telrania.vehiclephotoframes.models.BackgroundItem;
import com.telrania.vehiclephotoframes.models.Overlay;
import com.telrania.vehiclephotoframes.models.OverlayCategory;
import com.telrania.vehiclephotoframes.models.Sticker;
import com.telrania.vehiclephotoframes.models.StickerCategory;
import com.telrania.vehiclephotoframes.utils.AppUtils;
import com.telrania.vehiclephotoframes.utils.JsonCache;
import com.telrania.vehiclephotoframes.view.StickerView;
import com.telrania.vehiclephotoframes.view.TextStickerDialog;
import com.telrania.vehiclephotoframes.view.TouchImageView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VehicleActivity extends Activity implements View.OnClickListener, FilterSelectListener, StickerDisableListener {

    /**
     * Made visible whenever a sticker, overlay or background list opens; onCreate wires its click
     * to hideAllPanels, so tapping outside the lists closes them.
     */
    public LinearLayout hideView;
    /**
     * Starts null. onOverlayCategoryClicked and onAdClosed give it a fresh empty list before
     * queryOverlayFile runs, and parseOverlays appends to whichever list is current when the
     * response arrives.
     */
    public ArrayList<Overlay> overlays;
    /**
     * Filled from the cached or downloaded overlay catalog by parseOverlayCategories;
     * setOverlayCategories hands this same list to the category grid adapter.
     */
    public ArrayList<OverlayCategory> overlayCategories;
    public ArrayList<Bitmap> overlayBitmaps;
    /**
     * Appended to by parseStickerCategories once queryStickerTag resolves;
     * refreshStickerCategories binds the grid only when it holds at least one entry.
     */
    public ArrayList<StickerCategory> stickerCategories;
    /**
     * Like overlays, null until a sticker category is opened, when it is replaced by a new empty
     * list that parseStickers then fills for the chosen category.
     */
    public ArrayList<Sticker> stickers;
    public ArrayList<Bitmap> editedBitmaps;
    /**
     * Working photo shared across the screen: InitTask and LoadImageTask assign it from the stored
     * "MyImage" image on a worker thread, inflateFrameLayout sets it into each new photoView,
     * onEffectSelected feeds it to GPUImage, and onDestroy recycles it if it is still set.
     */
    public Bitmap editedBitmap;
    @SuppressLint("StaticFieldLeak")
    public ImageView deleteIcon;
    /**
     * Path of the single image returned by the album picker under request code 2000; it is scaled
     * to screenWidth and handed to LoadImageTask.
     */
    public String selectedImagePath;
    /**
     * The same list instance is given to BackgroundAdapter, so clear() in onClick or
     * LoadCategoriesTask and add() in parseBackgrounds change what the recycler shows once it is
     * notified.
     */
    public ArrayList<BackgroundItem> backgrounds;
    RelativeLayout canvasContainer;
    RelativeLayout rootView;
    ImageView saveIcon;
    HorizontalScrollView bgScroll;
    TextView backgroundLabel;
    TextView frameLabel;
    TextView overlayLabel;
    TextView galleryLabel;
    TextView stickerLabel;
    TextView textLabel;
    TextView saveLabel;
    /**
     * refCode matched by queryBackgroundFile. onClick overwrites it for each category button
     * listed in its switch; a button not listed there, such as the none button, keeps the previous
     * value.
     */
    int backgroundRefCode;
    /**
     * Adapter position of the last tapped background, written by onBackgroundClicked.
     */
    int selectedBackgroundIndex;
    RecyclerView bgRecycler;
    BackgroundAdapter backgroundAdapter;
    LinearLayout overlayButton;
    LinearLayout stickerButton;
    LinearLayout textButton;
    LinearLayout saveButton;
    LinearLayout backgroundButton;
    TextView noneLabel, carLabel, buggyLabel, natureLabel, movieLabel, loveLabel, kidLabel, fashionLabel,
            boatLabel, bikeLabel, beachLabel, animalLabel, partyLabel, gymLabel;
    ImageView effectsDoneButton;
    LinearLayout noneButton, carButton, buggyButton, natureButton, movieButton, loveButton, kidButton, fashionButton,
            boatButton, bikeButton, beachButton, animalButton, partyButton, gymButton;
    private String logTag = "EditImage ";
    //    Sticker
    private TextImageSticker textStickerView;
    /**
     * Text item built in onCreate and handed to every TextStickerDialog opened from
     * onStickerClicked.
     */
    private TextStickerItem textSticker;
    RelativeLayout.LayoutParams textLayoutParams;
    private String backgroundFileUrl;
    private Animation slideUpAnimation, slideUpAnimation2, slideDownAnimation;
    private String stickerFileUrl;
    private String overlayFileUrl;
    /**
     * Z-order list of bitmap stickers; the last element counts as the front one, and
     * onStickerBroughtToFront moves a sticker to the end.
     */
    private ArrayList<View> stickerViews;
    /**
     * Bitmap sticker currently in edit mode. It stays null until the first addStickerBitmap, so
     * the touch handlers that call setInEdit on it catch NullPointerException.
     */
    private StickerView activeSticker;
    /**
     * refCode of the chosen sticker category, parsed from its id and passed to queryStickerFile
     * either at once or after the ad closes.
     */
    int stickerRefCode;
    private GridView stickerGrid;
    private StickerAdapter stickerAdapter;
    // Picasso holds its targets weakly: the overlay and sticker grids' downloads are kept here.
    private Target overlayTarget, stickerTarget;
    /**
     * Change tags read from the AppXML rows in onStickerQueried and onOverlayQueried; the cache
     * callbacks save the downloaded JSON under these so a later start can compare them.
     */
    String stickerChangeTag, overlayChangeTag;
    /**
     * refCode of the chosen overlay category, parsed from its id by onOverlayCategoryClicked.
     */
    int overlayRefCode;
    private OverlayAdapter overlayAdapter;
    private GridView overlayGrid;
    private GridView overlayCategoryGrid;
    private GridView stickerCategoryGrid;
    String stickerCategoryName;
    String overlayCategoryName;
    ImageView tempImageView;
    RelativeLayout overlayContainer;
    /**
     * Interstitial shown before a category or background list opens whenever isLoaded() is true;
     * its listener loads a new one after every close.
     */
    private InterstitialAd fullScreenAd;
    /**
     * Spinner for the background list: LoadCategoriesTask shows it and the thumbnail callback in
     * BackgroundAdapter hides it.
     */
    private LinearLayout progressIndicator;
    int screenWidth;
    int screenHeight;
    /**
     * Computed in onCreate as (screenHeight - 80 - screenWidth) / 2; for a 1920 by 1080 pixel
     * screen that is (1920 - 80 - 1080) / 2 = 380.
     */
    int sideOffset;
    /**
     * Pending flags record which deferred action onAdClosed has to run once the interstitial is
     * dismissed; resetPendingFlags clears all three before each new choice so only the latest one
     * runs.
     */
    Boolean overlayCategoryPending = false;
    Boolean stickerPending = false;
    /**
     * Tell hideAllPanels which category grid to slide down. The overlay and sticker buttons set
     * one and clear the other; the background button clears both.
     */
    Boolean stickerListShown = false;
    Boolean overlayListShown = false;
    Boolean backgroundPending = false;
    /**
     * Effects panel holding the GPUImage surface; while it is visible the back button only hides
     * it.
     */
    LinearLayout effectPanel;
    /**
     * Horizontal list of filters, set up in InitTask.onPostExecute, so it is null before the photo
     * has loaded.
     */
    private RecyclerView effectsRecycler;
    ImageView noneIcon, carIcon, buggyIcon, loveIcon, kidIcon, fashionIcon,
            boatIcon, bikeIcon, beachIcon, animalIcon, partyIcon;
    ImageView gymIcon, natureIcon, movieIcon;
    ImageView backgroundIcon, frameIcon, galleryIcon, overlayIcon, stickerIcon, textIcon;
    /**
     * Becomes true in addStickerBitmap; onStickerDeleteTouch and onSaveClicked call
     * setInEdit(false) on activeSticker only when it is set.
     */
    boolean stickerInEdit = false;
    /**
     * Snapshots of the tapped adapter's image URLs and names, refreshed on every tap before the
     * position is looked up.
     */
    ArrayList<String> stickerUrls = new ArrayList<String>();//stickers
    ArrayList<String> stickerNames = new ArrayList<String>();
    ArrayList<String> overlayUrls = new ArrayList<String>();//overlay
    ArrayList<String> overlayNames = new ArrayList<String>();
    /**
     * Typeface from the bundled font asset, applied by setfontforchilds to the TextViews under
     * rootView at the end of onCreate.
     */
    Typeface type;
    /**
     * Tint colors read once in onCreate; applyTabTint and applyBottomTint paint the selected item
     * pink and all others black.
     */
    int pinkColor;
    int blackColor;

    /**
     * Not reassigned anywhere here, so each showDeleteIcon ? a : b expression picks a; for example
     * onStickerDeleted sets the delete target to GONE.
     */
    boolean showDeleteIcon = true;
    /**
     * TouchImageView inside the currently inflated frame layout; inflateFrameLayout replaces it
     * with the imageN view of the new layout each time.
     */
    TouchImageView photoView;

    /**
     * GPUImage bound to the sv_effects surface in InitTask.onPostExecute; onEffectSelected loads
     * editedBitmap into it and onFilterSelected changes its filter.
     */
    private GPUImage gpuImageView;
    /**
     * Cache for the sticker and overlay catalog JSON under the keys "stickers" and "overlays";
     * save stores a change tag with the data and isValid is asked whether the stored copy matches
     * the server's tag.
     */
    JsonCache cacheStore;
    /**
     * Container the frame layouts are inflated into; its touch listener clears sticker edit mode.
     */
    RelativeLayout imageContainer;
    LayoutInflater layoutInflater;
    /**
     * Non-cancelable dialog shown by showChoiceDialog when online; the action for the chosen
     * button runs from its dismiss listener, which each call replaces.
     */
    InterstitialDialog loading_dialog;
    /**
     * Absolute path of the file created for the camera; onActivityResult reads it back for request
     * code 1.
     */
    private String tempImagePath;

    /**
     * Builds the editor in a fixed order: colors are read before bindViews because bindViews ends
     * with applyBottomTint, and the tab views are found before applyTabTint runs. It then
     * configures the text-sticker container, starts the sticker and overlay catalog queries,
     * launches InitTask to load the photo, loads the first interstitial and wires every button.
     * The frame layout, the effects list and GPUImage exist only after InitTask finishes.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the window starts without the status bar.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_vehicle);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Display size in pixels; screenWidth becomes the target width for loadScaledBitmap
        // whenever a new photo is picked or taken.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        imageContainer = findViewById(R.id.setImage);
        // One cache instance serves both catalog callbacks.
        cacheStore = new JsonCache();
        effectPanel = findViewById(R.id.effect_layout);
        progressIndicator = findViewById(R.id.progressLoadingIndicator);
        rootView = findViewById(R.id.rootview);
        canvasContainer = findViewById(R.id.container);
        // Read here, before bindViews, because applyBottomTint and applyTabTint paint with these
        // and would otherwise use the int default 0, which is a transparent color.
        pinkColor = getResources().getColor(R.color.pink);
        blackColor = getResources().getColor(R.color.black);

        // Loaded from assets once and reused for every TextView styled by setfontforchilds.
        type = Typeface.createFromAsset(this.getAssets(), "Montserrat-Regular.ttf");
        backgroundButton = findViewById(R.id.backgroundbtn);
        overlayButton = findViewById(R.id.overlaybtn);
        stickerButton = findViewById(R.id.stickerbtn);
        textButton = findViewById(R.id.textbtn);
        saveButton = findViewById(R.id.savebtn);

        backgroundIcon = findViewById(R.id.backgroundimg);
        frameIcon = findViewById(R.id.frameiv);
        galleryIcon = findViewById(R.id.galleryiv);
        overlayIcon = findViewById(R.id.overlayimg);
        stickerIcon = findViewById(R.id.stickerimg);
        textIcon = findViewById(R.id.textimg);
        saveIcon = findViewById(R.id.saveimg);
        backgroundLabel = findViewById(R.id.backgroundtext);
        frameLabel = findViewById(R.id.frametv);
        galleryLabel = findViewById(R.id.gallerytv);
        overlayLabel = findViewById(R.id.overlaytext);
        stickerLabel = findViewById(R.id.stickertext);
        textLabel = findViewById(R.id.texttext);
        saveLabel = findViewById(R.id.savetext);

//**************************backgrounds******************
        bindViews();
        // Initial refCode and selection; the background list itself is not queried until a
        // category button is tapped or a pending background choice runs after an ad.
        backgroundRefCode = 299;
        selectedBackgroundIndex = 0;
        bgRecycler = findViewById(R.id.bgrecyclerview);
        backgrounds = new ArrayList<BackgroundItem>();
        // The adapter keeps a reference to backgrounds rather than a copy, so later changes to the
        // list reach it.
        backgroundAdapter = new BackgroundAdapter(backgrounds);
        bgRecycler.setAdapter(backgroundAdapter);
        // Background thumbnails are laid out in a two-column grid.
        bgRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        bgScroll = findViewById(R.id.bgbtnscroll);
        stickerCategories = new ArrayList<StickerCategory>();
        editedBitmaps = new ArrayList<Bitmap>();
        stickerGrid = findViewById(R.id.stickerGridView);
        stickerCategoryGrid = findViewById(R.id.stickerGridViewCategory);
        hideView = findViewById(R.id.hide_view);
        // Back press cannot cancel it; its dismiss listener, set in showChoiceDialog, carries out
        // the chosen action.
        loading_dialog = new InterstitialDialog(this);
        loading_dialog.setCancelable(false);
        overlayCategories = new ArrayList<OverlayCategory>();
        overlayBitmaps = new ArrayList<>();
        overlayGrid = (GridView) findViewById(R.id.overlayGridView);
        overlayBitmaps = new ArrayList<Bitmap>();
        overlayCategoryGrid = (GridView) findViewById(R.id.overlayGridViewCategory);
        stickerViews = new ArrayList<>();

        // Three slide animations: the first for the category grids, the second for the background
        // strip, and the third for sliding any of them down.
        slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.bottom_up);
        slideUpAnimation2 = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.bottom_up);
        slideDownAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.bottom_down);

        //******************************************textstickers********************
        textStickerView = new TextImageSticker(this);
        // Four handle icons, each with its own icon event, are attached to the text-sticker
        // container; the integer passed with each drawable goes to StickerIcon as given.
        StickerIcon deleteStickerIcon = new StickerIcon(ContextCompat.getDrawable(this,
                R.drawable.icon_delete), 1);

        deleteStickerIcon.setIconEvent(new DeleteIconEvent());
        StickerIcon zoomIcon = new StickerIcon(ContextCompat.getDrawable(this,
                R.drawable.icon_resize), 3);

        zoomIcon.setIconEvent(new ZoomIconEvent());

        StickerIcon flipIcon = new StickerIcon(ContextCompat.getDrawable(this,
                R.drawable.icon_flip), 0);
        flipIcon.setIconEvent(new FlipIconEvent());
        StickerIcon flipAltIcon = new StickerIcon(ContextCompat.getDrawable(this,
                R.drawable.flip_icon), 2);
        flipAltIcon.setIconEvent(new FlipAltIconEvent());
        // Handles start hidden and the border shown; onSaveClicked switches the handles on right
        // before the capture.
        textStickerView.setIcons(Arrays.asList(deleteStickerIcon, zoomIcon, flipIcon, flipAltIcon));
        textStickerView.setHandlesVisible(false);
        textStickerView.setBorderVisible(true);

        //        ***************************************************************

        textSticker = new TextStickerItem(VehicleActivity.this);
        textSticker.setBackground(Objects.requireNonNull(ContextCompat.getDrawable(getApplicationContext(),
                R.drawable.sticker_transparent_background)));
        textSticker.setText(getResources().getString(R.string.app_name));
        textSticker.setTextColor(Color.BLACK);
        textSticker.setAlignment(Layout.Alignment.ALIGN_CENTER);
        textSticker.build();
        // Callbacks from the text-sticker container; only the click callback opens the editor,
        // while the deleted callback hides the delete target and the rest just log.
        textStickerView.setStickerListener(new TextImageSticker.StickerActionListener() {
            // Time of the last accepted click, in SystemClock.elapsedRealtime() milliseconds, used
            // to drop clicks less than a second apart.
            long last_click_time = 0L;

            @Override
            public void onStickerNotClicked() {
                // Redraws only when the current item is a text sticker.
                if (textStickerView.getCurrentSticker() instanceof TextStickerItem) {
                    textStickerView.invalidate();
                    Log.d(logTag, "onStickerNotClicked");
                }

            }

            @Override
            public void onStickerSingleTap(StickerBase currentSticker) {

            }

            @Override
            public void onStickerClicked(StickerBase currentSticker) {
                // Opens the editor only for text stickers; a click on any other kind only logs.
                if (textStickerView.getCurrentSticker() instanceof TextStickerItem) {

                    // With last_click_time at 5000, a click at 5600 is ignored (600 < 1000), while
                    // one at 6100 opens the dialog and becomes the new reference time.
                    if (SystemClock.elapsedRealtime() - last_click_time < 1000) {
                        return;
                    }
                    last_click_time = SystemClock.elapsedRealtime();
                    // A new dialog per accepted click, bound to textStickerView and the
                    // textSticker field.
                    TextStickerDialog textStickerDialog = new TextStickerDialog(VehicleActivity.this, textStickerView, textSticker
                    );
                    if (!textStickerDialog.isShowing())
                        textStickerDialog.show();
                }
                Log.d(logTag, "onStickerClicked");

            }

            @Override
            public void onStickerDeleted(StickerBase currentSticker) {
                // With showDeleteIcon true this hides the delete target once the sticker is gone.
                deleteIcon.setVisibility(showDeleteIcon ? View.GONE : View.VISIBLE);
                Log.d(logTag, "onStickerDeleted");
            }

            @Override
            public void onStickerDragFinished(StickerBase currentSticker) {
                Log.d(logTag, "onStickerDragFinished");
            }

            @Override
            public void onStickerTouchedDown(StickerBase currentSticker) {
                Log.d(logTag, "onStickerTouchedDown");
            }
            @Override
            public void onStickerZoomFinished(StickerBase currentSticker) {
                Log.d(logTag, "onStickerZoomFinished");
            }
            @Override
            public void onStickerFlipped(StickerBase currentSticker) {
                Log.d(logTag, "onStickerFlipped");
            }
            @Override
            public void onDoubleTapped(StickerBase currentSticker) {
                Log.d(logTag, "onDoubleTapped: double tap will be with two click");
            }
        });
        // Looked up before the touch listener below, which reads it on every event.
        deleteIcon = findViewById(R.id.deletetext);
        //****************************************delete****************

        textStickerView.setOnTouchListener((view, event) -> onStickerDeleteTouch(view, event));
        // Clears all tab tints; the background tab is highlighted again once the strip is shown
        // below.
        applyTabTint(0);
        // Both catalog queries start right away so the category grids are ready before the overlay
        // or sticker button is pressed.
        queryStickerTag();
        queryOverlayTag();
        //--StickerView------
        tempImageView = new ImageView(this);
        overlayContainer = new RelativeLayout(this);
        //------Sticker-----
        sideOffset = (screenHeight - 80 - screenWidth) / 2;
        // Loads editedBitmap off the main thread; its onPostExecute attaches textStickerView, sets
        // up the effects views and inflates the frame, so photoView and gpuImageView stay null
        // until then.
        new InitTask().execute();

        effectsDoneButton = findViewById(R.id.image_effects_done);
        effectsDoneButton.setOnClickListener(this::onEffectsDoneClicked);

        // The background category strip opens with the screen, so the background tab is tinted to
        // match.
        bgScroll.setVisibility(View.VISIBLE);
        bgScroll.startAnimation(slideUpAnimation2);
        applyTabTint(1);
        // The interstitial is created and loaded here, and setupAdListener installs the close
        // handler that runs pending choices and loads the next ad.
        fullScreenAd = new InterstitialAd(getApplicationContext());

        fullScreenAd.setAdUnitId(getString(R.string.ad_mob_full_feature));
        fullScreenAd.loadAd(new AdRequest.Builder().build());
        setupAdListener();
        // Runs last so every TextView already under rootView gets the font; views inflated
        // afterwards are not passed through it here.
        setfontforchilds(rootView);
        // Frame and gallery buttons go through showChoiceDialog with choices 2 and 0.
        findViewById(R.id.framell).setOnClickListener(this::onFrameClicked);

        findViewById(R.id.galleryll).setOnClickListener(this::onGalleryClicked);

        backgroundButton.setOnClickListener(this::onBackgroundButtonClicked);
        overlayButton.setOnClickListener(this::onOverlayButtonClicked);
        stickerButton.setOnClickListener(this::onStickerButtonClicked);
        textButton.setOnClickListener(this::onTextClicked);
        saveButton.setOnClickListener(this::onSaveClicked);
        // Tapping the canvas only collapses the background strip.
        canvasContainer.setOnClickListener(this::hideBackgroundList);
        hideView.setOnClickListener(this::hideAllPanels);
        // The listener returns false, so the frame's own views still receive the touch after
        // sticker edit mode is cleared.
        imageContainer.setOnTouchListener(this::onFrameTouched);

    }

    /**
     * Dismisses the loading dialog so it is not left attached to a destroyed window, then recycles
     * the working bitmap if it is still held.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (loading_dialog.isShowing()) {
            loading_dialog.dismiss();

        }

        if (editedBitmap != null) {

            editedBitmap.recycle();
            editedBitmap = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Request codes match onImageSourceSelected: 2 for camera and 3 for storage. An empty
     * grantResults array, as when the request is interrupted, or a denial leaves the screen as it
     * is.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 2: {
                // Only the first result is checked, since each request asks for a single
                // permission.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                }
                return;
            }
            case 3: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openGallery();
                }
                return;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Walks the view tree depth first: a ViewGroup recurses into each child, and any TextView,
     * including subclasses such as Button, gets the font. An exception is printed and stops only
     * the branch where it occurs.
     */
    public void setfontforchilds(View view) {


        try {

            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;

                for (int i = 0; i < group.getChildCount(); i++) {
                    setfontforchilds(group.getChildAt(i));
                }

            } else if (view instanceof TextView) {

                ((TextView) view).setTypeface(type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches the tapped label against the strings in showImageSourceDialog, so renaming an entry
     * there needs the same change here. It hides open panels, then opens the picker or camera
     * directly when permission is held, otherwise requests it with code 3 or 2 and continues in
     * onRequestPermissionsResult.
     */
    private void onImageSourceSelected(CharSequence[] options, DialogInterface dialog, int item) {
        hideAllViews();
        if (options[item].equals("Gallery")) {
            if (hasPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE})) {
                openGallery();
            }
            else {
                requestPermissionsFor(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
            }
        }
        else if (options[item].equals("Camera")) {
            if (hasPermissions(new String[]{Manifest.permission.CAMERA})) {
                openCamera();
            }
            else {
                requestPermissionsFor(new String[]{Manifest.permission.CAMERA}, 2);
            }

        }
        else if (options[item].equals("Cancel")) {
            dialog.dismiss();
        }

    }

    /**
     * True only when every permission is granted; an empty array returns true.
     */
    private boolean hasPermissions(String[] permissions) {
        for (String perm : permissions) {
            if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private void requestPermissionsFor(String[] permissions, int req_code) {
        ActivityCompat.requestPermissions(this, permissions, req_code);
    }


    /**
     * Clears the bitmap reference before finish, so onDestroy finds it null and skips recycle on
     * this path.
     */
    private void onExitConfirmed(DialogInterface dialog, int which) {

        if (editedBitmap != null) {
            editedBitmap = null;
        }

        finish();
    }

    /**
     * Negative button of the exit dialog; cancel just closes it.
     */
    private static void cancelDialog(DialogInterface dialog, int which) {

        dialog.cancel();
    }

    /**
     * These labels are the exact strings onImageSourceSelected compares against.
     */
    protected void showImageSourceDialog() {
        final CharSequence[] items = {"Gallery", "Camera", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppTheme_CustomDialog);

        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle("Select Photo!");
        builder.setItems(items, (dialog, item) -> onImageSourceSelected(items, dialog, item));
        builder.show();

    }

    /**
     * Shown by taps on photoView after the first one; "Photo Editor" opens the GPUImage panel.
     */
    protected void showEditDialog() {
        final CharSequence[] items = {"Photo Editor", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppTheme_CustomDialog);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle("Apply Effects!");
        builder.setItems(items, (dialog, item) -> onEffectSelected(items, dialog, item));
        builder.show();
    }

    /**
     * Clears any previous image in GPUImage and loads editedBitmap, so each session starts from
     * the stored working photo rather than an earlier filtered result. It needs InitTask to have
     * set gpuImageView.
     */
    private void onEffectSelected(CharSequence[] options, DialogInterface dialog, int item) {
        if (options[item].equals("Photo Editor")) {
            if (editedBitmap != null) {
                effectPanel.setVisibility(View.VISIBLE);
                gpuImageView.deleteImage();
                gpuImageView.setImage(editedBitmap);

            }
            else {
                Toast.makeText(this, "Please Select other image", Toast.LENGTH_SHORT).show();
            }

        }
        else if (options[item].equals("Cancel")) {
            dialog.dismiss();
        }
    }

    /**
     * Any touch on the frame area resets tab tints and leaves edit mode on the active bitmap
     * sticker; before any sticker exists the NullPointerException is caught and printed. Returns
     * false so the touch goes on to the views inside.
     */
    private boolean onFrameTouched(View view, MotionEvent motionEvent) {
        applyTabTint(0);
        try {
            activeSticker.setInEdit(false);

            deleteIcon.setVisibility(View.GONE);
        }
        catch (NullPointerException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    // Dragging a text sticker into the top-left corner deletes it on release.
    private boolean onStickerDeleteTouch(View view, MotionEvent event) {
        // Ignored while the container is locked. Coordinates are relative to textStickerView and
        // the delete zone is 0 to 100 pixels on both axes: releasing at (80, 60) removes the
        // current sticker, at (80, 140) it does not. Returns false so TextImageSticker still
        // handles the drag itself. getAction() is compared unmasked, so a second finger's down and
        // up events fall to default.
        if (!textStickerView.isLocked()) {
            int action = event.getAction();
            int touchX = (int) event.getX();
            int touchY = (int) event.getY();
            applyTabTint(0);
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Touch down shows the target in white and leaves edit mode on any bitmap
                    // sticker.
                    deleteIcon.setVisibility(showDeleteIcon ? View.VISIBLE : View.GONE);
                    deleteIcon.setColorFilter(getResources().getColor(R.color.white));
                    deleteIcon.setBackgroundResource(R.drawable.circular_border_text);
                    try {
                        if (stickerInEdit) {
                            activeSticker.setInEdit(false);
                        }
                    }
                    catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // On release the target is hidden, and the current sticker is removed when the
                    // finger lifted inside the zone.
                    deleteIcon.setVisibility(showDeleteIcon ? View.GONE : View.VISIBLE);
                    if (touchX <= 100 && touchY <= 100) {
                        textStickerView.removeCurrentSticker();
                        deleteIcon.setVisibility(!showDeleteIcon ? View.VISIBLE : View.GONE);
                    }
                    System.out.println("Coordinates" + touchX + "&" + touchY);
                    break;
                // While dragging, the target turns red inside the zone and back to white outside
                // it.
                case MotionEvent.ACTION_MOVE:
                    if (touchX <= 100 && touchY <= 100) {
                        deleteIcon.setColorFilter(Color.RED);
                        deleteIcon.setBackgroundResource(R.drawable.circular_border_text_red);
                    }
                    else {
                        deleteIcon.setColorFilter(getResources().getColor(R.color.white));
                        deleteIcon.setBackgroundResource(R.drawable.circular_border_text);
                    }
                    break;
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * Applies the filter only while the filter list is on screen.
     */
    private void onEffectsDoneClicked(View view) {
        if (effectsRecycler.getVisibility() == View.VISIBLE) {
            applyEffectResult();

        }
        else {
            System.out.println("Do Nothing");
        }
    }

    /**
     * Renders the current filter over the image loaded in onEffectSelected and shows the result in
     * photoView; editedBitmap itself stays unchanged.
     */
    private void applyEffectResult() {
        try {
            effectPanel.setVisibility(View.GONE);
            photoView.setImageBitmap(gpuImageView.getBitmapWithFilterApplied());
        }
        catch (NullPointerException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The name is "IMG_" plus a yyyyMMdd_HHmmss stamp and "_", to which createTempFile adds a
     * unique suffix and ".jpg", in the app's external Pictures directory. The path is kept in
     * tempImagePath for the camera result.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());
        String imageFileName = "IMG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        tempImagePath = image.getAbsolutePath();
        return image;
    }

    /**
     * Does nothing when no camera app resolves the intent or the file cannot be created.
     * getUriForFile throws IllegalArgumentException when the file is outside the provider's
     * configured paths; that and any other exception is printed and the camera is not started. The
     * result returns under request code 1.
     */
    private void openCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            }
            catch (IOException ignored) {
            }
            if (photoFile != null) {
                try {
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            FileProvider.getUriForFile(this, "com.telrania.vehiclephotoframes.provider", photoFile));
                    startActivityForResult(takePictureIntent, 1);
                }
                catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A limit of 1 makes the picker return one image; onActivityResult reads it under request code
     * 2000.
     */
    public void openGallery() {
        Intent intent = new Intent(this, AlbumSelectActivity.class);
        intent.putExtra("limit", 1);
        startActivityForResult(intent, 2000);
    }

    private void onGalleryClicked(View view) {

        showChoiceDialog(0);

    }

    private void onFrameClicked(View view) {

        showChoiceDialog(2);
    }

    /**
     * When online the dialog is shown first and the action waits for its dismissal; when offline
     * the same action runs at once. Choice 1 opens BorderEffectActivity and finishes, 2 opens
     * FrameSelectActivity for request code 1234, and any other value, such as 0 from the gallery
     * button, opens the photo source dialog.
     */
    public void showChoiceDialog(int choice) {

        // The listener is replaced on every call, so only the latest choice runs when the dialog
        // closes.
        loading_dialog.setOnDismissListener(dialog -> handlePostExitChoice(choice, dialog));
        if (isOnline()) {
            loading_dialog.show();
        }
        else {
            if (choice == 1) {
                Intent intent = new Intent(this, BorderEffectActivity.class);
                startActivity(intent);
                finish();
            }
            else if (choice == 2) {
                applyTabTint(6);
                MainActivity.Companion.setSelectedIndex(1);
                Intent intent = new Intent(VehicleActivity.this, FrameSelectActivity.class);
                startActivityForResult(intent, 1234);
            }
            else {
                applyTabTint(7);
                showImageSourceDialog();
            }

        }

    }
    /**
     * Same branches as the offline path in showChoiceDialog; the dialog argument is not read.
     */
    private void handlePostExitChoice(int choice, DialogInterface dialog) {

        if (choice == 1) {
            Intent intent = new Intent(this, BorderEffectActivity.class);
            startActivity(intent);
            finish();
        }
        else if (choice == 2) {
            applyTabTint(6);
            MainActivity.Companion.setSelectedIndex(1);
            Intent intent = new Intent(this, FrameSelectActivity.class);
            startActivityForResult(intent, 1234);
        }

        else {
            applyTabTint(7);
            showImageSourceDialog();

        }

    }

    private void onApplyEffectsClicked(View view) {

        showEditDialog();
    }

    /**
     * Wraps the bitmap in a StickerView that fills textStickerView, adds it at the end of the
     * order list and makes it the one in edit mode. stickerInEdit is set first so later handlers
     * know activeSticker is available.
     */
    public void addStickerBitmap(Bitmap b) {
        stickerInEdit = true;
        StickerView imageView = new StickerView(this);
        imageView.setImageBitmap(b);

        imageView.setOperationListener(new StickerView.OperationListener() {
            /**
             * called when sticker is deleted
             */
            @Override
            public void onStickerDeleted() {
                // Removes the sticker from the order list and from its parent view.
                stickerViews.remove(imageView);
                textStickerView.removeView(imageView);
            }

            /**
             * called when sticker is selected
             * @param view - current active view which is selected
             */
            @Override
            public void onStickerSelected(StickerView view) {
                // Moves edit mode from the previous sticker to the tapped one, so one sticker at a
                // time is in edit mode.
                activeSticker.setInEdit(false);
                activeSticker = view;

                //set active
                activeSticker.setInEdit(true);
                applyTabTint(0);
                try {


                    deleteIcon.setVisibility(View.GONE);
                }
                catch (NullPointerException e) {
                    e.printStackTrace();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }

            /**
             * moves the sticker to the end of the sticker list
             * @param sticker - active sticker
             */
            @Override
            public void onStickerBroughtToFront(StickerView sticker) {
                // Only the order list changes, not the child order inside textStickerView. With
                // the list [A, B, C], bringing B forward gives [A, C, B]; bringing C forward
                // leaves it as is.
                int oldIndex = stickerViews.indexOf(sticker);
                if (oldIndex == (stickerViews.size() - 1)) //if current sticker is at last index
                    return;
                else {
                    StickerView stickerView = (StickerView) stickerViews.remove(oldIndex); //remove current view from old index
                    stickerViews.add(stickerViews.size(), stickerView); //and add it to last layer
                }
            }
        });
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        textStickerView.addView(imageView, params);
        stickerViews.add(imageView);
        setActiveSticker(imageView);
    }

    /**
     * Switches off the previous sticker first so at most one is in edit mode.
     */
    private void setActiveSticker(StickerView view) {
        //if another sticker was active
        if (activeSticker != null)
            activeSticker.setInEdit(false);
        activeSticker = view;

        //set active
        activeSticker.setInEdit(true);
    }

    /**
     * Asks Parse for the first AppXML row whose refCode equals backgroundRefCode, fetching only
     * the JSON file and change tag; the answer arrives in onBackgroundFileQueried. Exceptions
     * thrown while building the query are printed.
     */
    public void queryBackgroundFile() {
        try {
            String[] columns = {"jsonFile", "jsonChangeTag"};
            ParseQuery<ParseObject> query = ParseQuery.getQuery("AppXML");
            query.selectKeys(Arrays.asList(columns));
            query.whereEqualTo("refCode", backgroundRefCode);
            query.getFirstInBackground((parseObject, e) -> onBackgroundFileQueried(parseObject, e));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The fixed refCode 201 selects the row for the sticker category catalog.
     */
    public void queryStickerTag() {
        try {
            String[] columns = new String[]{"jsonFile", "jsonChangeTag"};
            ParseQuery<ParseObject> query1 = ParseQuery.getQuery("AppXML");
            query1.selectKeys(Arrays.asList(columns));
            query1.whereEqualTo("refCode", 201);
            query1.getFirstInBackground((parseObject, e) -> onStickerQueried(parseObject, e));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When cacheStore.isValid accepts the server's change tag for "stickers", the cached JSON is
     * parsed; otherwise the file is downloaded and cacheStickerJson saves it under that tag.
     * stickerChangeTag is written first because the download callback reads it. A Parse error
     * leaves the category grid empty.
     */
    private void onStickerQueried(ParseObject parseObject, ParseException e) {
        if (e == null) {
            String changeTag;
            try {
                changeTag = String.valueOf(parseObject.get("jsonChangeTag"));
                stickerChangeTag = changeTag;
                System.out.println("jsonnnchangetag sticker " + changeTag);
                //                check if the changetag is the same
                if (cacheStore.isValid("stickers", changeTag, this)) {
                    System.out.println("Jsonnn sticker from memory");
                    parseStickerCategories(cacheStore.load("stickers", this));
                }
                else {
                    System.out.println("Jsonnn sticker from server");
                    ParseFile file = (ParseFile) parseObject.get("jsonFile");
                    stickerFileUrl = file.getUrl();
                    JsonObjectRequest jsonArrayRequest = new JsonObjectRequest(Request.Method.GET, stickerFileUrl, null, response -> cacheStickerJson(response), error -> logStickerTagError(error));
                    MyApplication.getRequestQueue().add(jsonArrayRequest);
                }
            }
            catch (Exception e22) {
                e22.printStackTrace();
            }
        }
    }

    /**
     * Saves the download under the tag from the latest onStickerQueried, then builds the category
     * list from it.
     */
    private void cacheStickerJson(JSONObject response) {
        cacheStore.save("stickers", stickerChangeTag, response, this);

        parseStickerCategories(response);
    }

    /**
     * Download errors are dropped, leaving the sticker category grid without entries.
     */
    private static void logStickerTagError(VolleyError error) {

    }

    /**
     * The fixed refCode 270 selects the row for the overlay category catalog; the flow mirrors
     * queryStickerTag.
     */
    public void queryOverlayTag() {
        try {
            String[] columns = new String[]{"jsonFile", "jsonChangeTag"};
            ParseQuery<ParseObject> query1 = ParseQuery.getQuery("AppXML");
            query1.selectKeys(Arrays.asList(columns));
            query1.whereEqualTo("refCode", 270);
            query1.getFirstInBackground((parseObject, e) -> onOverlayQueried(parseObject, e));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same cache decision as onStickerQueried, keyed by "overlays" with overlayChangeTag.
     */
    private void onOverlayQueried(ParseObject parseObject, ParseException e) {
        if (e == null) {
            String changeTag;
            try {
                changeTag = String.valueOf(parseObject.get("jsonChangeTag"));
                overlayChangeTag = changeTag;
                System.out.println("jsonnnchangetag overlay " + changeTag);
                //                check if the changetag is the same
                if (cacheStore.isValid("overlays", changeTag, this)) {
                    System.out.println("Jsonnn overlay from memory");
                    parseOverlayCategories(cacheStore.load("overlays", this));
                }
                else {
                    System.out.println("Jsonnn overlay from server");
                    ParseFile file = (ParseFile) parseObject.get("jsonFile");
                    overlayFileUrl = file.getUrl();
                    JsonObjectRequest jsonArrayRequest = new JsonObjectRequest(Request.Method.GET, overlayFileUrl, null, response -> cacheOverlayJson(response), error -> logOverlayTagError(error));
                    MyApplication.getRequestQueue().add(jsonArrayRequest);
                }
            }
            catch (Exception e22) {
                e22.printStackTrace();
            }
        }
    }

    /**
     * Stores the download under overlayChangeTag before parsing it.
     */
    private void cacheOverlayJson(JSONObject response) {
        cacheStore.save("overlays", overlayChangeTag, response, this);

        parseOverlayCategories(response);
    }

    /**
     * Failures are ignored, and the overlay category grid stays empty.
     */
    private static void logOverlayTagError(VolleyError error) {
    }

    /**
     * Downloads one sticker category's JSON; parseStickers fills the current stickers list.
     */
    private void loadStickerJson(String url) {
        JsonObjectRequest jsonArrayRequest = new JsonObjectRequest(Request.Method.GET, url, null, response -> parseStickers(response), error -> logStickerError(error));
        MyApplication.getRequestQueue().add(jsonArrayRequest);
    }

    /**
     * Requires top-level imageUrl and stickers keys; a missing one throws JSONException, which is
     * printed and posts no refresh. Optional fields are copied when present, and the image URL is
     * imageUrl joined with image, so a base of "base/" and an image of "a.png" give "base/a.png".
     * Entries parsed before a failure stay in stickers.
     */
    private void parseStickers(JSONObject response) {
        Log.d(logTag, response.toString());

        try {
            // Parsing json object response
            // response will be a json object
            String iconurl = response.getString("imageUrl");
            String appurl = response.getString("stickers");
            System.out.println("ICONURLLLL" + iconurl);
            System.out.println("APPURLLLL" + appurl);
            JSONArray categoriesArray = response.getJSONArray("stickers");

            for (int i = 0; i < categoriesArray.length(); i++) {
                Sticker item = new Sticker();

                JSONObject categoriesObject = categoriesArray.getJSONObject(i);

                if (categoriesObject.has("name")) {
                    item.setName(categoriesObject.getString("name"));
                }

                if (categoriesObject.has("changeTag")) {
                    item.setChangeTag(categoriesObject.getString("changeTag"));
                }
                if (categoriesObject.has("image")) {
                    item.setImageUrl(iconurl + categoriesObject.getString("image"));
                }

                if (categoriesObject.has("productId")) {
                    item.setProductId(categoriesObject.getString("productId"));
                }
                stickers.add(item);
                System.out.println("LISTTTTAPPSETTING" + stickers);
            }

            // notify data changes to list adapter
            // Adapter changes are posted to the UI thread.
            runOnUiThread(() -> refreshStickers());

        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same shape as parseStickers for the catalog: imageUrl plus categories, where each category's
     * id is later parsed as the refCode for queryStickerFile. Entries are appended without
     * clearing the list first.
     */
    private void parseStickerCategories(JSONObject response) {
        try {
            // Parsing json object response
            // response will be a json object
            String iconurl = response.getString("imageUrl");
            // Replaces the old host substring in the base URL before it is joined with each image
            // name.
            iconurl = iconurl.replace("old-images.example", "images.example");
            JSONArray categoriesArray = response.getJSONArray("categories");

            for (int i = 0; i < categoriesArray.length(); i++) {
                StickerCategory item = new StickerCategory();

                JSONObject categoriesObject = categoriesArray.getJSONObject(i);

                if (categoriesObject.has("name")) {
                    item.setName(categoriesObject.getString("name"));
                }
                if (categoriesObject.has("version")) {
                    item.setVersion(categoriesObject.getString("version"));
                }
                if (categoriesObject.has("image")) {
                    item.setImageUrl(iconurl + categoriesObject.getString("image"));
                }
                if (categoriesObject.has("packageId")) {
                    item.setPackageId(categoriesObject.getString("packageId"));
                }
                if (categoriesObject.has("id")) {
                    item.setId(categoriesObject.getString("id"));
                }
                stickerCategories.add(item);
            }

            // notify data changes to list adapter
            runOnUiThread(() -> refreshStickerCategories());

        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebinds the sticker grid with a new adapter built around the current stickers list.
     */
    private void refreshStickers() {
        setStickerList(stickers);
    }

    /**
     * An empty list leaves the grid's previous adapter, or none, in place.
     */
    private void refreshStickerCategories() {
        if (stickerCategories.size() != 0) {
            setStickerCategories(stickerCategories);
        }
    }

    /**
     * A new adapter per call; setItems on the same list only adds a notify.
     */
    public void setStickerList(ArrayList<Sticker> item) {
        stickers = item;
        stickerAdapter = new StickerAdapter(this,
                R.layout.sub_banner_row_layout,
                stickers);
        stickerAdapter.setItems(stickers);
        stickerGrid.setAdapter(stickerAdapter);
    }

    /**
     * Builds a fresh category adapter around the same list instance.
     */
    public void setStickerCategories(ArrayList<StickerCategory> items) {
        stickerCategories = items;
        CategoryStickerAdapter categoryStickerAdapter = new CategoryStickerAdapter(this,
                R.layout.category_sticker_layout,
                stickerCategories);
        categoryStickerAdapter.setItems(stickerCategories);
        stickerCategoryGrid.setAdapter(categoryStickerAdapter);
    }

    /**
     * Mirror of parseStickers for one overlay category: imageUrl and overlays are required, and
     * each overlay's image URL is imageUrl plus image.
     */
    private void parseOverlays(JSONObject response) {
        Log.d(logTag, response.toString());

        try {
            // Parsing json object response
            // response will be a json object
            String iconurl = response.getString("imageUrl");
            String appurl = response.getString("overlays");
            System.out.println("ICONURLLLL" + iconurl);
            System.out.println("APPURLLLL" + appurl);
            JSONArray categoriesArray = response.getJSONArray("overlays");

            for (int i = 0; i < categoriesArray.length(); i++) {
                Overlay items = new Overlay();
                JSONObject categoriesObject = categoriesArray.getJSONObject(i);

                if (categoriesObject.has("name")) {
                    items.setName(categoriesObject.getString("name"));

                }
                if (categoriesObject.has("changeTag")) {
                    items.setChangeTag(categoriesObject.getString("changeTag"));
                }
                if (categoriesObject.has("image")) {
                    items.setImageUrl(iconurl + categoriesObject.getString("image"));
                }
                if (categoriesObject.has("productId")) {
                    items.setProductId(categoriesObject.getString("productId"));
                }

                overlays.add(items);
                System.out.println("LISTTTTAPPSETTING" + overlays);
            }

            // notify data changes to list adapter
            runOnUiThread(() -> refreshOverlays());

        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Catalog parser for overlays; each category id becomes overlayRefCode when that category is
     * tapped.
     */
    private void parseOverlayCategories(JSONObject response) {
        try {
            // Parsing json object response
            // response will be a json object
            String iconurl = response.getString("imageUrl");
            // Same host replacement as for sticker categories.
            iconurl = iconurl.replace("old-images.example", "images.example");
            JSONArray categoriesArray = response.getJSONArray("categories");

            for (int i = 0; i < categoriesArray.length(); i++) {
                OverlayCategory item = new OverlayCategory();

                JSONObject categoriesObject = categoriesArray.getJSONObject(i);

                if (categoriesObject.has("name")) {
                    item.setName(categoriesObject.getString("name"));
                }
                if (categoriesObject.has("version")) {
                    item.setVersion(categoriesObject.getString("version"));
                }
                if (categoriesObject.has("packageId")) {
                    item.setPackageId(categoriesObject.getString("packageId"));
                }
                if (categoriesObject.has("id")) {
                    item.setId(categoriesObject.getString("id"));
                }
                if (categoriesObject.has("image")) {
                    item.setImageUrl(iconurl + categoriesObject.getString("image"));
                }

                overlayCategories.add(item);
                System.out.println("LISTTTTAPPSETTING" + overlayCategories);
            }

            // notify data changes to list adapter
            runOnUiThread(() -> refreshOverlayCategories());

        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void refreshOverlays() {
        setOverlayList(overlays);
    }

    /**
     * Binds only when at least one category was parsed.
     */
    private void refreshOverlayCategories() {
        if (overlayCategories.size() != 0) {
            setOverlayCategories(overlayCategories);
        }
    }

    /**
     * New adapter around the current overlays list for the overlay grid.
     */
    public void setOverlayList(ArrayList<Overlay> items) {
        overlays = items;
        overlayAdapter = new OverlayAdapter(this,
                R.layout.sub_overlay_row_layout,
                overlays);
        overlayAdapter.setItems(overlays);
        overlayGrid.setAdapter(overlayAdapter);
    }

    /**
     * Acts only on RESULT_OK: 2000 is the album picker, 1 the camera, 1234 a frame choice, and
     * 1111 replaces the active sticker's bitmap with StickerPaintActivity.resultBitmap.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == RESULT_OK) {

            if (requestCode == 2000) {
                if (data != null) {
                    // Resets PreviewActivity's hasImage flag before the new photo is stored.
                    PreviewActivity.Companion.setHasImage(false);

                    // With a limit of 1 only index 0 is read; an empty list would throw
                    // IndexOutOfBoundsException here.
                    ArrayList<Image> images = data.getParcelableArrayListExtra("images");
                    selectedImagePath = images.get(0).path;

                    // Scaling to screenWidth runs on the main thread; LoadImageTask then saves the
                    // result under "MyImage" and reloads it.
                    new LoadImageTask().execute(new BitmapLoader(this).loadScaledBitmap(selectedImagePath, screenWidth));

                }

                else {
                    Toast.makeText(this, "Image is not changed", Toast.LENGTH_SHORT).show();

                }
            }
            if (requestCode == 1) {
                // The camera wrote its photo to tempImagePath, which createImageFile set before
                // launch.
                new LoadImageTask().execute(new BitmapLoader(this).loadScaledBitmap(tempImagePath, screenWidth));
            }
            if (requestCode == 1234) {
                // Rebuilds the frame for the newly selected index, then removes every child of
                // textStickerView, which takes the bitmap stickers off the screen while
                // stickerViews keeps its entries.
                inflateFrameLayout();
                try {

                    textStickerView.removeAllViews();

                }
                catch (NullPointerException e) {
                    e.printStackTrace();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Reads the bitmap from a static field of StickerPaintActivity rather than from the
            // result intent.
            if (requestCode == 1111) {
                activeSticker.setBitmap(StickerPaintActivity.resultBitmap);
            }
        }
    }

    /**
     * Maps FrameSelectActivity's selected index, 1 to 26, to layout_one through layout_twentysix
     * and their TouchImageView image1 to image26. Each case clears imageContainer, inflates the
     * layout, adds it at the container's own layout size, sets editedBitmap and calls
     * setupTouchImage. Any other index leaves the current frame and photoView unchanged; for
     * example index 3 gives layout_three with image3.
     */
    @SuppressLint("InflateParams")
    public void inflateFrameLayout() {
        int touchImageId;
        switch (FrameSelectActivity.Companion.getSelectedIndex()) {
            case 1:
                // Clears only when imageContainer is attached, so the new layout replaces the old
                // one instead of stacking on it.
                if (imageContainer.getParent() != null) {
                    imageContainer.removeAllViews();
                }
                RelativeLayout layout1 = (RelativeLayout) layoutInflater.inflate(R.layout.layout_one, null);
                try {

                    // The catch repeats the same addView once, so a second failure propagates to
                    // the caller.
                    imageContainer.addView(layout1, new RelativeLayout.LayoutParams(imageContainer.getLayoutParams().width, imageContainer.getLayoutParams().height));
                }
                catch (Exception e) {
                    imageContainer.addView(layout1, new RelativeLayout.LayoutParams(imageContainer.getLayoutParams().width, imageContainer.getLayoutParams().height));
                }
                // findViewById searches the whole window, which finds the new image view because
                // the previous layout was just removed.
                photoView = (TouchImageView) findViewById(R.id.image1);
                photoView.setImageBitmap(editedBitmap);
                setupTouchImage();
                break;
            case 2:
                // Cases 2 to 26 first request a collection through forceGarbageCollect; case 1
                // does not.
                forceGarbageCollect();
                if (imageContainer.getParent() != null) {
                    imageContainer.removeAllViews();
                }
                RelativeLayout layout2 = (RelativeLayout) layoutInflater.inflate(R.layout.layout_two, null);

                try {
                    imageContainer.addView(layout2, new RelativeLayout.LayoutParams(imageContainer.getLayoutParams().width, imageContainer.getLayoutParams().height));
                }
                catch (Exception e) {
                    imageContainer.addView(layout2, new RelativeLayout.LayoutParams(imageContainer.getLayoutParams().width, imageContainer.getLayoutParams().height));
                }
                photoView = (TouchImageView) findViewById(R.id.image2);
                photoView.setImageBitmap(editedBitmap);
                setupTouchImage();
                break;
            case 3:
                forceGarbageCollect();
                if (imageContainer.getParent() != null) {
                    imageContainer.removeAllViews();
                }
                RelativeLayout layout3 = (RelativeLayout) layoutInflater.inflate(R.layout.layout_three, null);

                try {
                    imageContainer.addView(layout3, new RelativeLayout.LayoutParams(imageContainer.getLayoutParams().width, imageContainer.getLayoutParams().height));
                }
                catch (Exception e) {
                    imageContainer.addView(layout3, new RelativeLayout.LayoutParams(imageContainer.getLayoutParams().width, imageContainer.getLayoutParams().height));
                }
                photoView = (TouchImageView) findViewById(R.id.image3);
                photoView.setImageBitmap(editedBitmap);
                setupTouchImage();
                break;
            case 4:
                forceGarbageCollect();
                if (imageContainer.getParent() != null) {
                    imageContainer.removeAllViews();
                }
                RelativeLayout layout4 = (RelativeLayout) layoutInflater.inflate(R.layout.layout_four, null);

                try {
                    imageContainer.addView(layout4, new RelativeLayout.LayoutParams(imageContainer.getLayoutParams().width, imageContainer.getLayoutParams().height));
                }
                catch (Exception e) {
                    imageContainer.addView(layout4, new RelativeLayout.LayoutParams(imageContainer.getLayoutParams().width, imageContainer.getLayoutParams().height));
                }
                photoView = (TouchImageView) findViewById(R.id.image4);
                photoView.setImageBitmap(editedBitmap);
                setupTouchImage();
                break;
            case 5:
                forceGarbageCollect();
                if (imageContainer.getParent() != null) {
                    imageContainer.removeAllViews();
                }
                RelativeLayout layout5 = (RelativeLayout) layoutInflater.inflate(R.layout.layout_five, null);

                try {
                    imageContainer.addView(layout5, new RelativeLayout.LayoutParams(imageContainer.getLayoutParams().width, imageContainer.getLayoutParams().height));
                }
                catch (Exception e) {
                    imageContainer.addView(layout5, new RelativeLayout.LayoutParams(imageContainer.getLayoutParams().width, imageContainer.getLayoutParams().height));
                }
                photoView = (TouchImageView) findViewById(R.id.image5);
                photoView.setImageBitmap(editedBitmap);
                setupTouchImage();
                break;
            case 6:
                forceGarbageCollect();
                if (imageContainer.getParent() != null) {
                    imageContainer.removeAllViews();
                }
                RelativeLayout layout6 = (RelativeLayout) layoutInflater.inflate(R.layout.layout_six, null);

                try {
                    imageContainer.addView(layout6, new RelativeLayout.LayoutParams(imageContainer.getLayoutParams().width, imageContainer.getLayoutParams().height));
                }
                catch (Exception e) {
                    imageContainer.addView(layout6, new RelativeLayout.LayoutParams(imageContainer.getLayoutParams().width, imageContainer.getLayoutParams().height));
                }
                photoView = (TouchImageView) findViewById(R.id.image6);
                photoView.setImageBitmap(editedBitmap);
                setupTouchImage();
                break;
            case 7:
                forceGarbageCollect();
                if (imageContainer.getParent() != null) {
                    imageContainer.removeAllViews();
                }
                RelativeLayout layout7 = (RelativeLayout) layoutInflater.inflate(R.layout.layout_seven, null);

                try {
                    imageContainer.addView(layout7, new RelativeLayout.LayoutParams(imageContainer.getLayoutParams().width, imageContainer.getLayoutParams().height));
                }
                catch (Exception e) {
                    imageContainer.addView(layout7, new RelativeLayout.LayoutParams(imageContainer.getLayoutParams().width, imageContainer.getLayoutParams().height));
                }
                photoView = (TouchImageView) findViewById(R.id.image7);
                photoView.setImageBitmap(editedBitmap);
                setupTouchImage();
                break;
            case 8:
                forceGarbageCollect();
                if (imageContainer.getParent() != null) {
                    imageContainer.removeAllViews();
                }
                RelativeLayout layout8 = (RelativeLayout) layoutInflater.inflate(R.layout.layout_eight, null);

                try {
                    imageContainer.addView(layout8, new RelativeLayout.LayoutParams(imageContainer.getLayoutParams().width, imageContainer.getLayoutParams().height));
                }
                catch (Exception e) {
                    imageContainer.addView(layout8, new RelativeLayout.LayoutParams(imageContainer.getLayoutParams().width, imageContainer.getLayoutParams().height));
                }
                photoView = (TouchImageView) findViewById(R.id.image8);
                photoView.setImageBitmap(editedBitmap);
                setupTouchImage();
                break;
            case 9:
                forceGarbageCollect();
                if (imageContainer.getParent() != null) {
                    imageContainer.removeAllViews();
                }
                RelativeLayout layout9 = (RelativeLayout) layoutInflater.inflate(R.layout.layout_nine, null);

                try {
                    imageContainer.addView(layout9, new RelativeLayout.LayoutParams(imageContainer.getLayoutParams().width, imageContainer.getLayoutParams().height));
                }
                catch (Exception e) {
                    imageContainer.addView(layout9, new RelativeLayout.LayoutParams(imageContainer.getLayoutParams().width, imageContainer.getLayoutParams().height));
                }
                photoView = (TouchImageView) findViewById(R.id.image9);
                photoView.setImageBitmap(editedBitmap);
                setupTouchImage();
                break;
            case 10:
                forceGarbageCollect();
                if (imageContainer.getParent() != null) {
                    imageContainer.removeAllViews();
                }
                RelativeLayout layout10 = (RelativeLayout) layoutInflater.inflate(R.layout.layout_ten, null);

                try {
                    imageContainer.addView(layout10, new RelativeLayout.LayoutParams(imageContainer.getLayoutParams().width, imageContainer.getLayoutParams().height));
                }
                catch (Exception e) {
                    imageContainer.addView(layout10, new RelativeLayout.LayoutParams(imageContainer.getLayoutParams().width, imageContainer.getLayoutParams().height));
                }
                photoView = (TouchImageView) findViewById(R.id.image10);
                photoView.setImageBitmap(editedBitmap);
                setupTouchImage();
                break;
            case 11:
                forceGarbageCollect();
                if (imageContainer.getParent() != null) {
                    imageContainer.removeAllViews();
                }
                RelativeLayout layout11 = (RelativeLayout) layoutInflater.inflate(R.layout.layout_eleven, null);

                try {
                    imageContainer.addView(layout11, new RelativeLayout.LayoutParams(imageContainer.getLayoutParams().width, imageContainer.getLayoutParams().height));
                }
                catch (Exception e) {
                    imageContainer.addView(layout11, new RelativeLayout.LayoutParams(imageContainer.getLayoutParams().width, imageContainer.getLayoutParams().height));
                }
                photoView = (TouchImageView) findViewById(R.id.image11);
                photoView.setImageBitmap(editedBitmap);
                setupTouchImage();
                break;
            case 12:
                forceGarbageCollect();
                if (imageContainer.getParent() != null) {
                    imageContainer.removeAllViews();
                }
                RelativeLayout layout12 = (RelativeLayout) layoutInflater.inflate(R.layout.layout_twelve, null);

                try {
                    imageContainer.addView(layout12, new RelativeLayout.LayoutParams(imageContainer.getLayoutParams().width, imageContainer.getLayoutParams().height));
                }
                catch (Exception e) {
                    imageContainer.addView(layout12, new RelativeLayout.LayoutParams(imageContainer.getLayoutParams().width, imageContainer.getLayoutParams().height));
                }
                photoView = (TouchImageView) findViewById(R.id.image12);
                photoView.setImageBitmap(editedBitmap);
                setupTouchImage();
                break;
            case 13:
                forceGarbageCollect();
                if (imageContainer.getParent() != null) {
                    imageContainer.removeAllViews();
                }
                RelativeLayout layout13 = (RelativeLayout) layoutInflater.inflate(R.layout.layout_thirteen, null);

                try {
                    imageContainer.addView(layout13, new RelativeLayout.LayoutParams(imageContainer.getLayoutParams().width, imageContainer.getLayoutParams().height));
                }
                catch (Exception e) {
                    imageContainer.addView(layout13, new RelativeLayout.LayoutParams(imageContainer.getLayoutParams().width, imageContainer.getLayoutParams().height));
                }
                photoView = (TouchImageView) findViewById(R.id.image13);
                photoView.setImageBitmap(editedBitmap);
                setupTouchImage();
                break;
            case 14:
                forceGarbageCollect();
                if (imageContainer.getParent() != null) {
                    imageContainer.removeAllViews();
                }
                RelativeLayout layout14 = (RelativeLayout) layoutInflater.inflate(R.layout.layout_fourteen, null);

                try {
                    imageContainer.addView(layout14, new RelativeLayout.LayoutParams(imageContainer.getLayoutParams().width, imageContainer.getLayoutParams().height));
                }
                catch (Exception e) {
                    imageContainer.addView(layout14, new RelativeLayout.LayoutParams(imageContainer.getLayoutParams().width, imageContainer.getLayoutParams().height));
                }
                // Cases 14, 17 and 20 also set the zoom limit before the image; setupTouchImage
                // then sets the same value of 5 again.
                touchImageId = R.id.image14;
                photoView = (TouchImageView) findViewById(touchImageId);
                photoView.setMaxZoom(5f);
                photoView.setImageBitmap(editedBitmap);
                setupTouchImage();
                break;
            case 15:
                forceGarbageCollect();
                if (imageContainer.getParent() != null) {
                    imageContainer.removeAllViews();
                }
                RelativeLayout layout15 = (RelativeLayout) layoutInflater.inflate(R.layout.layout_fifteen, null);

                try {
                    imageContainer.addView(layout15, new RelativeLayout.LayoutParams(imageContainer.getLayoutParams().width, imageContainer.getLayoutParams().height));
                }
                catch (Exception e) {
                    imageContainer.addView(layout15, new RelativeLayout.LayoutParams(imageContainer.getLayoutParams().width, imageContainer.getLayoutParams().height));
                }
                photoView = (TouchImageView) findViewById(R.id.image15);
                photoView.setImageBitmap(editedBitmap);
                setupTouchImage();
                break;
            case 16:
                forceGarbageCollect();
                if (imageContainer.getParent() != null) {
                    imageContainer.removeAllViews();
                }
                RelativeLayout layout16 = (RelativeLayout) layoutInflater.inflate(R.layout.layout_sixteen, null);

                try {
                    imageContainer.addView(layout16, new RelativeLayout.LayoutParams(imageContainer.getLayoutParams().width, imageContainer.getLayoutParams().height));
                }
                catch (Exception e) {
                    imageContainer.addView(layout16, new RelativeLayout.LayoutParams(imageContainer.getLayoutParams().width, imageContainer.getLayoutParams().height));
                }
                photoView = (TouchImageView) findViewById(R.id.image16);
                photoView.setImageBitmap(editedBitmap);
                setupTouchImage();
                break;
            case 17:
                forceGarbageCollect();
                if (imageContainer.getParent() != null) {
                    imageContainer.removeAllViews();
                }
                RelativeLayout layout17 = (RelativeLayout) layoutInflater.inflate(R.layout.layout_seventeen, null);

                try {
                    imageContainer.addView(layout17, new RelativeLayout.LayoutParams(imageContainer.getLayoutParams().width, imageContainer.getLayoutParams().height));
                }
                catch (Exception e) {
                    imageContainer.addView(layout17, new RelativeLayout.LayoutParams(imageContainer.getLayoutParams().width, imageContainer.getLayoutParams().height));
                }
                touchImageId = R.id.image17;
                photoView = (TouchImageView) findViewById(touchImageId);
                photoView.setMaxZoom(5f);
                photoView.setImageBitmap(editedBitmap);
                setupTouchImage();
                break;
            case 18:
                forceGarbageCollect();
                if (imageContainer.getParent() != null) {
                    imageContainer.removeAllViews();
                }
                RelativeLayout layout18 = (RelativeLayout) layoutInflater.inflate(R.layout.layout_eighteen, null);

                try {
                    imageContainer.addView(layout18, new RelativeLayout.LayoutParams(imageContainer.getLayoutParams().width, imageContainer.getLayoutParams().height));
                }
                catch (Exception e) {
                    imageContainer.addView(layout18, new RelativeLayout.LayoutParams(imageContainer.getLayoutParams().width, imageContainer.getLayoutParams().height));
                }
                photoView = (TouchImageView) findViewById(R.id.image18);
                photoView.setImageBitmap(editedBitmap);
                setupTouchImage();
                break;
            case 19:
                forceGarbageCollect();
                if (imageContainer.getParent() != null) {
                    imageContainer.removeAllViews();
                }
                RelativeLayout layout19 = (RelativeLayout) layoutInflater.inflate(R.layout.layout_nineteen, null);

                try {
                    imageContainer.addView(layout19, new RelativeLayout.LayoutParams(imageContainer.getLayoutParams().width, imageContainer.getLayoutParams().height));
                }
                catch (Exception e) {
                    imageContainer.addView(layout19, new RelativeLayout.LayoutParams(imageContainer.getLayoutParams().width, imageContainer.getLayoutParams().height));
                }
                photoView = (TouchImageView) findViewById(R.id.image19);
                photoView.setImageBitmap(editedBitmap);
                setupTouchImage();
                break;
            case 20:
                forceGarbageCollect();
                if (imageContainer.getParent() != null) {
                    imageContainer.removeAllViews();
                }
                RelativeLayout layout20 = (RelativeLayout) layoutInflater.inflate(R.layout.layout_twenty, null);

                try {
                    imageContainer.addView(layout20, new RelativeLayout.LayoutParams(imageContainer.getLayoutParams().width, imageContainer.getLayoutParams().height));
                }
                catch (Exception e) {
                    imageContainer.addView(layout20, new RelativeLayout.LayoutParams(imageContainer.getLayoutParams().width, imageContainer.getLayoutParams().height));
                }
                touchImageId = R.id.image20;
                photoView = (TouchImageView) findViewById(touchImageId);
                photoView.setMaxZoom(5f);
                photoView.setImageBitmap(editedBitmap);
                setupTouchImage();
                break;
            case 21:
                forceGarbageCollect();
                if (imageContainer.getParent() != null) {
                    imageContainer.removeAllViews();
                }
                RelativeLayout layout21 = (RelativeLayout) layoutInflater.inflate(R.layout.layout_twentyone, null);

                try {
                    imageContainer.addView(layout21, new RelativeLayout.LayoutParams(imageContainer.getLayoutParams().width, imageContainer.getLayoutParams().height));
                }
                catch (Exception e) {
                    imageContainer.addView(layout21, new RelativeLayout.LayoutParams(imageContainer.getLayoutParams().width, imageContainer.getLayoutParams().height));
                }
                photoView = (TouchImageView) findViewById(R.id.image21);
                photoView.setImageBitmap(editedBitmap);
                setupTouchImage();
                break;
            case 22:
                forceGarbageCollect();
                if (imageContainer.getParent() != null) {
                    imageContainer.removeAllViews();
                }
                RelativeLayout layout22 = (RelativeLayout) layoutInflater.inflate(R.layout.layout_twentytwo, null);

                try {
                    imageContainer.addView(layout22, new RelativeLayout.LayoutParams(imageContainer.getLayoutParams().width, imageContainer.getLayoutParams().height));
                }
                catch (Exception e) {
                    imageContainer.addView(layout22, new RelativeLayout.LayoutParams(imageContainer.getLayoutParams().width, imageContainer.getLayoutParams().height));
                }
                photoView = (TouchImageView) findViewById(R.id.image22);
                photoView.setImageBitmap(editedBitmap);
                setupTouchImage();
                break;
            case 23:
                forceGarbageCollect();
                if (imageContainer.getParent() != null) {
                    imageContainer.removeAllViews();
                }
                RelativeLayout layout23 = (RelativeLayout) layoutInflater.inflate(R.layout.layout_twentythree, null);

                try {
                    imageContainer.addView(layout23, new RelativeLayout.LayoutParams(imageContainer.getLayoutParams().width, imageContainer.getLayoutParams().height));
                }
                catch (Exception e) {
                    imageContainer.addView(layout23, new RelativeLayout.LayoutParams(imageContainer.getLayoutParams().width, imageContainer.getLayoutParams().height));
                }
                photoView = (TouchImageView) findViewById(R.id.image23);
                photoView.setImageBitmap(editedBitmap);
                setupTouchImage();
                break;
            case 24:
                forceGarbageCollect();
                if (imageContainer.getParent() != null) {
                    imageContainer.removeAllViews();
                }
                RelativeLayout layout24 = (RelativeLayout) layoutInflater.inflate(R.layout.layout_twentyfour, null);

                try {
                    imageContainer.addView(layout24, new RelativeLayout.LayoutParams(imageContainer.getLayoutParams().width, imageContainer.getLayoutParams().height));
                }
                catch (Exception e) {
                    imageContainer.addView(layout24, new RelativeLayout.LayoutParams(imageContainer.getLayoutParams().width, imageContainer.getLayoutParams().height));
                }
                photoView = (TouchImageView) findViewById(R.id.image24);
                photoView.setImageBitmap(editedBitmap);
                setupTouchImage();
                break;
            case 25:
                forceGarbageCollect();
                if (imageContainer.getParent() != null) {
                    imageContainer.removeAllViews();
                }
                RelativeLayout layout25 = (RelativeLayout) layoutInflater.inflate(R.layout.layout_twentyfive, null);

                try {
                    imageContainer.addView(layout25, new RelativeLayout.LayoutParams(imageContainer.getLayoutParams().width, imageContainer.getLayoutParams().height));
                }
                catch (Exception e) {
                    imageContainer.addView(layout25, new RelativeLayout.LayoutParams(imageContainer.getLayoutParams().width, imageContainer.getLayoutParams().height));
                }
                photoView = (TouchImageView) findViewById(R.id.image25);
                photoView.setImageBitmap(editedBitmap);
                setupTouchImage();
                break;
            case 26:
                forceGarbageCollect();
                if (imageContainer.getParent() != null) {
                    imageContainer.removeAllViews();
                }
                RelativeLayout layout26 = (RelativeLayout) layoutInflater.inflate(R.layout.layout_twentysix, null);

                try {
                    imageContainer.addView(layout26, new RelativeLayout.LayoutParams(imageContainer.getLayoutParams().width, imageContainer.getLayoutParams().height));
                }
                catch (Exception e) {
                    imageContainer.addView(layout26, new RelativeLayout.LayoutParams(imageContainer.getLayoutParams().width, imageContainer.getLayoutParams().height));
                }
                photoView = (TouchImageView) findViewById(R.id.image26);
                photoView.setImageBitmap(editedBitmap);
                setupTouchImage();
                break;
        }


    }

    /**
     * runFinalization and the two gc calls are only requests; the runtime may defer or skip them.
     */
    public void forceGarbageCollect() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * The base URL key here is lowercase imageurl, unlike imageUrl in the sticker and overlay
     * JSON. Each background is appended and the adapter notified per item, so thumbnails appear as
     * they are parsed; an entry without image gets no URL.
     */
    private void parseBackgrounds(JSONObject response) {
        Log.d(logTag, response.toString());
        try {
            String iconurl = response.getString("imageurl");
            iconurl = iconurl.replace("old-images.example", "images.example");

            System.out.println("bgitemlistttt");
            JSONArray categoriesArray = response.getJSONArray("backgrounds");

            for (int i = 0; i < categoriesArray.length(); i++) {
                BackgroundItem item = new BackgroundItem();

                JSONObject categoriesObject = categoriesArray.getJSONObject(i);

                if (categoriesObject.has("image")) {
                    item.setImageUrl(iconurl + categoriesObject.getString("image"));
                }

                backgrounds.add(item);
                backgroundAdapter.notifyDataSetChanged();
                System.out.println("bgitemlistttt" + backgrounds);
            }

        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes other panels and shows the category strip with its slide-up animation only if it is
     * not already visible.
     */
    private void onBackgroundButtonClicked(View view) {
        hideAllViews();
        applyTabTint(1);
        stickerListShown = false;
        overlayListShown = false;
        if (bgScroll.getVisibility() != View.VISIBLE) {
            bgScroll.setVisibility(View.VISIBLE);
            bgScroll.startAnimation(slideUpAnimation2);
        }
    }

    /**
     * The overlay category grid was filled at start; the connectivity check only decides whether
     * it is shown.
     */
    private void onOverlayButtonClicked(View view) {

        hideAllViews();
        applyTabTint(2);
        overlayListShown = true;
        stickerListShown = false;

        if (isOnline()) {
            overlayCategoryGrid.startAnimation(slideUpAnimation);
            overlayCategoryGrid.setVisibility(View.VISIBLE);
            overlayGrid.setVisibility(View.GONE);
            hideView.setVisibility(View.VISIBLE);
        }
        else {
            Toast.makeText(this, "please enable internet for overlays", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same pattern for stickers: the category grid slides up and the sticker grid stays hidden
     * until a category is chosen.
     */
    private void onStickerButtonClicked(View view) {
        hideAllViews();
        applyTabTint(3);
        // hideAllPanels uses stickerListShown to slide stickerCategoryGrid down.
        stickerListShown = true;
        overlayListShown = false;
        if (isOnline()) {
            stickerGrid.setVisibility(View.GONE);
            stickerCategoryGrid.startAnimation(slideUpAnimation);
            stickerCategoryGrid.setVisibility(View.VISIBLE);
            hideView.setVisibility(View.VISIBLE);
        }
        else {
            Toast.makeText(this, "please enable internet for stickers", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each tap adds a new centered text sticker of size 25 showing the app name; tapping it later
     * opens the editing dialog.
     */
    private void onTextClicked(View view) {

        hideAllViews();
        applyTabTint(4);

        TextStickerItem textSticker = new TextStickerItem(VehicleActivity.this);
        textSticker.setText(getResources().getString(R.string.app_name));
        textSticker.setBackground(Objects.requireNonNull(ContextCompat.getDrawable(getApplicationContext(), R.drawable.sticker_transparent_background)));

        textSticker.setAlignment(Layout.Alignment.ALIGN_CENTER);
        textSticker.setTextSize(25f);
        textSticker.setTextColor(Color.BLACK);
        textSticker.build();
        textStickerView.addSticker(textSticker);
        Toast.makeText(this, "Tap on Text to edit!", Toast.LENGTH_LONG).show();

    }

    /**
     * Leaves bitmap sticker edit mode, hides the delete target and turns on text handles, then
     * captures canvasContainer through its drawing cache.
     */
    private void onSaveClicked(View view) {
        hideAllViews();
        applyTabTint(5);
        if (stickerInEdit) {
            activeSticker.setInEdit(false);
        }
        deleteIcon.setVisibility(showDeleteIcon ? View.GONE : View.VISIBLE);
        textStickerView.setHandlesVisible(true);
        canvasContainer.setDrawingCacheEnabled(true);
        // createBitmap copies the cache, because SaveImageTask destroys the cache in onPostExecute
        // while the copy is still needed.
        Bitmap bitmap = Bitmap.createBitmap(canvasContainer.getDrawingCache());
        new SaveImageTask().execute(bitmap);
    }

    public boolean isOnline() {
        // No active network counts as offline.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        assert cm != null;
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * Loads the stored "MyImage" bitmap on a worker thread with the bar visible, then on the main
     * thread builds the rest of the editor in order: sticker container over the canvas, filter
     * list, GPUImage on the effects surface, and finally the frame with the loaded image.
     */
    @SuppressLint("StaticFieldLeak")
    class InitTask extends AsyncTask<String, Integer, Boolean> {
        /**
         * Looked up when the task is constructed, which happens on the main thread in onCreate.
         */
        LinearLayout loadingBar = (LinearLayout) findViewById(R.id.saveloadbaritem);
        @Override
        protected Boolean doInBackground(String... strings) {
            AppUtils appUtils = new AppUtils(VehicleActivity.this);
            editedBitmap = appUtils.loadImage("MyImage");
            return true;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingBar.setVisibility(View.VISIBLE);
        }


        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            loadingBar.setVisibility(View.GONE);

            if (success) {

                textLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                // Added after the existing canvas children, so text and bitmap stickers draw above
                // the frame.
                canvasContainer.addView(textStickerView, textLayoutParams);
                effectsRecycler = findViewById(R.id.rv_effects);
                effectsRecycler.setLayoutManager(new LinearLayoutManager(VehicleActivity.this, LinearLayoutManager.HORIZONTAL, false));
                effectsRecycler.setAdapter(new EffectsAdapter(getLayoutInflater(), VehicleActivity.this, VehicleActivity.this));

                SurfaceView effectsSurface = findViewById(R.id.sv_effects);
                gpuImageView = new GPUImage(VehicleActivity.this);
                // The sv_effects view must be a GLSurfaceView for this cast to succeed.
                gpuImageView.setGLSurfaceView((GLSurfaceView) effectsSurface);
                gpuImageView.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
                // Comes last, because inflateFrameLayout puts the freshly loaded editedBitmap into
                // the new photoView.
                inflateFrameLayout();

            }
            else {
                Toast.makeText(VehicleActivity.this, "Image Not Supported", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }


    /**
     * Stores a newly picked or captured photo under "MyImage" and reloads it, so editedBitmap and
     * the next InitTask see the same image.
     */
    @SuppressLint("StaticFieldLeak")
    class LoadImageTask extends AsyncTask<Bitmap, Integer, Boolean> {
        LinearLayout loadingBar = (LinearLayout) findViewById(R.id.saveloadbaritem);
        @Override
        protected Boolean doInBackground(Bitmap... strings) {
            AppUtils imageSaver = new AppUtils(VehicleActivity.this);
            imageSaver.saveImage(strings[0], "MyImage");
            editedBitmap = imageSaver.loadImage("MyImage");
            return true;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingBar.setVisibility(View.VISIBLE);
        }


        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            loadingBar.setVisibility(View.GONE);
            // Only a non-null reloaded bitmap reaches photoView; otherwise the previous image
            // stays.
            if (success && editedBitmap != null) {
                photoView.setImageBitmap(editedBitmap);
            }
        }

    }

    /**
     * Overwrites "MyImage" with the captured composite on a worker thread; afterwards the drawing
     * cache is freed and the flow moves on to BorderEffectActivity.
     */
    @SuppressLint("StaticFieldLeak")
    class SaveImageTask extends AsyncTask<Bitmap, Integer, Boolean> {
        LinearLayout loadingBar = (LinearLayout) findViewById(R.id.saveloadbaritem);

        @Override
        protected Boolean doInBackground(Bitmap... strings) {
            AppUtils appUtils = new AppUtils(VehicleActivity.this);
            appUtils.saveImage(strings[0], "MyImage");
            return true;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingBar.setVisibility(View.VISIBLE);
        }


        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            if (success) {
                loadingBar.setVisibility(View.GONE);
                canvasContainer.destroyDrawingCache();
                // Choice 1 leads to BorderEffectActivity, directly when offline or after the
                // dialog closes when online, and finishes this screen.
                showChoiceDialog(1);
            }
        }

    }

    /**
     * Takes the JSON file URL from the row; a failure reading it is printed and the previous
     * backgroundFileUrl is used. The download starts only when online.
     */
    private void onBackgroundFileQueried(ParseObject parseObject, ParseException e) {
        if (e == null) {
            try {
                System.out.println("XML FILE:" + parseObject.get("jsonFile"));
                System.out.println("changeTag:" + parseObject.get("jsonChangeTag"));
                try {
                    ParseFile file = (ParseFile) parseObject.get("jsonFile");
                    backgroundFileUrl = file.getUrl();
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
                System.out.println("PARSEOBJECTURLLL" + backgroundFileUrl);
                if (isOnline()) {
                    loadBackgroundJson(backgroundFileUrl);
                }
            }
            catch (IllegalStateException exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Hands the response to parseBackgrounds; errors are only logged.
     */
    private void loadBackgroundJson(String url) {
        JsonObjectRequest jsonArrayRequest = new JsonObjectRequest(Request.Method.GET, url, null, response -> parseBackgrounds(response), error -> logBackgroundError(error));
        MyApplication.getRequestQueue().add(jsonArrayRequest);
    }

    private void logBackgroundError(VolleyError error) {
        VolleyLog.d(logTag, "Error: " + error.getMessage());
    }

    /**
     * Same as onBackgroundFileQueried for a sticker category, except a failure reading the file is
     * ignored without printing.
     */
    private void onStickerFileQueried(ParseObject parseObject, ParseException e) {
        if (e == null) {
            try {
                System.out.println("XML FILE:" + parseObject.get("jsonFile"));
                System.out.println("changeTag:" + parseObject.get("jsonChangeTag"));
                try {
                    ParseFile file = (ParseFile) parseObject.get("jsonFile");
                    stickerFileUrl = file.getUrl();
                }
                catch (Exception ignored) {
                }
                System.out.println("PARSEOBJECTURLLL" + stickerFileUrl);
                if (isOnline()) {
                    loadStickerJson(stickerFileUrl);
                }
            }
            catch (IllegalStateException exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Overlay counterpart; the downloaded JSON goes to parseOverlays.
     */
    private void onOverlayFileQueried(ParseObject parseObject, ParseException e) {
        if (e == null) {
            try {
                System.out.println("XML FILE:" + parseObject.get("jsonFile"));
                System.out.println("changeTag:" + parseObject.get("jsonChangeTag"));
                try {
                    ParseFile file = (ParseFile) parseObject.get("jsonFile");
                    overlayFileUrl = file.getUrl();
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
                System.out.println("PARSEOBJECTURLLL" + overlayFileUrl);
                if (isOnline()) {
                    loadOverlayJson(overlayFileUrl);
                }
            }
            catch (IllegalStateException exception) {
                exception.printStackTrace();
            }
        }

    }

    private void loadOverlayJson(String url) {
        JsonObjectRequest jsonArrayRequest = new JsonObjectRequest(Request.Method.GET, url, null, response -> parseOverlays(response), error -> logOverlayError(error));
        MyApplication.getRequestQueue().add(jsonArrayRequest);
    }

    private void logOverlayError(VolleyError error) {
        VolleyLog.d(logTag, "Error: " + error.getMessage());
    }

    /**
     * New adapter around the overlay category list, bound to the category grid.
     */
    public void setOverlayCategories(ArrayList<OverlayCategory> items) {
        overlayCategories = items;
        CategoryOverlayAdapter categoryOverlayAdapter = new CategoryOverlayAdapter(this,
                R.layout.category_overlay_layout,
                overlayCategories);
        categoryOverlayAdapter.setItems(overlayCategories);
        overlayCategoryGrid.setAdapter(categoryOverlayAdapter);
    }

    private void logStickerError(VolleyError error) {
        VolleyLog.d(logTag, "Error: " + error.getMessage());
    }

    /**
     * Receives the filter chosen in EffectsAdapter; null is ignored and errors from setFilter are
     * printed.
     */
    @Override
    public void onFilterSelected(GPUImageFilter filter) {
        if (filter != null) {
            try {
                gpuImageView.setFilter(filter);
            }
            catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
            catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Same reset as onFrameTouched, reached through the listener registered with photoView by
     * setTouchToDesableSticker; the boolean argument is not read.
     */
    @Override
    public void onDisableSticker(boolean hideOverlayOnDownEvent) {
        try {

            applyTabTint(0);
            activeSticker.setInEdit(false);
            deleteIcon.setVisibility(View.GONE);
        }
        catch (NullPointerException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Called after every frame inflation: zoom limit 5, this activity as the sticker-disabling
     * listener, and a first click listener that only installs the real one.
     */
    public void setupTouchImage() {
        photoView.setMaxZoom(5f);
        photoView.setTouchToDesableSticker(this);
        photoView.setOnClickListener(this::bindImageClick);
    }

    // The first tap only installs the listener; later taps open the effects dialog.
    private void bindImageClick(View view) {
        photoView.setOnClickListener(this::onApplyEffectsClicked);
    }

    /**
     * Paints all fourteen category icons and labels black, then the selected one pink. Index 1 is
     * animal, 2 beach, 3 bike, 4 boat, 5 buggy, 6 car, 7 fashion, 8 kid, 9 love, 10 movie, 11
     * nature, 12 party, 13 gym and 14 none; 0 or any other value leaves all black.
     */
    public void applyBottomTint(int selectedindex) {
        noneIcon.setColorFilter(blackColor);
        animalIcon.setColorFilter(blackColor);
        beachIcon.setColorFilter(blackColor);
        bikeIcon.setColorFilter(blackColor);
        boatIcon.setColorFilter(blackColor);
        buggyIcon.setColorFilter(blackColor);
        carIcon.setColorFilter(blackColor);
        fashionIcon.setColorFilter(blackColor);
        kidIcon.setColorFilter(blackColor);
        loveIcon.setColorFilter(blackColor);
        movieIcon.setColorFilter(blackColor);
        natureIcon.setColorFilter(blackColor);
        partyIcon.setColorFilter(blackColor);
        gymIcon.setColorFilter(blackColor);
        noneLabel.setTextColor(blackColor);
        animalLabel.setTextColor(blackColor);
        beachLabel.setTextColor(blackColor);
        bikeLabel.setTextColor(blackColor);
        boatLabel.setTextColor(blackColor);
        buggyLabel.setTextColor(blackColor);
        carLabel.setTextColor(blackColor);
        fashionLabel.setTextColor(blackColor);
        kidLabel.setTextColor(blackColor);
        loveLabel.setTextColor(blackColor);
        movieLabel.setTextColor(blackColor);
        natureLabel.setTextColor(blackColor);
        partyLabel.setTextColor(blackColor);
        gymLabel.setTextColor(blackColor);
        switch (selectedindex) {
            case 0:
                noneIcon.setColorFilter(blackColor);
                animalIcon.setColorFilter(blackColor);
                beachIcon.setColorFilter(blackColor);
                bikeIcon.setColorFilter(blackColor);
                boatIcon.setColorFilter(blackColor);
                buggyIcon.setColorFilter(blackColor);
                carIcon.setColorFilter(blackColor);
                fashionIcon.setColorFilter(blackColor);
                kidIcon.setColorFilter(blackColor);
                loveIcon.setColorFilter(blackColor);
                movieIcon.setColorFilter(blackColor);
                natureIcon.setColorFilter(blackColor);
                partyIcon.setColorFilter(blackColor);
                gymIcon.setColorFilter(blackColor);
                noneLabel.setTextColor(blackColor);
                animalLabel.setTextColor(blackColor);
                beachLabel.setTextColor(blackColor);
                bikeLabel.setTextColor(blackColor);
                boatLabel.setTextColor(blackColor);
                buggyLabel.setTextColor(blackColor);
                carLabel.setTextColor(blackColor);
                fashionLabel.setTextColor(blackColor);
                kidLabel.setTextColor(blackColor);
                loveLabel.setTextColor(blackColor);
                movieLabel.setTextColor(blackColor);
                natureLabel.setTextColor(blackColor);
                partyLabel.setTextColor(blackColor);
                gymLabel.setTextColor(blackColor);
                break;

            case 1:
                animalIcon.setColorFilter(pinkColor);
                animalLabel.setTextColor(pinkColor);
                break;

            case 2:
                beachIcon.setColorFilter(pinkColor);
                beachLabel.setTextColor(pinkColor);
                break;

            case 3:
                bikeIcon.setColorFilter(pinkColor);
                bikeLabel.setTextColor(pinkColor);
                break;
            case 4:
                boatIcon.setColorFilter(pinkColor);
                boatLabel.setTextColor(pinkColor);
                break;

            case 5:
                buggyIcon.setColorFilter(pinkColor);
                buggyLabel.setTextColor(pinkColor);
                break;

            case 6:
                carIcon.setColorFilter(pinkColor);
                carLabel.setTextColor(pinkColor);
                break;

            case 7:
                fashionIcon.setColorFilter(pinkColor);
                fashionLabel.setTextColor(pinkColor);
                break;

            case 8:
                kidIcon.setColorFilter(pinkColor);
                kidLabel.setTextColor(pinkColor);
                break;

            case 9:
                loveIcon.setColorFilter(pinkColor);
                loveLabel.setTextColor(pinkColor);
                break;

            case 10:
                movieIcon.setColorFilter(pinkColor);
                movieLabel.setTextColor(pinkColor);
                break;

            case 11:
                natureIcon.setColorFilter(pinkColor);
                natureLabel.setTextColor(pinkColor);
                break;

            case 12:
                partyIcon.setColorFilter(pinkColor);
                partyLabel.setTextColor(pinkColor);
                break;

            case 13:
                gymIcon.setColorFilter(pinkColor);
                gymLabel.setTextColor(pinkColor);
                break;


            case 14:
                noneIcon.setColorFilter(pinkColor);
                noneLabel.setTextColor(pinkColor);
                break;

        }
    }

    /**
     * Closes the effects panel if it is open; otherwise asks to confirm exit in a dialog that back
     * and outside taps cannot dismiss.
     */
    @Override
    public void onBackPressed() {
        if (effectPanel.getVisibility() != View.VISIBLE) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppTheme_CustomDialog);
            builder.setTitle("Exit!");
            builder.setIcon(R.mipmap.ic_launcher);
            builder.setMessage("Do you really want to exit?").setCancelable(false).setPositiveButton("Yes", (dialog, id) -> onExitConfirmed(dialog, id))
                    .setNegativeButton("No", (dialog, id) -> cancelDialog(dialog, id));

            AlertDialog dialog = builder.create();

            dialog.show();
        }
        else {
            effectPanel.setVisibility(View.GONE);
        }
    }


    //    overlays
    public class OverlayAdapter extends ArrayAdapter<Overlay> {

        /**
         * Grid adapter for one overlay category's items; tapping an item downloads it at 300 by
         * 300 and adds it as a bitmap sticker.
         */
        private Context context;
        private int layoutId;
        /**
         * The item count comes from the list given to super, while getView reads this field;
         * setOverlayList passes the same list to both.
         */
        private ArrayList<Overlay> items;

        OverlayAdapter(Context context, int layoutId, ArrayList<Overlay> items) {
            super(context, layoutId, items);
            this.context = context;
            this.layoutId = layoutId;
            this.items = items;
        }

        /**
         * Builds a new list on each call, so the null check in loadOverlayImage always passes.
         */
        ArrayList<String> getUrls() {
            ArrayList<String> urls = new ArrayList<String>();
            for (int i = 0; i < items.size(); i++) {
                urls.add(items.get(i).getImageUrl());
            }
            return urls;
        }

        void setItems(ArrayList<Overlay> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        ArrayList<String> getNames() {
            ArrayList<String> names = new ArrayList<String>();
            for (int i = 0; i < items.size(); i++) {
                names.add(items.get(i).getName());
            }
            return names;
        }


        /**
         * Reuses rows through ViewHolder; Picasso's into(ImageView) cancels an earlier load on a
         * recycled row. The click listener is set on every bind so it carries the current
         * position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                convertView = ((Activity) context).getLayoutInflater().inflate(layoutId, parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.overlay_image);

                convertView.setTag(holder);
            }

            else {
                holder = (ViewHolder) convertView.getTag();
            }

            final Overlay items = this.items.get(position);

            Picasso.get()
                    .load(items.getImageUrl())
                    .placeholder(R.drawable.image_loading_portrait)
                    .into(holder.image);


            holder.image.setOnClickListener(v -> loadOverlayImage(position, v));


            return convertView;
        }

        /**
         * Takes fresh URL and name snapshots, then loads the URL at the tapped position. On
         * success the bitmap becomes a new sticker and all lists close; a failed load does
         * nothing.
         */
        private void loadOverlayImage(final int position, View v) {

            if (overlayAdapter.getUrls() != null) {
                overlayUrls = overlayAdapter.getUrls();
                overlayNames = overlayAdapter.getNames();
            }

            // resize(300, 300) scales the download to exactly 300 by 300 pixels before it reaches
            // addStickerBitmap.
            Picasso.get().load(overlayUrls.get(position)).resize(300, 300).into(overlayTarget = new Target() {
                @Override
                public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                    addStickerBitmap(bitmap);
                    stickerGrid.setVisibility(View.GONE);
                    overlayGrid.setVisibility(View.GONE);
                    hideView.setVisibility(View.GONE);
                    overlayCategoryGrid.setVisibility(View.GONE);
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }

            });


        }

        class ViewHolder {
            ImageView image;
        }
    }

    //    Overlay Category
    public class CategoryOverlayAdapter extends ArrayAdapter<OverlayCategory> {

        /**
         * Grid adapter for overlay categories; each row shows the category image and name.
         */
        private Context context;
        private int layoutId;
        private ArrayList<OverlayCategory> items;

        CategoryOverlayAdapter(Context context, int layoutId, ArrayList<OverlayCategory> items) {
            super(context, layoutId, items);
            this.context = context;
            this.layoutId = layoutId;
            this.items = items;
        }

        void setItems(ArrayList<OverlayCategory> items) {
            this.items = items;
            notifyDataSetChanged();
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                convertView = ((Activity) context).getLayoutInflater().inflate(layoutId, parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.overlay_image);
                holder.text = (TextView) convertView.findViewById(R.id.overlay_image_text);
                convertView.setTag(holder);
            }

            else {
                holder = (ViewHolder) convertView.getTag();
            }

            final OverlayCategory items = this.items.get(position);

            Picasso.get()
                    .load(items.getImageUrl())
                    .placeholder(R.drawable.image_loading_portrait)
                    .into(holder.image);

            holder.text.setText((items.getName()));


            holder.image.setOnClickListener(v -> onOverlayCategoryClicked(items, v));


            return convertView;
        }

        /**
         * Parses the category id with Integer.parseInt, which throws NumberFormatException for a
         * non-numeric id; for example "42" gives overlayRefCode 42. With an ad loaded the ad is
         * shown and the switch to the item grid waits for onAdClosed; otherwise the grid switches
         * now, overlays gets a new list and queryOverlayFile starts.
         */
        private void onOverlayCategoryClicked(OverlayCategory item, View v) {

            resetPendingFlags();
            String selectedOverlayStickerCode = item.getId();
            System.out.println("REFFFFFCODEEEE" + selectedOverlayStickerCode);
            overlayRefCode = Integer.parseInt(selectedOverlayStickerCode);
            overlayCategoryName = item.getPackageId();

            // The flag is set after show(), and onAdClosed reads it once the ad is dismissed.
            if (fullScreenAd.isLoaded()) {
                fullScreenAd.show();
                overlayCategoryPending = true;
            }

            else {
                overlayCategoryGrid.setVisibility(View.GONE);
                overlayGrid.setVisibility(View.VISIBLE);
                overlays = new ArrayList<>();
                queryOverlayFile(overlayRefCode);
            }
        }

        class ViewHolder {
            ImageView image;
            TextView text;
        }
    }

    //    Stickers
    public class StickerAdapter extends ArrayAdapter<Sticker> {

        /**
         * Grid adapter for one sticker category's items, built the same way as OverlayAdapter.
         */
        private Context context;
        private int layoutId;
        /**
         * Same pairing as in OverlayAdapter: super holds the list that supplies the count.
         */
        private ArrayList<Sticker> items;

        StickerAdapter(Context context, int layoutId, ArrayList<Sticker> items) {
            super(context, layoutId, items);
            this.context = context;
            this.layoutId = layoutId;
            this.items = items;
        }

        ArrayList<String> getUrls() {
            ArrayList<String> urls = new ArrayList<String>();
            for (int i = 0; i < items.size(); i++) {
                urls.add(items.get(i).getImageUrl());
            }
            return urls;
        }

        void setItems(ArrayList<Sticker> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        ArrayList<String> getNames() {
            ArrayList<String> names = new ArrayList<String>();
            for (int i = 0; i < items.size(); i++) {
                names.add(items.get(i).getName());
            }
            return names;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                convertView = ((Activity) context).getLayoutInflater().inflate(layoutId, parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.sticker_image);

                convertView.setTag(holder);
            }

            else {
                holder = (ViewHolder) convertView.getTag();
            }

            final Sticker items = this.items.get(position);

            Picasso.get()
                    .load(items.getImageUrl())
                    .placeholder(R.drawable.image_loading_portrait)
                    .into(holder.image);


            holder.image.setOnClickListener(v -> loadFullImage(position, v));


            return convertView;
        }

        /**
         * Same steps as loadOverlayImage, using stickerTarget and the sticker snapshots.
         */
        private void loadFullImage(final int position, View v) {

            if (stickerAdapter.getUrls() != null) {
                stickerUrls = stickerAdapter.getUrls();
                stickerNames = stickerAdapter.getNames();
            }

            Picasso.get().load(stickerUrls.get(position)).resize(300, 300).into(stickerTarget = new Target() {
                @Override
                public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                    addStickerBitmap(bitmap);
                    stickerGrid.setVisibility(View.GONE);
                    overlayGrid.setVisibility(View.GONE);
                    hideView.setVisibility(View.GONE);
                    stickerCategoryGrid.setVisibility(View.GONE);
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            });


        }

        class ViewHolder {
            ImageView image;
        }
    }

    //    Sticker Category
    public class CategoryStickerAdapter extends ArrayAdapter<StickerCategory> {

        /**
         * Grid adapter for sticker categories, showing image and name.
         */
        private Context context;
        private int layoutId;
        private ArrayList<StickerCategory> items;

        CategoryStickerAdapter(Context context, int layoutId, ArrayList<StickerCategory> items) {
            super(context, layoutId, items);
            this.context = context;
            this.layoutId = layoutId;
            this.items = items;
        }

        void setItems(ArrayList<StickerCategory> items) {
            this.items = items;
            notifyDataSetChanged();
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                convertView = ((Activity) context).getLayoutInflater().inflate(layoutId, parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.sticker_image);

                holder.text = (TextView) convertView.findViewById(R.id.sticker_image_text);
                convertView.setTag(holder);
            }

            else {
                holder = (ViewHolder) convertView.getTag();
            }

            final StickerCategory items = this.items.get(position);

            Picasso.get()
                    .load(items.getImageUrl())
                    .placeholder(R.drawable.image_loading_portrait)
                    .into(holder.image);

            holder.text.setText((items.getName()));


            holder.image.setOnClickListener(v -> onStickerCategoryClicked(items, v));


            return convertView;
        }

        /**
         * Sticker counterpart of onOverlayCategoryClicked, using stickerPending, stickers and
         * queryStickerFile.
         */
        private void onStickerCategoryClicked(StickerCategory item, View v) {

            resetPendingFlags();
            String selectedOverlayStickerCode = item.getId();
            System.out.println("REFFFFFCODEEEE" + selectedOverlayStickerCode);
            stickerRefCode = Integer.parseInt(selectedOverlayStickerCode);
            stickerCategoryName = item.getPackageId();

            if (fullScreenAd.isLoaded()) {
                fullScreenAd.show();
                stickerPending = true;
            }

            else {
                stickerCategoryGrid.setVisibility(View.GONE);
                stickerGrid.setVisibility(View.VISIBLE);
                stickers = new ArrayList<>();
                queryStickerFile(stickerRefCode);
            }

        }

        class ViewHolder {
            ImageView image;
            TextView text;
        }
    }

    /**
     * Loads the AppXML row for the given overlay category refCode; onOverlayFileQueried downloads
     * its JSON.
     */
    public void queryOverlayFile(int refCode) {
        try {
            String[] columns = new String[]{"jsonFile", "jsonChangeTag"};
            ParseQuery<ParseObject> query1 = ParseQuery.getQuery("AppXML");
            query1.selectKeys(Arrays.asList(columns));
            query1.whereEqualTo("refCode", refCode);
            query1.getFirstInBackground((parseObject, e) -> onOverlayFileQueried(parseObject, e));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sticker counterpart of queryOverlayFile.
     */
    public void queryStickerFile(int refCode) {
        try {
            String[] columns = new String[]{"jsonFile", "jsonChangeTag"};
            ParseQuery<ParseObject> query1 = ParseQuery.getQuery("AppXML");
            query1.selectKeys(Arrays.asList(columns));
            query1.whereEqualTo("refCode", refCode);
            query1.getFirstInBackground((parseObject, e) -> onStickerFileQueried(parseObject, e));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only onAdClosed and onAdFailedToLoad do anything. A failed load leaves isLoaded() false, so
     * later choices skip the ad and run immediately.
     */
    public void setupAdListener() {
        fullScreenAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                System.out.println("adzzz admob full  bgactivity error " + errorCode);
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            // Runs each flagged deferred action in turn, clearing its flag, then loads the next
            // interstitial for the following choice.
            @Override
            public void onAdClosed() {
                if (stickerPending) {
                    stickerCategoryGrid.setVisibility(View.GONE);
                    stickerGrid.setVisibility(View.VISIBLE);

                    stickers = new ArrayList<>();
                    queryStickerFile(stickerRefCode);
                    stickerPending = false;
                }
                if (overlayCategoryPending) {
                    overlayCategoryGrid.setVisibility(View.GONE);
                    overlayGrid.setVisibility(View.VISIBLE);

                    overlays = new ArrayList<Overlay>();
                    queryOverlayFile(overlayRefCode);
                    overlayCategoryPending = false;
                }
                if (backgroundPending) {
                    bgScroll.setVisibility(View.GONE);
                    bgRecycler.setVisibility(View.VISIBLE);
                    hideView.setVisibility(View.VISIBLE);
                    new LoadCategoriesTask().execute();
                    backgroundPending = false;
                }


                fullScreenAd.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    /**
     * Called before each new category or background choice so a leftover flag from an earlier
     * choice cannot run again.
     */
    public void resetPendingFlags() {
        overlayCategoryPending = false;
        stickerPending = false;
        backgroundPending = false;
    }

    /**
     * Looks up the fourteen background category buttons, icons and labels; every button uses this
     * activity as its click listener, so each one ends in onClick.
     */
    public void bindViews() {
        noneButton = (LinearLayout) findViewById(R.id.nonebg);
        animalButton = (LinearLayout) findViewById(R.id.bgbtnanimal);
        beachButton = (LinearLayout) findViewById(R.id.bgbtnbeach);
        bikeButton = (LinearLayout) findViewById(R.id.bgbtnbike);
        boatButton = (LinearLayout) findViewById(R.id.bgbtnboat);
        buggyButton = (LinearLayout) findViewById(R.id.bgbtnbuggy);
        carButton = (LinearLayout) findViewById(R.id.bgbtncar);
        fashionButton = (LinearLayout) findViewById(R.id.bgbtnfashion);
        kidButton = (LinearLayout) findViewById(R.id.bgbtnkid);
        loveButton = (LinearLayout) findViewById(R.id.bgbtnlove);
        movieButton = (LinearLayout) findViewById(R.id.bgbtnmovie);
        natureButton = (LinearLayout) findViewById(R.id.bgbtnnature);
        partyButton = (LinearLayout) findViewById(R.id.bgbtnparty);
        gymButton = (LinearLayout) findViewById(R.id.bgbtngym);

        animalIcon = (ImageView) findViewById(R.id.animalimg);
        noneIcon = (ImageView) findViewById(R.id.noneimg);
        beachIcon = (ImageView) findViewById(R.id.beachimg);
        bikeIcon = (ImageView) findViewById(R.id.bikeimg);
        boatIcon = (ImageView) findViewById(R.id.boatimg);
        buggyIcon = (ImageView) findViewById(R.id.buggyimg);
        carIcon = (ImageView) findViewById(R.id.carimg);
        fashionIcon = (ImageView) findViewById(R.id.fashionimg);
        kidIcon = (ImageView) findViewById(R.id.kidimg);
        loveIcon = (ImageView) findViewById(R.id.loveimg);
        movieIcon = (ImageView) findViewById(R.id.movieimg);
        natureIcon = (ImageView) findViewById(R.id.natureimg);
        partyIcon = (ImageView) findViewById(R.id.partyimg);
        gymIcon = (ImageView) findViewById(R.id.gymimg);

        noneLabel = (TextView) findViewById(R.id.nonetext);
        animalLabel = (TextView) findViewById(R.id.animaltext);
        beachLabel = (TextView) findViewById(R.id.beachtext);
        bikeLabel = (TextView) findViewById(R.id.biketext);
        boatLabel = (TextView) findViewById(R.id.boattext);
        buggyLabel = (TextView) findViewById(R.id.buggytext);
        carLabel = (TextView) findViewById(R.id.cartext);
        fashionLabel = (TextView) findViewById(R.id.fashiontext);
        kidLabel = (TextView) findViewById(R.id.kidtext);
        loveLabel = (TextView) findViewById(R.id.lovetext);
        movieLabel = (TextView) findViewById(R.id.movietext);
        natureLabel = (TextView) findViewById(R.id.naturetext);
        partyLabel = (TextView) findViewById(R.id.partytext);
        gymLabel = (TextView) findViewById(R.id.gymtext);


        noneButton.setOnClickListener(this);
        animalButton.setOnClickListener(this);
        beachButton.setOnClickListener(this);
        bikeButton.setOnClickListener(this);
        boatButton.setOnClickListener(this);
        buggyButton.setOnClickListener(this);
        carButton.setOnClickListener(this);
        fashionButton.setOnClickListener(this);
        kidButton.setOnClickListener(this);
        loveButton.setOnClickListener(this);
        movieButton.setOnClickListener(this);
        natureButton.setOnClickListener(this);
        partyButton.setOnClickListener(this);
        gymButton.setOnClickListener(this);
        // Needs pinkColor and blackColor, which onCreate reads before calling this method.
        applyBottomTint(0);
    }

    /**
     * Hides every list panel and the touch catcher; callers start any animation themselves.
     */
    public void hideAllViews() {
        stickerGrid.setVisibility(View.GONE);
        stickerCategoryGrid.setVisibility(View.GONE);
        stickerCategoryGrid.setVisibility(View.GONE);
        stickerGrid.setVisibility(View.GONE);
        hideView.setVisibility(View.GONE);
        overlayGrid.setVisibility(View.GONE);
        overlayCategoryGrid.setVisibility(View.GONE);
        bgRecycler.setVisibility(View.GONE);
        bgScroll.setVisibility(View.GONE);
    }

    /**
     * Maps each category button to its background refCode and tint index, then clears the
     * background list. When online, backgroundPending is set and the ad is shown, or
     * LoadCategoriesTask runs at once if no ad is loaded; offline only a toast appears. For
     * example the car button sets 563 and tint 6.
     */
    @Override
    public void onClick(View v) {

        hideAllViews();
        bgScroll.setVisibility(View.GONE);
        switch (v.getId()) {

            case R.id.bgbtnanimal:
                backgroundRefCode = 299;
                applyBottomTint(1);
                break;

            case R.id.bgbtnbeach:
                backgroundRefCode = 300;
                applyBottomTint(2);
                break;

            case R.id.bgbtnbike:
                backgroundRefCode = 569;
                applyBottomTint(3);
                break;
            case R.id.bgbtnboat:
                backgroundRefCode = 570;
                applyBottomTint(4);
                break;

            case R.id.bgbtnbuggy:
                backgroundRefCode = 564;
                applyBottomTint(5);
                break;

            case R.id.bgbtncar:
                backgroundRefCode = 563;
                applyBottomTint(6);
                break;

            case R.id.bgbtnfashion:
                backgroundRefCode = 566;
                applyBottomTint(7);
                break;

            case R.id.bgbtnkid:
                backgroundRefCode = 565;
                applyBottomTint(8);
                break;

            case R.id.bgbtnlove:
                backgroundRefCode = 298;
                applyBottomTint(9);
                break;

            case R.id.bgbtnmovie:
                backgroundRefCode = 571;
                applyBottomTint(10);
                break;

            case R.id.bgbtnnature:
                backgroundRefCode = 305;
                applyBottomTint(11);
                break;

            case R.id.bgbtnparty:
                backgroundRefCode = 306;
                applyBottomTint(12);
                break;
            case R.id.bgbtngym:
                backgroundRefCode = 575;
                applyBottomTint(13);
                break;
        }

        resetPendingFlags();
        backgrounds.clear();
        // The flag is set even when no ad is loaded; resetPendingFlags clears it before the next
        // choice.
        if (isOnline()) {
            backgroundPending = true;
            if (fullScreenAd.isLoaded()) {
                fullScreenAd.show();
            }

            else {
                new LoadCategoriesTask().execute();
            }
        }
        else {
            Toast.makeText(this, "please enable internet", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * RecyclerView adapter over the backgrounds list; each cell loads its thumbnail with Picasso,
     * and a tap records its position and closes the list.
     */
    private class BackgroundAdapter extends RecyclerView.Adapter {

        /**
         * Same list instance as backgrounds; getItemCount reads it while binding reads backgrounds
         * directly.
         */
        private ArrayList items;

        BackgroundAdapter(ArrayList items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            bindHolder((BackgroundHolder) holder, position);
        }

        public BackgroundHolder createHolder(ViewGroup parent, int viewType) {
            View v = getLayoutInflater().inflate(R.layout.item_bg, parent, false);
            return new BackgroundHolder(v);
        }

        /**
         * Looks up the URL by getAdapterPosition, so it matches the holder's current position.
         */
        public void bindHolder(final BackgroundHolder holder, int position) {

            Picasso.get()
                    .load(backgrounds.get(holder.getAdapterPosition()).getImageUrl())
                    .placeholder(R.drawable.image_loading_portrait)
                    .into(holder.imageView, new Callback() {
                        @Override
                        public void onSuccess() {
                            // Hides the loading indicator once an image succeeds for a holder
                            // whose adapter position is above 4 or equal to the last index of backgrounds. With
                            // 3 backgrounds that is a value of 2. With 10 backgrounds it is any
                            // value from 5 on.
                            if ((holder.getAdapterPosition() > 4) || (holder.getAdapterPosition() == backgrounds.size() - 1)) {
                                progressIndicator.setVisibility(View.GONE);
                            }

                        }

                        @Override
                        public void onError(Exception e) {

                        }
                    });
            holder.imageView.setOnClickListener(v -> onBackgroundClicked(holder, v));
        }

        /**
         * Stores the position, clears the category tint and hides the list; errors are printed.
         */
        private void onBackgroundClicked(BackgroundHolder holder, View v) {
            try {
                selectedBackgroundIndex = holder.getAdapterPosition();
                applyBottomTint(0);
                hideView.setVisibility(View.GONE);
                bgRecycler.setVisibility(View.GONE);
            }
            catch (NullPointerException e) {
                e.printStackTrace();
            }
            catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }


        class BackgroundHolder extends RecyclerView.ViewHolder {
            ImageView imageView;

            BackgroundHolder(View v) {
                super(v);
                imageView = (ImageView) v.findViewById(R.id.bgitemimg);
            }
        }
    }

    /**
     * Paints the seven bottom tabs black, then the selected one pink: 1 background, 2 overlay, 3
     * sticker, 4 text, 5 save, 6 frame and 7 gallery; 0 or any other value leaves all black.
     */
    public void applyTabTint(int selectedIndex) {
        backgroundIcon.setColorFilter(blackColor);
        frameIcon.setColorFilter(blackColor);
        galleryIcon.setColorFilter(blackColor);
        overlayIcon.setColorFilter(blackColor);
        stickerIcon.setColorFilter(blackColor);
        textIcon.setColorFilter(blackColor);
        saveIcon.setColorFilter(blackColor);
        backgroundLabel.setTextColor(blackColor);
        frameLabel.setTextColor(blackColor);
        galleryLabel.setTextColor(blackColor);
        overlayLabel.setTextColor(blackColor);
        stickerLabel.setTextColor(blackColor);
        textLabel.setTextColor(blackColor);
        saveLabel.setTextColor(blackColor);
        switch (selectedIndex) {
            case 0:
                overlayIcon.setColorFilter(blackColor);
                frameIcon.setColorFilter(blackColor);
                galleryIcon.setColorFilter(blackColor);
                stickerIcon.setColorFilter(blackColor);
                textIcon.setColorFilter(blackColor);
                saveIcon.setColorFilter(blackColor);
                overlayLabel.setTextColor(blackColor);
                frameLabel.setTextColor(blackColor);
                galleryLabel.setTextColor(blackColor);
                stickerLabel.setTextColor(blackColor);
                textLabel.setTextColor(blackColor);
                saveLabel.setTextColor(blackColor);
                break;
            case 1:
                backgroundIcon.setColorFilter(pinkColor);
                backgroundLabel.setTextColor(pinkColor);
                break;
            case 2:
                overlayIcon.setColorFilter(pinkColor);
                overlayLabel.setTextColor(pinkColor);
                break;
            case 3:
                stickerIcon.setColorFilter(pinkColor);
                stickerLabel.setTextColor(pinkColor);
                break;
            case 4:
                textIcon.setColorFilter(pinkColor);
                textLabel.setTextColor(pinkColor);
                break;
            case 5:
                saveIcon.setColorFilter(pinkColor);
                saveLabel.setTextColor(pinkColor);
                break;
            case 6:
                frameIcon.setColorFilter(pinkColor);
                frameLabel.setTextColor(pinkColor);
                break;
            case 7:
                galleryIcon.setColorFilter(pinkColor);
                galleryLabel.setTextColor(pinkColor);
                break;
        }
    }

    /**
     * Hides every panel, then plays the slide-down animation on whichever category grid the flags
     * mark as last opened.
     */
    private void hideAllPanels(View v) {
        hideAllViews();
        if (stickerListShown) {
            stickerCategoryGrid.startAnimation(slideDownAnimation);
        }
        if (overlayListShown) {
            overlayCategoryGrid.startAnimation(slideDownAnimation);
        }
        if (bgRecycler.getVisibility() == View.VISIBLE) {
            bgRecycler.setVisibility(View.GONE);
            bgRecycler.startAnimation(slideDownAnimation);
        }


    }

    /**
     * Collapses the category strip only if it is showing.
     */
    private void hideBackgroundList(View v) {
        if (bgScroll.getVisibility() == View.VISIBLE) {
            bgScroll.setVisibility(View.GONE);
            bgScroll.startAnimation(slideDownAnimation);

        }
    }

    /**
     * Shows the spinner and background list on the main thread, then clears the list and starts
     * the background Parse query from the worker thread. Results arrive later through
     * onBackgroundFileQueried and parseBackgrounds, not in onPostExecute.
     */
    @SuppressLint("StaticFieldLeak")
    public class LoadCategoriesTask extends AsyncTask<Void, Integer, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            backgrounds.clear();
            queryBackgroundFile();
            return null;
        }

        @Override
        protected void onPreExecute() {
            progressIndicator.setVisibility(View.VISIBLE);
            bgScroll.setVisibility(View.GONE);
            bgRecycler.setVisibility(View.VISIBLE);
            hideView.setVisibility(View.VISIBLE);
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

}
