/*
 * Shows a progress dialog for a guide update that the user cannot cancel, driven by the UI state
 * of a Hilt-injected view model. While the view is resumed, it collects that state. Progress
 * values move the bar. A success or error state posts a boolean result under REQUEST_KEY to the
 * parent fragment manager and dismisses the dialog. Callers create it through newInstance, which
 * stores the guide id in the arguments.
 */
package com.sydato.android.app.activity.guide

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.sydato.android.app.activity.guide.GuideUpdateDialogViewModel.UpdateState
import com.sydato.android.databinding.ViewGuideUpdateDialogBinding
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint(DialogFragment::class)
class GuideUpdateDialogFragment : Hilt_GuideUpdateDialogFragment() {
    private val viewModel: GuideUpdateDialogViewModel by viewModels()

    private var _binding: ViewGuideUpdateDialogBinding? = null
    /**
     * Valid only between onCreateView and onDestroy; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back presses and outside touches cannot close it, so only finish ends the dialog.
        isCancelable = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = ViewGuideUpdateDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViewModel()
    }

    private fun bindViewModel() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view leaves RESUMED and restarts on return, so results are
            // handled only while the dialog is on screen.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.uiState.collect { state ->
                    when (state.updateState) {
                        UpdateState.Success -> finish(true)
                        UpdateState.Error -> finish(false)
                        else -> updateProgress(state.progress, state.total)
                    }
                }
            }
        }
    }

    private fun updateProgress(progress: Int, total: Int) {
        // Divides as doubles before scaling; for example, 3 of 8 gives 37.5, which is truncated to
        // 37.
        val progressPercent = ((progress.toDouble() / total) * 100).toInt()
        // Animated progress needs API 24 or higher.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            binding.updateProgressBar.setProgress(progressPercent, true)
        } else {
            binding.updateProgressBar.progress = progressPercent
        }
    }

    fun finish(isUpdateSuccessful: Boolean) {
        // The result is set before dismiss so that a listener on the parent fragment manager
        // receives it.
        parentFragmentManager.setFragmentResult(
                REQUEST_KEY,
                Bundle().apply {
                    putBoolean(IS_UPDATE_SUCCESSFUL, isUpdateSuccessful)
                }
        )

        dismiss()
    }

    companion object {
        const val REQUEST_KEY = "guide_update_dialog_request_key"
        const val IS_UPDATE_SUCCESSFUL = "isUpdateSuccessful"
        const val TAG = "GuideUpdateDialogFragment"

        fun newInstance(
                guideId: Long,
        ): GuideUpdateDialogFragment {
            return GuideUpdateDialogFragment().apply {
                arguments = Bundle().apply {
                    // This class itself never reads the id back from the arguments.
                    putLong("guide_id", guideId)
                }
            }
        }
    }
}
