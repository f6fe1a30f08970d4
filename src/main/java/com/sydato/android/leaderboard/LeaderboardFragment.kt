/*
 * Shows a ranked list of leaderboard users, first working out which leaderboard to show in
 * onCreate and then wiring views, modals and view-model flows in onViewCreated. The id comes from
 * a global, the guide's leaderboard menu item URL, saved state or the fragment arguments, and the
 * result is written back to the global. On the view lifecycle scope, earnings feed the earning
 * history modal and settings feed the point value modal, the adapter and the isActive field. UI
 * state drives setView only while the view is at least STARTED, and setView reads whatever
 * isActive the settings collectors last stored.
 */
package com.sydato.android.leaderboard

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sydato.android.R
import com.sydato.android.registration.SignUpForkActivity
import com.sydato.module_common.fragment.ModuleFragment
import com.sydato.persistence.MenuItemsPersistence
import com.sydato.persistence.Persistence
import com.sydato.persistence.buildType.Build
import com.sydato.persistence.util.GlobalsUtil
import com.sydato.ui.component.ComponentProgressIndeterminateOverlay
import com.sydato.ui.component.Keyline
import com.sydato.ui.component.SpaceAwareEmptyState
import com.sydato.ui.util.AppThemeUtil
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class LeaderboardFragment : ModuleFragment() {
    private var loginButton: AppCompatButton? = null
    private var loadingOverlay: ComponentProgressIndeterminateOverlay? = null
    private var recyclerView: RecyclerView? = null
    private var emptyState: SpaceAwareEmptyState? = null
    private var howToButton: AppCompatButton? = null
    private var myPointsButton: AppCompatButton? = null
    private var header: LinearLayout? = null
    private var keyline: Keyline? = null
    private var pauseBanner: TextView? = null

    internal var adapter: LeaderboardRecyclerViewAdapter? = null
    internal var pointValueModal: PointValueModalFragment? = null
    internal var earningHistoryModal: EarningHistoryModalFragment? = null
    private var howToJob: Job? = null
    private var myPointsJob: Job? = null

    private var repository: LeaderboardRepository? = null
    internal lateinit var viewModel: LeaderboardViewModel

    /**
     * A value of -1 means no leaderboard id could be resolved.
     */
    internal var leaderboardId: Long = -1
    /**
     * The settings collectors write this and setView reads it; it starts true, so the pause banner
     * stays hidden until settings report otherwise.
     */
    internal var isActive = true

    /**
     * Looked up again on each access using the guide's id.
     */
    private val menuItemsPersistence: MenuItemsPersistence
        get() = Persistence.MENU_ITEMS_PERSISTENCE.get(guide.guideId.toLong()) as MenuItemsPersistence

    override fun onCreate(saveInstanceState: Bundle?) {
        super.onCreate(saveInstanceState)
        retainInstance = true

        // Use the menu item URL's "id" query parameter; if the guide has no such item or its id is
        // missing or empty, fall back to the global id as a string, so the value below is always
        // parseable as long as the global is.
        val leaderboardIdFromMenuItem = menuItemsPersistence.leaderboardMenuItem?.url?.let { Uri.parse(it) }
            ?.getQueryParameter("id")?.takeIf { it.isNotEmpty() }
            ?: GlobalsUtil.LEADERBOARD_ID.toString()

        // The fallback branch runs only when both the global and the menu id are -1; there, a
        // non-empty saved "id" wins, then the id from the arguments, else -1. Otherwise the global
        // wins unless it is -1. For example, global -1 with menu URL id=42 takes the else branch
        // and yields 42. toLong throws if the query value is not numeric.
        leaderboardId = if (
            GlobalsUtil.LEADERBOARD_ID == -1L && leaderboardIdFromMenuItem.toLong() == -1L
        ) {
            val leaderboard = Leaderboard.fromBundle(arguments)
            val savedId = saveInstanceState?.getString("id")
            when {
                !savedId.isNullOrEmpty() -> savedId.toLong()
                leaderboard != null -> leaderboard.id
                else -> -1
            }
        } else {
            GlobalsUtil.LEADERBOARD_ID.takeIf { it != -1L }
                ?: leaderboardIdFromMenuItem.toLong()
        }

        // Storing the result means later creations take the else branch and reuse this id.
        GlobalsUtil.LEADERBOARD_ID = leaderboardId
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The check stops a second avatar menu from being inflated when one is already present.
        if (Build.isLoginEnabled(context) && menu.findItem(R.id.avatarMenu) == null) {
            inflater.inflate(R.menu.avatar_menu, menu)
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_leaderboard, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        showLoadingOverlay()

        adapter = LeaderboardRecyclerViewAdapter(activity as AppCompatActivity)
        repository = LeaderboardRepository(context)
        // A new view model is built on every view creation, bound to the id resolved in onCreate.
        viewModel = LeaderboardViewModel(leaderboardId, repository!!)

        header = view.findViewById(R.id.header)

        loginButton = view.findViewById<AppCompatButton?>(R.id.loginButton)
            .also { it?.setOnClickListener { SignUpForkActivity.start(activity) } }

        loadingOverlay = view.findViewById(R.id.loadingOverlay)
        showLoadingOverlay()
        emptyState = view.findViewById(R.id.emptyState)
        howToButton = view.findViewById(R.id.howToButton)
        myPointsButton = view.findViewById(R.id.myPointsButton)
        keyline = view.findViewById(R.id.keyline)
        pauseBanner = view.findViewById(R.id.pauseBanner)

        recyclerView = view.findViewById<RecyclerView?>(R.id.recyclerView)?.apply {
            setAdapter(this@LeaderboardFragment.adapter)
            layoutManager = LinearLayoutManager(this@LeaderboardFragment.context)
            addItemDecoration(DividerItemDecoration(this@LeaderboardFragment.context, DividerItemDecoration.VERTICAL))
        }

        applyTheme()

        pointValueModal = PointValueModalFragment.newInstance()
        // Each tap cancels the previous tap's collector before launching a new one, so at most one
        // tap-started settings collector is running. refreshSettings is called before collection
        // starts. The modal is shown straight away without waiting for the data.
        howToButton?.setOnClickListener {
            howToJob?.cancel()
            howToJob = viewLifecycleOwner.lifecycleScope.launch {
                viewModel.refreshSettings(leaderboardId)
                viewModel.settingsState.collect {
                    pointValueModal?.setItems(it.settings.actions)
                    adapter?.setIsActive(it.settings.isActive)
                    isActive = it.settings.isActive
                }
            }
            pointValueModal?.show(activity as AppCompatActivity)
        }

        earningHistoryModal = EarningHistoryModalFragment.newInstance()
        // Same pattern as the how-to button: cancel, refresh the history, collect the earnings,
        // then show the modal at once.
        myPointsButton?.setOnClickListener {
            myPointsJob?.cancel()
            myPointsJob = viewLifecycleOwner.lifecycleScope.launch {
                viewModel.refreshUserActionHistory()
                viewModel.earningsState.collect {
                    earningHistoryModal?.setItems(it.earnings.toList())
                }
            }
            earningHistoryModal?.show(activity as AppCompatActivity)
        }

        // These standing collectors keep both modals and isActive current for every refresh. This
        // includes the history refresh that setLoggedInButtonState starts.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.earningsState.collect {
                earningHistoryModal?.setItems(it.earnings.toList())
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.settingsState.collect {
                pointValueModal?.setItems(it.settings.actions)
                adapter?.setIsActive(it.settings.isActive)
                isActive = it.settings.isActive
            }
        }

        // flowWithLifecycle stops collecting below STARTED and restarts on return. Users are
        // sorted by score, highest first, and hidden ones are dropped. For example, visible 5,
        // hidden 9 and visible 7 give [7, 5].
        viewModel.uiState
            .flowWithLifecycle(lifecycle = viewLifecycleOwner.lifecycle, minActiveState = Lifecycle.State.STARTED)
            .onEach { state -> state.users.sortedByDescending { it.score }.filter { it.visible }.let { setView(it) } }
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    /**
     * Colours the header, list background and link-styled buttons from the app theme; the how-to
     * button is left as it is.
     */
    private fun applyTheme() {
        header?.setBackgroundColor(AppThemeUtil.getColor(context, R.color.list_header_bgd))

        AppThemeUtil.getColor(context, R.color.app_bgd).also {
            recyclerView?.setBackgroundColor(it)
        }

        AppThemeUtil.getColor(context, R.color.app_bgd_link).also {
            loginButton?.setTextColor(it)
            myPointsButton?.setTextColor(it)
        }
    }

    private fun hideLoadingOverlay() {
        loadingOverlay?.hide()
    }

    /**
     * An inactive leaderboard shows the keyline and pause banner; an active one hides both.
     */
    private fun setActiveEarningState(isActive: Boolean) {
        val visibility = if (isActive) View.GONE else View.VISIBLE
        keyline?.visibility = visibility
        pauseBanner?.visibility = visibility
    }

    /**
     * A user action history refresh is launched on every call, which means on every uiState
     * emission. Logged-out users see login and how-to; logged-in users see how-to and my points.
     */
    private fun setLoggedInButtonState(isLoggedIn: Boolean) {
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.refreshUserActionHistory()
        }
        when (isLoggedIn) {
            true -> {
                loginButton?.visibility = View.GONE
                howToButton?.visibility = View.VISIBLE
                myPointsButton?.visibility = View.VISIBLE
            }
            else -> {
                loginButton?.visibility = View.VISIBLE
                howToButton?.visibility = View.VISIBLE
                myPointsButton?.visibility = View.GONE
            }
        }
    }

    /**
     * Showing the empty state also hides every button, the keyline and the banner. Passing false
     * hides only the empty state and leaves the others as setView's earlier calls set them.
     */
    private fun setEmptyStateVisibility(isVisible: Boolean) {
        emptyState?.visibility = when (isVisible) {
            true -> View.VISIBLE
            else -> View.GONE
        }
        if (isVisible) {
            loginButton?.visibility = View.GONE
            howToButton?.visibility = View.GONE
            myPointsButton?.visibility = View.GONE
            keyline?.visibility = View.GONE
            pauseBanner?.visibility = View.GONE
        }
    }

    /**
     * The order matters: the button and banner states are set first, so that an empty list can
     * then hide them all through setEmptyStateVisibility(true). With a non-empty list, the modals
     * are handed to the adapter again each time.
     */
    private fun setView(items: List<LeaderboardUserItem>) {
        setLoggedInButtonState(GlobalsUtil.CURRENT_USER != null)
        setActiveEarningState(isActive)
        hideLoadingOverlay()

        when (items.isNotEmpty()) {
            true -> {
                setEmptyStateVisibility(false)
                adapter?.setItems(items)
                adapter?.setEarningHistoryModal(earningHistoryModal)
                adapter?.setPointValueModal(pointValueModal)
            }
            else -> {
                setEmptyStateVisibility(true)
            }
        }
    }

    /**
     * Unlike hideLoadingOverlay, this sets visibility directly instead of calling hide.
     */
    private fun showLoadingOverlay() {
        loadingOverlay?.visibility = View.VISIBLE
    }
}
