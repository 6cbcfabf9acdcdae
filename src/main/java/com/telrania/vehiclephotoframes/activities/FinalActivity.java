/*
 * Shows the finished image. On creation it stamps a watermark on the static sharedBitmap, hands
 * the result to SaveBitmapService through that service's static field, and starts the service once
 * storage write permission is held, either at once or from the permission callback. Each share
 * button writes the same bitmap to a JPEG on external storage with saveImage and sends it by
 * intent, using a FileProvider URI from Android N onward. A one-time rating dialog is gated by a
 * "count" preference that either of its buttons sets to 1, and a native ad is shown only when the
 * device is online.
 */
package com.telrania.vehiclephotoframes.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.telrania.vehiclephotoframes.R;
import com.telrania.vehiclephotoframes.adapters.MoreAppsAdapter;
import com.telrania.vehiclephotoframes.ads.NativeAdLoader;
import com.telrania.vehiclephotoframes.ads.PromoAppsLoader;
import com.telrania.vehiclephotoframes.models.MoreApp;
import com.telrania.vehiclephotoframes.listeners.AppListView;
import com.telrania.vehiclephotoframes.listeners.LinkListener;
import com.telrania.vehiclephotoframes.services.SaveBitmapService;
import com.facebook.share.ShareApi;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class FinalActivity extends Activity implements AppListView, LinkListener {

     /**
      * Static, so it is shared by every instance and must be assigned before this activity is
      * created. onCreate replaces it with the watermarked copy, and every share path reads that
      * copy.
      */
     public static Bitmap sharedBitmap;
    /**
     * imageFile holds the JPEG last written by saveImage and is read right after that call by each
     * share method to build the stream URI. shareText is sent as the subject to Facebook and
     * Instagram, and under the "sms/body" extra of the generic share.
     */
    private File imageFile;private String shareText = "/PhotoOnVehicle";
    /**
     * Null when the device was offline in onCreate, which is why onDestroy checks it before
     * destroying it.
     */
    private NativeAdLoader moreAppsAdapter;
    private RecyclerView moreAppsList;
    /**
     * Built in onCreate, where its two buttons are wired to sendSuggestion and rateApp; both of
     * those dismiss it.
     */
    private Dialog ratingDialog;
    /**
     * Activity-private preferences holding the "count" flag that stops the rating dialog from
     * showing again.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;

   /**
    * Returns true only when every listed permission is granted; an empty array yields true because
    * the loop never runs.
    */
   private boolean hasPermissions(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(FinalActivity.this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Request code 1 must match the case in onRequestPermissionsResult that starts the save
     * service.
     */
    private void requestPermissions(String[] permissions) {
        ActivityCompat.requestPermissions(FinalActivity.this, permissions, 1);
    }

    /**
     * Writes the bitmap as a quality-100 JPEG named ids plus ".jpg" in the PhotoOnVehicle folder
     * of external storage and records the file in imageFile. Any earlier file of that name is
     * overwritten, and failures are only printed, so callers carry on regardless.
     */
    private void saveImage(String ids, Bitmap finalBitmap) {

        String savePath = Environment.getExternalStorageDirectory().toString() + "/PhotoOnVehicle";

        File file = new File(savePath);

        // The mkdirs result is ignored; it returns false when the folder already exists, which is
        // the usual case after the first save.
        file.mkdirs();

        try {
            BitmapFactory.Options bfo = new BitmapFactory.Options();
            bfo.inSampleSize = 5;
            imageFile = new File(savePath, ids + ".jpg");
            FileOutputStream fileOutputStream = new FileOutputStream(imageFile);
            BufferedOutputStream bos = new BufferedOutputStream(fileOutputStream);
            try {
                // A null bitmap throws here and is caught, leaving the just-opened file empty. The
                // finally block still closes the stream.
                finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
            } catch (NullPointerException npe) {
                npe.printStackTrace();
            } finally {
                bos.close();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }

    }

    private void shareImage(View clickedPlan) {


        // The image is saved first because the intent carries only a URI to the file, and
        // imageFile is set by this call.
        saveImage("image", sharedBitmap);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);

        shareIntent.putExtra("sms/body", shareText);
        shareIntent.setType("image/jpeg");//share image
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Made with Android App - PhotoOnVehicle... ");//subject message
        // From Android N onward, a plain file: URI passed to another app throws
        // FileUriExposedException. So a content URI is built through the FileProvider whose
        // authority is the package name plus ".provider"; older versions use the file path
        // directly.
        shareIntent.putExtra(Intent.EXTRA_STREAM,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                        ? FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", imageFile)
                        : Uri.parse("file:" + imageFile));


        try {
            // The chooser lists any app that accepts image/jpeg; a failure to start it is only
            // printed.
            startActivity(Intent.createChooser(shareIntent, "Share image by..."));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when a ConnectivityManager exists and reports an active network that is connected;
     * if either is missing the result is false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        boolean isAvailable = false;
        if (cm != null) {

            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                isAvailable = true;
            }
        }
        return isAvailable;
    }

    /**
     * Takes a package name despite the parameter name. getPackageInfo throws NameNotFoundException
     * for an absent package, which gives false, and any other exception is printed and also gives
     * false.
     */
    private boolean isAppInstalled(String url) {
        try {
            PackageManager pm = getPackageManager();
            boolean app_installed = false;
            try {
                pm.getPackageInfo(url, PackageManager.GET_ACTIVITIES);
                app_installed = true;
            } catch (PackageManager.NameNotFoundException e) {
                app_installed = false;
            }
            return app_installed;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Checks connectivity, then that the package is installed, then that one of its activities
     * resolves the send intent, stopping with a toast at the first check that fails. When all
     * three pass, the SDK share in sharePhotoWithSdk runs and then the send intent is started as
     * well.
     */
    private void shareToFacebook(View clickedPlan) {
        String text;
        int duration = Toast.LENGTH_LONG;
        if (!isNetworkAvailable()) {
            text = " Plz Check Your Network Connection";
            Toast toast = Toast.makeText(this, text, duration);
            toast.show();
        } else {
            String pkg = "com.facebook.katana";

            if (isAppInstalled(pkg)) {

                saveImage("image", sharedBitmap);
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.setPackage("com.facebook.katana");
                share.setType("image/jpeg");
                share.putExtra(Intent.EXTRA_SUBJECT, shareText);
                share.putExtra(Intent.EXTRA_STREAM,
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                                ? FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", imageFile)
                                : Uri.parse("file:" + imageFile));

                // resolveActivity returns null when no activity of that package accepts the
                // intent, for example when the app is disabled. The early return then skips
                // startActivity.
                if (share.resolveActivity(getPackageManager()) != null) {
                   sharePhotoWithSdk();
                } else {
                    text = "Facebook App is Disabled";
                    Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
                    toast.show();
                    return;
                }
                try {
                    startActivity(share);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                text = "Facebook is not installed";
                Toast toast = Toast.makeText(this, text, duration);
                toast.show();
            }
        }
    }

    /**
     * Share photo using Facebook SDK.
     */
    private void sharePhotoWithSdk() {


        // Shares the in-memory bitmap rather than the saved file, so this path does not depend on
        // imageFile.
        Bitmap image = sharedBitmap;
        SharePhoto photo = new SharePhoto.Builder()
                .setBitmap(image)
                .setCaption("Give me my code or I will ... you know, do that thing you don't like!")
                .build();

        SharePhotoContent content = new SharePhotoContent.Builder()
                .addPhoto(photo)
                .build();

        // With a null callback, the success or failure of the share is not reported back to this
        // activity.
        ShareApi.share(content, null);
    }

    /**
     * Runs the same network and install checks as shareToFacebook but has no resolve step: a
     * failure to start the intent is reported as the app being disabled.
     */
    private void shareToInstagram(View clickedPlan) {
        String text;
        int duration = Toast.LENGTH_LONG;
        if (!isNetworkAvailable()) {
            text = " Plz Check Your Network Connection";
            Toast toast = Toast.makeText(this, text, duration);
            toast.show();
        } else {
            String pkg = "com.instagram.android";

            if (isAppInstalled(pkg)) {

                saveImage("image", sharedBitmap);
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.setPackage("com.instagram.android");
                share.setType("image/jpeg");
                share.putExtra(Intent.EXTRA_SUBJECT, shareText);
                share.putExtra(Intent.EXTRA_STREAM,
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                                ? FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", imageFile)
                                : Uri.parse("file:" + imageFile));

                try {
                    startActivity(share);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast Toast1 = Toast.makeText(this, "Instagram is Disabled", duration);
                    Toast1.show();
                }
            } else {
                text = "Instagram is not installed";
                Toast toast = Toast.makeText(this, text, duration);
                toast.show();
            }
        }
    }

    private void startSaveService() {
        Intent saveIntent = new Intent(this, SaveBitmapService.class);
        startService(saveIntent);
        // The toast appears as soon as the service is started, not when the save finishes.
        Toast.makeText(this, "Image Saved In Pictures", Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns a new bitmap with the watermark drawable, scaled to 250 by 70 pixels, drawn over the
     * photo. On any exception the original photo is returned unchanged.
     */
    private Bitmap addWatermark(Bitmap photo) {
        try {
            int w = photo.getWidth();
            int h = photo.getHeight();

            // Same size and config as the source, so the photo can be drawn at (0, 0) unscaled as
            // the base layer.
            Bitmap bmp = Bitmap.createBitmap(w, h, photo.getConfig());

            Canvas canvas = new Canvas(bmp);
            canvas.drawBitmap(photo, 0, 0, null);

            // offset equals the scaled width, so the mark ends flush with the right edge. For a
            // 1080 by 720 photo it is drawn at (830, 650) and fills up to (1080, 720); a photo
            // narrower than 250 pixels puts it at a negative x, and its left part is clipped.
            int offset = 250;
            Bitmap bitmapDrawable = BitmapFactory.decodeResource(getResources(), R.drawable.watermark);
            bitmapDrawable = Bitmap.createScaledBitmap(bitmapDrawable, 250, 70, false);

            // Watermark goes in the bottom-right corner
            canvas.drawBitmap(bitmapDrawable, w - offset, h - 70, null);

            return bmp;
        } catch (Exception e) {
            e.printStackTrace();
            return photo;
        }
    }

    /**
     * Receives the promo app list. The adapter gets this activity as both context and
     * LinkListener, so item taps arrive in openUrl.
     */
    @Override
    public void showMoreApps(ArrayList<MoreApp> items) {
        MoreAppsAdapter adapter = new MoreAppsAdapter(getLayoutInflater(), R.layout.item_more_apps_preview, items, this, this);
        moreAppsList.setAdapter(adapter);
        // The layout animation is attached before notifyDataSetChanged, so the newly bound items
        // run it as they are laid out.
        moreAppsList.setLayoutAnimation(createListAnimation());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(FinalActivity.this, R.style.AppTheme_CustomDialog);
        alertDialogBuilder.setTitle("Exit!");
        alertDialogBuilder.setIcon(R.mipmap.ic_launcher);

        // Non-cancelable, so back presses and outside taps do not close the dialog. Only Yes,
        // which finishes the activity, or No, which cancels the dialog, does.
        alertDialogBuilder
                .setMessage("Do you really want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes", (dialog, id) -> closeApp(dialog, id))

                .setNegativeButton("No", (dialog, id) -> cancelDialog(dialog, id));

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    private void closeApp(DialogInterface dialog, int id) {

        finish();
    }

    private static void cancelDialog(DialogInterface dialog, int id) {
        dialog.cancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final);
        Thread t=Thread.currentThread();
        Log.e("name",t.getName());
        Log.e("id", String.valueOf(t.getId()));
        Bitmap sharedBitmap1;
        // Only when a bitmap was handed in is it replaced by its watermarked copy, both here and
        // in SaveBitmapService.bitmap, before the save service can start below, so the saved and
        // shared images both carry the mark. A null bitmap leaves the service's field as it was.
        if (sharedBitmap != null) {
            sharedBitmap1 = addWatermark(sharedBitmap);
            sharedBitmap=sharedBitmap1;
            SaveBitmapService.bitmap=sharedBitmap1;
        }


        // Without the permission, the service starts later from onRequestPermissionsResult, and
        // only if the user grants it.
        if (hasPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            startSaveService();
        } else {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        }

        Animation animShake = AnimationUtils.loadAnimation(this, R.anim.shake);
        findViewById(R.id.image_more).setAnimation(animShake);

        ratingDialog = new Dialog(this);
        ratingDialog.setContentView(R.layout.dialog_rating);
        ratingDialog.setCancelable(false);

        preferences = getPreferences(MODE_PRIVATE);
        // count defaults to 0, so the dialog shows on every creation until sendSuggestion or
        // rateApp stores 1.
        int count = preferences.getInt("count", 0);
        if (count == 0)
            ratingDialog.show();

        // When offline, the ad container is hidden and moreAppsAdapter stays null.
        if (isNetworkAvailable()) {
            moreAppsAdapter = new NativeAdLoader(getLayoutInflater(), this, (RelativeLayout) findViewById(R.id.ll_native_ad), getResources().getString(R.string.ad_mob_share_native));
        } else {
            findViewById(R.id.ll_native_ad).setVisibility(View.GONE);
        }
        new PromoAppsLoader(this, 1507);

        // Four-column grid for the promo apps.
        moreAppsList = (RecyclerView) findViewById(R.id.rvMoreApps);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        moreAppsList.setLayoutManager(gridLayoutManager);
        // The button ids are looked up in the rating dialog's own content view, not in the
        // activity's layout.
        ratingDialog.findViewById(R.id.btSuggestions).setOnClickListener(FinalActivity.this::sendSuggestion );
        ratingDialog.findViewById(R.id.btRating).setOnClickListener(FinalActivity.this::rateApp);
        findViewById(R.id.ll_facebook).setOnClickListener(this::shareToFacebook);
        findViewById(R.id.ll_instagram).setOnClickListener(FinalActivity.this::shareToInstagram);
        findViewById(R.id.ll_share).setOnClickListener(this::shareImage);
        findViewById(R.id.ll_more).setOnClickListener(FinalActivity.this::openDeveloperPage);
    }



    /**
     * After a connectivity check, opens the developer store page in whatever app handles
     * ACTION_VIEW; a failure to start is only printed.
     */
    private void openDeveloperPage(View clickedPlan) {
        String url = "https://play.google.com/store/apps/developer?id=Example+Studio";
        if (!isNetworkAvailable()) {
            Toast.makeText(this, "Check your Internet connection", Toast.LENGTH_LONG).show();
        } else {

            Intent moreApps = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                startActivity(moreApps);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores count 1 before anything else, so the rating dialog stays hidden on later launches
     * even if no mail app is found. Then it sends a plain-text intent addressed to the support
     * mailbox.
     */
    private void sendSuggestion(View clickedPlan) {
        preferencesEditor = preferences.edit();
        preferencesEditor.putInt("count", 1);
        preferencesEditor.apply();
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "PhotoOnVehicle Suggestions");
        try {
            startActivity(emailIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (ratingDialog.isShowing()) {
            ratingDialog.dismiss();
        }
    }

    /**
     * Stores count 1 first, like sendSuggestion. It then tries the market: scheme and, if no store
     * app handles it, falls back to the https store page; if that also fails, only a trace is
     * printed.
     */
    private void rateApp(View clickedPlan) {
        preferencesEditor = preferences.edit();
        preferencesEditor.putInt("count", 1);
        preferencesEditor.apply();
        String appPackageName = getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (android.content.ActivityNotFoundException anfe) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
        if (ratingDialog.isShowing()) {
            ratingDialog.dismiss();
        }


    }

    /**
     * Destroys the native ad loader when one was created, then detaches the list adapter before
     * the superclass teardown.
     */
    @Override
    protected void onDestroy() {
        if (moreAppsAdapter != null) {
            moreAppsAdapter.destroy();
        }
        try {
            releaseAdapter();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    private void releaseAdapter() {
        if (moreAppsList != null) {
            moreAppsList.setAdapter(null);
        }
    }

    /**
     * Only request code 1 is handled. A denied or empty result, as when the request is
     * interrupted, leaves the image unsaved with no message.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startSaveService();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Called by MoreAppsAdapter item taps; any failure to parse or open the link shows a short
     * toast instead.
     */
    @Override
    public void openUrl(String url) {
        try {
            Intent openLink = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(openLink);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(FinalActivity.this, "Item Not Avail!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each item rotates from -180 to 0 degrees around its top-left corner, the default pivot, over
     * 500 ms. The 0.1 delay is a fraction of that duration, so items start 50 ms apart in list
     * order.
     */
    private LayoutAnimationController createListAnimation() {
        AnimationSet set = new AnimationSet(true);

        Animation animation = new RotateAnimation(-180, 0);
        animation.setDuration(500);
        set.addAnimation(animation);

        LayoutAnimationController controller =
                new LayoutAnimationController(set, 0.0f);
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
        controller.setDelay(0.1f);
        controller.willOverlap();
        return controller;
    }
}
