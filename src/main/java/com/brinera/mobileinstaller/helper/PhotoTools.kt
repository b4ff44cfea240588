/*
 * Lets the user attach a photo to a job, either by taking one with the camera or by picking an
 * existing image, and saves a rescaled full image and a thumbnail in user storage. register
 * connects both clickable parts of a photo button to one choice dialog, which starts one of two
 * activity-result launchers. Each launcher's result goes through storePhoto before the caller's
 * callback runs. loadPhoto later rebuilds the same storage keys from job id and photo identifier
 * and returns loaders that read the bytes only when asked. The camera path works because
 * createNewPhotoUri gives the same Uri for a given job and identifier both at launch and when the
 * result arrives.
 */
package com.brinera.mobileinstaller.helper

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider

import com.brinera.mobileinstaller.R
import com.brinera.mobileinstaller.activities.BaseActivity
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.mobileinstaller.model.PhotoConverter
import com.brinera.mobileinstaller.model.Storage
import com.brinera.mobileinstaller.widget.CustomPhotoButton

import java.io.File

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PhotoTools @Inject constructor(private val storage: Storage) {
    /**
     * The target Uri goes in as EXTRA_OUTPUT so the camera app writes the image there; the result
     * only reports success, not the Uri.
     */
    private class TakePhotoContract : ActivityResultContract<Uri, Boolean>() {
        override fun createIntent(context: Context, input: Uri): Intent {
            return Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, input)
        }

        override fun parseResult(resultCode: Int, intent: Intent?): Boolean {
            return resultCode == Activity.RESULT_OK
        }
    }

    /**
     * The String input is not used when building the pick intent.
     */
    private class PickPhotoContract : ActivityResultContract<String, Uri?>() {
        override fun createIntent(context: Context, input: String): Intent {
            return Intent(Intent.ACTION_PICK).also { it.type = "image/*" }
        }

        override fun parseResult(resultCode: Int, intent: Intent?): Uri? {
            // On RESULT_OK, the returned intent and its data must be present, or the !! throws.
            return if (resultCode == Activity.RESULT_OK) intent!!.data!! else null
        }
    }

    /**
     * Carries the job id and identifier that form the storage keys, plus the Uri to read the image
     * bytes from.
     */
    data class TakePhotoResult(
        val jobId: Int,
        val photoIdentifier: String,
        val photoUri: Uri
    )

    /**
     * Holds loaders rather than bytes, so storage is read on each asBitmap or asByteArray call,
     * not when the Photo is built.
     */
    class Photo(originalLoader: () -> ByteArray, thumbnailLoader: () -> ByteArray) {
        val original = PhotoImage(originalLoader)
        val thumbnail = PhotoImage(thumbnailLoader)
    }

    class PhotoImage(private val loader: () -> ByteArray) {
        fun asBitmap(): Bitmap {
            return PhotoConverter.bytesToBitmap(loader())
        }

        fun asByteArray(): ByteArray = loader()
    }

    /**
     * Reads the image once, then rescales it to two widths and writes the thumbnail before the
     * full image.
     */
    private fun storePhoto(activity: BaseActivity, result: TakePhotoResult) {
        val data =
            activity.contentResolver.openInputStream(result.photoUri)!!.use { it.readBytes() }
        // If either rescale returns null, nothing is written, but the caller still runs its
        // callback afterwards.
        val thumbnail = PhotoConverter.rescaleImage(data, PhotoConverter.THUMBNAIL_MAX_WIDTH) ?: return
        val photo = PhotoConverter.rescaleImage(data, PhotoConverter.IMAGE_MAX_WIDTH) ?: return
        storage.user().write(
            generateStoragePhotoThumbnailKey(result.jobId, result.photoIdentifier),
            PhotoConverter.bitmapToBytes(thumbnail)
        )
        storage.user().write(
            generateStoragePhotoKey(result.jobId, result.photoIdentifier),
            PhotoConverter.bitmapToBytes(photo)
        )
    }

    private fun registerTakePhoto(
        activity: BaseActivity,
        photoIdentifier: String,
        callback: (TakePhotoResult) -> Unit
    ): ActivityResultLauncher<Uri> {
        // The camera result has no Uri, so it is rebuilt from the current job id and identifier;
        // it points at the launched file only if the job is unchanged between launch and result.
        return activity.registerForActivityResult(TakePhotoContract()) {
            if (it) {
                val result = TakePhotoResult(
                    AmaApplication.instance.installationState!!.job.id,
                    photoIdentifier,
                    createNewPhotoUri(
                        activity,
                        AmaApplication.instance.installationState!!.job.id,
                        photoIdentifier
                    )
                )
                storePhoto(activity, result)
                callback(result)
            }
        }
    }

    private fun registerPickPhoto(
        activity: BaseActivity,
        photoIdentifier: String,
        callback: (TakePhotoResult) -> Unit
    ): ActivityResultLauncher<String> {
        return activity.registerForActivityResult(PickPhotoContract()) {
            // Null means the pick was cancelled or failed, so nothing is stored and the callback
            // is not called.
            if (it != null) {
                val result = TakePhotoResult(
                    AmaApplication.instance.installationState!!.job.id,
                    photoIdentifier,
                    it
                )
                storePhoto(activity, result)
                callback(result)
            }
        }
    }

    /**
     * Returns a Photo only when both the full-image key and the thumbnail key exist; if only one
     * exists, the result is null. The ByteArray casts run later, when a loader is called.
     */
    fun loadPhoto(jobId: Int, photoIdentifier: String): Photo? {
        val originalStorageKey = generateStoragePhotoKey(jobId, photoIdentifier)
        val thumbnailStorageKey = generateStoragePhotoThumbnailKey(jobId, photoIdentifier)
        if (storage.user().contains(originalStorageKey) && storage.user().contains(
                thumbnailStorageKey
            )
        ) {
            return Photo(
                { storage.user().read(originalStorageKey) as ByteArray },
                { storage.user().read(thumbnailStorageKey) as ByteArray }
            )
        }
        return null
    }

    fun register(
        activity: BaseActivity,
        button: CustomPhotoButton,
        photoIdentifier: String,
        callback: (TakePhotoResult) -> Unit
    ) {
        // Both launchers are registered before any click, because a launcher cannot be created at
        // the moment the dialog item is chosen.
        val takePhoto = registerTakePhoto(activity, photoIdentifier) { callback(it) }
        val pickPhoto = registerPickPhoto(activity, photoIdentifier) { callback(it) }

        fun onClick(photoKey: String) {
            // The choice dialog is built inside the block given to the camera permission request,
            // even though the file option does not use the camera.
            PermissionHelper.askCameraPermission(activity) {
                val builder = AlertDialog.Builder(activity)
                builder.setIcon(R.drawable.ic_10_device_access_camera)
                builder.setTitle("Load photo")
                val arrayAdapter = ArrayAdapter<String>(activity, android.R.layout.select_dialog_item)
                arrayAdapter.add(activity.resources.getString(R.string.camera))
                arrayAdapter.add(activity.resources.getString(R.string.file))
                builder.setNegativeButton(activity.resources.getString(R.string.cancel)) { dialog, _ ->
                    dialog.dismiss()
                }
                // The item is chosen by comparing its label with the camera string, so any other
                // item starts the pick path.
                builder.setAdapter(arrayAdapter) { _, which ->
                    if (arrayAdapter.getItem(which) == activity.resources.getString(R.string.camera)) {
                        takePhoto.launch(
                            createNewPhotoUri(
                                activity,
                                AmaApplication.instance.installationState!!.job.id,
                                photoIdentifier
                            )
                        )
                    } else {
                        // The pick contract ignores this input.
                        pickPhoto.launch(photoKey)
                    }
                }
                builder.show()
            }
        }

        // The button and the image view both open the same dialog.
        button.findViewById<Button>(R.id.img_btn).let { child ->
            child.setOnClickListener {
                onClick(photoIdentifier)
            }
        }
        button.findViewById<ImageView>(R.id.img_view).let { child ->
            child.setOnClickListener {
                onClick(photoIdentifier)
            }
        }
    }

    companion object {
        /**
         * The file name depends only on job id and identifier, so taking another photo for the
         * same pair reuses the same file.
         */
        fun createNewPhotoUri(context: Context, jobId: Int, photoIdentifier: String): Uri {
            val file = File(
                context.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                "ama_${jobId}_${photoIdentifier}.jpg"
            )
            return FileProvider.getUriForFile(
                context,
                "${context.packageName}.fileprovider",
                file
            )
        }

        /**
         * The two keys differ only in their prefix; for example, job 42 with identifier "roof"
         * gives photo__42_roof here and photo_thumbnail__42_roof below.
         */
        private fun generateStoragePhotoKey(jobId: Int, photoIdentifier: String): String {
            return "photo__${jobId}_${photoIdentifier}"
        }

        private fun generateStoragePhotoThumbnailKey(jobId: Int, photoIdentifier: String): String {
            return "photo_thumbnail__${jobId}_${photoIdentifier}"
        }
    }
}
