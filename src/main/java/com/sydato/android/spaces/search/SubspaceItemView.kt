/*
 * One row in the space search results. bindObject shows the subspace's icon and name, then wires
 * the row and its button to open the space if SpacesManager already holds it, or to get it if not.
 * Opening runs an update check through SpaceUpdater, whose LaunchSpaceUpdateListener switches to
 * the space and then calls onSpaceSwitchComplete. Getting launches a space URI instead. Both paths
 * finish the hosting Activity.
 */
package com.sydato.android.spaces.search

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.sydato.android.R
import com.sydato.android.databinding.ViewSpaceSearchItemBinding
import com.sydato.android.spaces.LaunchSpaceUpdateListener
import com.sydato.android.spaces.view.SwitchSpaceInteractor
import com.sydato.bindableadapter.Bindable
import com.sydato.common.presenter_utils.DebugLogger
import com.sydato.models.Subspace
import com.sydato.persistence.Space
import com.sydato.persistence.spaces.SpacesManager
import com.sydato.persistence.spaces.update.SpaceUpdater
import com.sydato.persistence.spaces.update.SpacesApi
import com.sydato.rest.rest.RetrofitProvider
import com.sydato.ui.theme.NotAppThemeThemeable
import com.sydato.util.router.UriLauncher

class SubspaceItemView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), Bindable<Subspace>, NotAppThemeThemeable, SwitchSpaceInteractor.SwitchSpaceListener {

    private val binding: ViewSpaceSearchItemBinding = ViewSpaceSearchItemBinding.inflate(LayoutInflater.from(context), this, true)
    private var space: Subspace? = null
    private lateinit var launchSpace: Space
    private val spaceUpdater: SpaceUpdater
    val manager: SpacesManager = SpacesManager.get()

    /**
     * Each row builds its own updater whose listener reports back to this view, so
     * onSpaceSwitchComplete runs for the row that was tapped.
     */
    init {
        val updateListener = LaunchSpaceUpdateListener(context, this)
        spaceUpdater = SpaceUpdater(RetrofitProvider.newBuilderApi(SpacesApi::class.java), updateListener, DebugLogger())
    }

    override fun bindObject(space: Subspace) {
        binding.spaceIcon.setSpace(space)
        binding.spaceName.text = space.getName()
        this.space = space

        // The whole row and the button share one action, so a tap anywhere on the row behaves like
        // pressing the button.
        if (manager.spaceExists(space.uid)) {
            binding.spaceActionButton.text = resources.getString(R.string.OPEN_BUTTON)
            binding.spaceActionButton.setOnClickListener { openSpace() }
            setOnClickListener { openSpace() }
        } else {
            binding.spaceActionButton.text = resources.getString(R.string.GET)
            binding.spaceActionButton.setOnClickListener { fetchSpace() }
            setOnClickListener { fetchSpace() }
        }
    }

    /**
     * Hands the subspace uid to the URI router and closes the search screen; context must be an
     * Activity, or the cast throws.
     */
    private fun fetchSpace() {
        UriLauncher.launch("gb://space/${space?.uid}", context)
        (context as Activity).finish()
    }

    private fun openSpace() {
        // Keeps the stored Space in launchSpace and starts an update check; the switch, and the
        // finish in onSpaceSwitchComplete, follow from the listener.
        launchSpace = SpacesManager.get().getSpace(space?.uid)
        spaceUpdater.checkForUpdate(launchSpace)
    }

    override fun onSpaceSwitchComplete(spaceUid: String?) {
        (context as Activity).finish()
    }

    /**
     * Cancelling SSO leaves the search screen open.
     */
    override fun onCancelSSOFlow() {}
}
