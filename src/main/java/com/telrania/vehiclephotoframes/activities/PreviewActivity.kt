/*
 * Lets the user take one photo with the camera or pick one from the gallery, scales it to the
 * screen width, saves it on a background thread and then opens VehicleActivity. A tap on either
 * button checks the needed permission first; if it is missing, onRequestPermissionsResult resumes
 * the same action once it is granted. Results come back through onActivityResult, keyed by request
 * code: 2000 for the gallery, 1 for the camera and 54 for VehicleActivity. The chosen path is kept
 * in the companion's imagePath. For the camera, that path is set by createImageFile before
 * capture, because the camera writes into that file and its result Intent is never read. A native
 * ad is loaded only when a network is connected; otherwise a splash image is shown.
 */
package com.telrania.vehiclephotoframes.activities

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.ConnectivityManager
import android.os.AsyncTask
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v4.content.FileProvider
import android.support.v7.app.AlertDialog
import android.util.DisplayMetrics
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast
import com.darsh.multipleimageselect.activities.AlbumSelectActivity
import com.darsh.multipleimageselect.models.Image
import com.telrania.vehiclephotoframes.R
import com.telrania.vehiclephotoframes.ads.BitmapLoader
import com.telrania.vehiclephotoframes.ads.NativeAdLoader
import com.telrania.vehiclephotoframes.utils.AppUtils
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class PreviewActivity : Activity() {

    /**
     * Filled from display metrics in onCreate and passed to loadScaledBitmap as the target width;
     * it is 0 until onCreate has run.
     */
    private var screenWidth: Int = 0
    private lateinit var mNativeAdContainer: RelativeLayout
    private var adLoader: NativeAdLoader? = null
    private lateinit var mSplashImage: ImageView

    private fun askPermissions(permissions: Array<String>, requestCode: Int) {
        ActivityCompat.requestPermissions(this, permissions, requestCode)
    }

    /**
     * True only when there is an active network that also reports itself connected; a null
     * activeNetworkInfo gives false.
     */
    private val isNetworkAvailable: Boolean
        get() {
            val connectivityManager = this.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetworkInfo = connectivityManager.activeNetworkInfo
            return activeNetworkInfo != null && activeNetworkInfo.isConnected
        }

    /**
     * Rejects any path whose last three characters are "gif" in any case, before decoding.
     * Otherwise the file counts as supported only if BitmapFactory reports a positive width and
     * height. A null path or one shorter than three characters throws instead of returning false.
     */
    private fun isSupportedImage(path: String?): Boolean {
        val extension = path!!.substring(path.length - 3)
        if (extension.equals("gif", ignoreCase = true)) {
            return false
        }
        val options = BitmapFactory.Options()
        BitmapFactory.decodeFile(path, options)
        return options.outWidth > 0 && options.outHeight > 0
    }

    private fun hasPermissions(permissions: Array<String>): Boolean {
        for (permission in permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    private fun startGalleryPicker() {
        val intent = Intent(this, AlbumSelectActivity::class.java)
        // The limit of 1 lets onActivityResult read only the first entry of the returned list.
        intent.putExtra("limit", 1)
        startActivityForResult(intent, 2000)
    }

    /**
     * Hands the scaled bitmap to SaveImageTask, which saves it and then starts VehicleActivity.
     */
    private fun processImage(path: String?) {
        val imageLoader = BitmapLoader(this)
        val bitmap = imageLoader.loadScaledBitmap(path, screenWidth)
        SaveImageTask().execute(bitmap)
    }

    @Throws(IOException::class)
    private fun createImageFile(): File {
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        val imageFileName = "IMG_" + timeStamp + "_"
        val storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        // createTempFile adds random characters after the prefix, so two captures in the same
        // second still get distinct files.
        val image = File.createTempFile(
            imageFileName,
            ".jpg",
            storageDir
        )
        // Stored so that the request-code-1 branch of onActivityResult knows which file the camera
        // filled.
        PreviewActivity.imagePath = image.absolutePath
        return image
    }

    private fun startCameraCapture() {
        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // With no app able to handle the capture intent, the tap does nothing.
        if (cameraIntent.resolveActivity(packageManager) != null) {
            var photoFile: File? = null
            try {
                // On an IOException, photoFile stays null and the capture is skipped without any
                // message.
                photoFile = createImageFile()
            } catch (ex: IOException) {
            }

            if (photoFile != null) {
                try {
                    // The authority must match a FileProvider declared for the app; getUriForFile
                    // throws IllegalArgumentException if the file is outside that provider's
                    // configured paths.
                    val photoURI = FileProvider.getUriForFile(this, "com.telrania.vehiclephotoframes.provider", photoFile)
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                    startActivityForResult(cameraIntent, 1)
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 2000) {
            // resultCode is not checked here: a null Intent is taken to mean the picker was left,
            // and this activity finishes.
            if (data != null) {
                hasImage = true
                val images = data.getParcelableArrayListExtra<Image>("images")
                imagePath = null
                imagePath = images[0].path

                if (isSupportedImage(imagePath)) {
                    processImage(imagePath)
                } else {
                    Toast.makeText(this, "Unsupported Image!", Toast.LENGTH_SHORT).show()
                }
            } else {
                hasImage = false
                finish()
            }
        }

        // A cancelled capture gives a result other than RESULT_OK, so nothing further happens.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            hasImage = true
            processImage(imagePath)
        }

        // 54 is VehicleActivity started by SaveImageTask; when it returns, with any result, this
        // screen closes too.
        if (requestCode == 54) {
            finish()
        }
    }

    override fun onBackPressed() {
        val alertDialog = AlertDialog.Builder(this, R.style.AppTheme_CustomDialog)
        alertDialog.setTitle("Exit!")
        alertDialog.setIcon(R.mipmap.ic_launcher)
        // Because the dialog cannot be cancelled, only its two buttons dismiss it.
        alertDialog.setMessage("Do you really want to exit?")
                .setCancelable(false)
                .setPositiveButton("Exit") { dialog, which -> finish() }
                .setNegativeButton("Cancel") { dialog, which -> dialog.cancel() }
        val dialog = alertDialog.create()
        dialog.show()
    }

    /**
     * Runs in three steps: onPreExecute shows a progress dialog on the UI thread, doInBackground
     * saves the bitmap under the name "MyImage" on a worker thread, and onPostExecute dismisses
     * the dialog and starts VehicleActivity with request code 54.
     */
    @SuppressLint("StaticFieldLeak")
    inner class SaveImageTask : AsyncTask<Bitmap, Void, Boolean>() {

        private var progressDialog: ProgressDialog? = null

        override fun doInBackground(vararg voids: Bitmap): Boolean {
            val saver = AppUtils(this@PreviewActivity)
            saver.saveImage(voids[0], "MyImage")
            // The result is always true, so onPostExecute always proceeds to VehicleActivity once
            // saveImage returns.
            return true
        }

        override fun onPostExecute(result: Boolean?) {
            super.onPostExecute(result)
            if (result!!) {
                // progressDialog is set in onPreExecute, which runs before this method.
                if (progressDialog != null && progressDialog!!.isShowing()) {
                    progressDialog!!.dismiss()
                }
                val intent = Intent(this@PreviewActivity, VehicleActivity::class.java)
                startActivityForResult(intent, 54)
            }
        }

        override fun onPreExecute() {
            super.onPreExecute()
            progressDialog = ProgressDialog(this@PreviewActivity)
            progressDialog!!.setMessage("Loading...")
            progressDialog!!.show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_preview_two)

        val display = windowManager.defaultDisplay
        val metrics = DisplayMetrics()
        display.getMetrics(metrics)
        // Must be set before any image is processed, since processImage scales to this width.
        screenWidth = metrics.widthPixels

        mNativeAdContainer = findViewById<View>(R.id.native_ad_container_main) as RelativeLayout
        mSplashImage = findViewById<View>(R.id.img_splash_main) as ImageView

        // Network state decides between the splash image and a native ad in the same area.
        if (!isNetworkAvailable) {
            val toast = Toast.makeText(this, R.string.enable_internet, Toast.LENGTH_SHORT)
            toast.show()
            mSplashImage.visibility = View.VISIBLE
        } else {
            mSplashImage.visibility = View.GONE
            adLoader = NativeAdLoader(layoutInflater, this, mNativeAdContainer,
                    resources.getString(R.string.ad_mob_first_native))
        }
        val imgViewCamera = findViewById<ImageView>(R.id.image_camera)
        imgViewCamera.setOnClickListener() {
            if (hasPermissions(arrayOf(Manifest.permission.CAMERA))) {
                startCameraCapture()
            } else {
                askPermissions(arrayOf(Manifest.permission.CAMERA), CAMERA_PERMISSIONS)
            }
        }
        val imgViewGallery = findViewById<ImageView>(R.id.image_gallery)
        imgViewGallery.setOnClickListener() {
            if (hasPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE))) {
                startGalleryPicker()
            } else {
                askPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), GALLERY_PERMISSIONS)
            }
        }

        val animation = AnimationUtils.loadAnimation(this, R.anim.scale)

        imgViewCamera.startAnimation(animation)
        imgViewGallery.startAnimation(animation)

        if (!isNetworkAvailable) {
            val toast = Toast.makeText(this, resources.getString(R.string.enable_internet),
                    Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    /**
     * Drops the reference to the loader so it no longer points at this destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (adLoader != null) {
            adLoader = null
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>,
                                            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first grant result is checked because each request asks for a single
        // permission; on denial, nothing happens.
        when (requestCode) {
            CAMERA_PERMISSIONS -> if (grantResults.size > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCameraCapture()
            }

            GALLERY_PERMISSIONS -> if (grantResults.size > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startGalleryPicker()
            }

        }
    }

    /**
     * These fields belong to the class rather than to an instance, so they outlive activity
     * recreation within the same process.
     */
    companion object {

        /**
         * Permission request codes, kept apart from the activity-result codes 1, 54 and 2000.
         */
        private const val CAMERA_PERMISSIONS = 2
        private const val GALLERY_PERMISSIONS = 3
        private var imagePath: String? = null
        private var hasImage = false

        /**
         * Lets code outside this activity reset the flag that onActivityResult sets.
         */
        fun setHasImage(hasImage: Boolean) {
            PreviewActivity.hasImage = hasImage
        }
    }

}
