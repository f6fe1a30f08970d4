package com.sydato.android.schedule.details.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sydato.android.databinding.FragmentSessionToolsBinding
import com.sydato.module_common.GuideParams
import com.sydato.module_common.fragment.ModuleFragment
import com.sydato.util.router.UriLauncher

class SessionToolsFragment : ModuleFragment() {

    private var _binding: FragmentSessionToolsBinding? = null
    /**
     * Non-null view of _binding. It throws if used before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!

    /**
     * Stays 0 until onCreate reads it from the arguments.
     */
    private var sessionId = 0L

    override fun onCreate(saveInstanceState: Bundle?) {
        super.onCreate(saveInstanceState)
        // requireArguments throws if the fragment was not given arguments, as newInstance does.
        // getLong yields 0 when the key is absent.
        sessionId = requireArguments().getLong(sessionIdKey)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentSessionToolsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the destroyed view hierarchy. Later use of binding would
        // throw.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.apply {
            scanAttendeeCode.setOnClickListener { UriLauncher.launch(makeScanGbUrl(), requireContext()) }
            viewAttendanceRecord.setOnClickListener { UriLauncher.launch(makeAttendanceRecordGbUrl(), requireContext()) }
        }
    }

    private fun makeScanGbUrl(): String = "gb://guide/${guide.guideId}/attendance-verification/?sessionId=$sessionId"
    private fun makeAttendanceRecordGbUrl(): String = "gb://guide/${guide.guideId}/attendance-record/?sessionId=$sessionId"

    companion object {

        private const val sessionIdKey = "sessionId"

        @JvmStatic
        fun newInstance(guideId: Long, sessionId: Long): SessionToolsFragment {
            // The Intent is only a builder for extras, so GuideParams can write its guide values
            // with setAsExtras next to the session id. Its extras bundle becomes the fragment
            // arguments.
            val args = Intent().apply {
                GuideParams(guideId).setAsExtras(this)
                putExtra(sessionIdKey, sessionId)
            }
            return SessionToolsFragment().apply { arguments = args.extras }
        }
    }
}
