/*
 * Lets the user crop an image, passed by URI in the launching intent, to a square and returns the
 * cropped file's URI as the activity result. onCreate reads the URI, loads it asynchronously into
 * the crop view behind a loading indicator, and once loading completes restores any crop rectangle
 * that onSaveInstanceState stored before recreation. Save writes the crop to a new temp file and
 * finishes with RESULT_OK and that URI. The up button and the error dialog both finish with
 * RESULT_CANCELED.
 */
package com.sydato.android.feature.user.profile

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AlertDialog
import com.sydato.android.R
import com.sydato.android.databinding.ActivityCropProfileImageBinding
import com.sydato.module_common.activity.GuidebookActivity
import com.sydato.util.FileUtils

class CropProfileImageActivity : GuidebookActivity() {

    companion object {
        private const val URI_IN_KEY = "uri_in"
        private const val CROP_RECT = "cropper_rect"

        @JvmStatic
        fun getIntent(context: Context, inUri: Uri): Intent =
            Intent(context, CropProfileImageActivity::class.java).apply {
                putExtra(URI_IN_KEY, inUri)
            }
    }

    private lateinit var inUri: Uri
    private lateinit var binding: ActivityCropProfileImageBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The extra is required: starting this activity without the URI that getIntent puts in
        // makes the !! throw here.
        inUri = intent.getParcelableExtra(URI_IN_KEY)!!

        binding = ActivityCropProfileImageBinding.inflate(layoutInflater)
        setContentView(binding.getRoot())
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        binding.cropImageView.setAspectRatio(1, 1)
        binding.cropImageView.setOnSetImageUriCompleteListener { _, _, error ->
            binding.loading.hide()
            if (error != null) showErrorDialog()

            // Restoring inside the load-complete listener applies the saved rectangle only once an
            // image is present, and this runs even after a load error.
            if (savedInstanceState != null)
                binding.cropImageView.setCropRect(
                    savedInstanceState.getParcelable<Rect>(CROP_RECT)
                )

        }
        binding.cropImageView.setImageUriAsync(inUri)
        binding.save.setOnClickListener {
            saveImageAndFinish()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            setResult(RESULT_CANCELED)
            finish()
            return true
        }
        // Returning false leaves any other menu item to default handling.
        return false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(CROP_RECT, binding.cropImageView.cropRect)
    }

    private fun saveImageAndFinish() {
        // A fresh temp file is created on every press, before cropping starts, and its URI is what
        // the caller receives.
        val uri = Uri.fromFile(FileUtils.createTempImage(this))
        // Only a successful crop sets a result and finishes; on failure the activity stays open.
        // Each press replaces the listener set by the previous one.
        binding.cropImageView.setOnCropImageCompleteListener { _, result ->
            if (result.isSuccessful) {
                val intent = Intent()
                intent.data = uri
                setResult(RESULT_OK, intent)
                finish()
            }
        }
        binding.cropImageView.saveCroppedImageAsync(uri)
    }

    private fun showErrorDialog() {
        AlertDialog.Builder(this)
            .setMessage(R.string.AN_UNKNOWN_ERROR_OCCURED_PLEASE_TRY_AGAIN)
            .setPositiveButton(R.string.OK) { di, _ ->
                di.dismiss()
                setResult(RESULT_CANCELED)
                finish()
            }
            .show()
    }
}
