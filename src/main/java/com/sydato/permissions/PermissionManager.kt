package com.sydato.permissions

import android.os.Handler
import android.os.Looper
import com.sydato.models.GBPermission
import com.sydato.models.User
import com.sydato.persistence.guideset.guide.Guide
import com.sydato.rest.rest.GuideCallAdapterFactory
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.EnumSet
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Knows which [GBPermission]s the signed-in user has in each guide (by product identifier) and
 * tells listeners when they change.
 *
 * Permissions are fetched with [PermissionApi] and kept by the [Persister] per user and guide, so
 * the last known state is there offline and across app starts. A guest has no permissions. A
 * guide's permissions are fetched again when the backend refuses one of its calls with 403
 * ([onForbiddenRequest]).
 *
 * A [PermissionListener] is registered for one permission in one guide. It is told the current
 * state right after registering (posted to the main thread) when that state is known, and then
 * every change. [GlobalPermissionListener]s hear every change of every guide. All listeners are
 * called on the main thread; the manager is used from the main thread.
 *
 * Set up once with [init]; then used through [getInstance] (or [instance] from Kotlin).
 */
class PermissionManager private constructor(
    private val persister: Persister,
    private val currentUserProvider: CurrentUserProvider,
    private val currentSpaceProvider: CurrentSpaceProvider,
    private val api: PermissionApi
) : GuideCallAdapterFactory.OnForbiddenRequestListener {

    interface PermissionListener {
        fun onPermissionChanged(permission: GBPermission, hasAccess: Boolean)
    }

    interface GlobalPermissionListener {
        fun onPermissionChanged(permission: GBPermission, granted: Boolean, productIdentifier: String)
    }

    /**
     * Keeps the permissions of a user in a guide.
     */
    interface Persister {
        /** The permissions last saved for this user and guide, or null if none were saved. */
        fun getPermissions(userId: Int, productIdentifier: String): Set<GBPermission>?

        fun savePermissions(userId: Int, productIdentifier: String, permissions: Set<@JvmSuppressWildcards GBPermission>)
    }

    interface CurrentUserProvider {
        /** The signed-in user, or null for a guest. */
        fun getCurrentUser(): User?
    }

    interface CurrentSpaceProvider {
        /** The uid of the space the user is in, sent with permission requests; null if none. */
        fun getCurrentSpaceUid(): String?
    }

    private data class Registration(
        val listener: PermissionListener,
        val productIdentifier: String,
        val permission: GBPermission
    )

    private val mainHandler = Handler(Looper.getMainLooper())
    private val registrations = CopyOnWriteArrayList<Registration>()
    private val globalListeners = CopyOnWriteArrayList<GlobalPermissionListener>()

    /** Permissions loaded or fetched in this process, by "user id:product identifier". */
    private val cache = HashMap<String, Set<GBPermission>>()

    /** Requests under way, by "user id:product identifier". */
    private val inFlight = HashSet<String>()

    /** The user whose permissions the listeners were last told. */
    private var notifiedUserId: Int? = currentUserId()

    /**
     * Without a product identifier (the guide is not known) nothing is registered.
     */
    fun addPermissionListener(
        listener: PermissionListener,
        productIdentifier: String?,
        permission: GBPermission
    ) {
        if (productIdentifier == null) {
            return
        }
        val registration = Registration(listener, productIdentifier, permission)
        if (registrations.contains(registration)) {
            return
        }
        registrations.add(registration)
        val hadAccess = knownPermissions(currentUserId(), productIdentifier)?.contains(permission)
        mainHandler.post {
            // Skipped when the listener was removed meanwhile, or nothing was known yet or the access
            // changed since (then the fetch that made it known or changed it has told the listener).
            if (registrations.contains(registration) && hadAccess != null
                && knownPermissions(currentUserId(), productIdentifier)?.contains(permission) == hadAccess) {
                listener.onPermissionChanged(permission, hadAccess)
            }
        }
    }

    /** Removes every registration of the listener. */
    fun removePermissionListener(listener: PermissionListener) {
        registrations.removeAll { it.listener === listener }
    }

    /** Removes the listener's registration for this permission in this guide. */
    fun removePermissionListener(
        listener: PermissionListener,
        productIdentifier: String?,
        permission: GBPermission
    ) {
        if (productIdentifier == null) {
            return
        }
        registrations.remove(Registration(listener, productIdentifier, permission))
    }

    fun addGlobalPermissionListener(listener: GlobalPermissionListener) {
        globalListeners.addIfAbsent(listener)
    }

    /**
     * The guide was opened: fetches the user's permissions there (telling the listeners first
     * when the user changed since they were last told).
     */
    fun checkPermissions(guide: Guide) {
        guide.productIdentifier?.let { refresh(it) }
    }

    /**
     * The user signed in or out (or the session expired) while [guide] was open, if any.
     */
    fun onCurrentUserChanged(guide: Guide?) {
        switchUser(guide?.productIdentifier)
    }

    /**
     * A call of the guide needing permissions was refused, so the user's permissions there have
     * changed: fetch them again.
     */
    override fun onForbiddenRequest(productIdentifier: String) {
        refresh(productIdentifier)
    }

    /**
     * Fetches the guide's permissions again; if the user changed since the listeners were last
     * told, they first hear the new user's known permissions.
     */
    private fun refresh(productIdentifier: String) {
        if (currentUserId() != notifiedUserId) {
            switchUser(productIdentifier)
        } else {
            fetchPermissions(productIdentifier)
        }
    }

    /**
     * After sign-in, sign-out or an expired session: tells the listeners how the permissions of
     * the new user (none for a guest) differ from the previous user's, where the new user's are
     * known, and fetches them for the guide that is open (if any).
     */
    private fun switchUser(openProductIdentifier: String?) {
        val previousUserId = notifiedUserId
        val newUserId = currentUserId()
        notifiedUserId = newUserId
        if (previousUserId != newUserId) {
            val productIdentifiers = registrations.map { it.productIdentifier }.toSet()
            for (productIdentifier in productIdentifiers) {
                val now = knownPermissions(newUserId, productIdentifier) ?: continue
                notifyChanges(productIdentifier, knownPermissions(previousUserId, productIdentifier), now)
            }
        }
        if (openProductIdentifier != null) {
            fetchPermissions(openProductIdentifier)
        }
    }

    /**
     * Fetches the current user's permissions in the guide, saves them and tells the listeners of
     * the changes. A 403 or 404 answer means no permissions there; when offline or on other errors
     * the known permissions stay. For a guest there is nothing to fetch.
     */
    private fun fetchPermissions(productIdentifier: String) {
        val userId = currentUserId() ?: return
        val key = key(userId, productIdentifier)
        if (!inFlight.add(key)) {
            return
        }
        api.getPermissions(productIdentifier, currentSpaceProvider.getCurrentSpaceUid())
            .enqueue(object : Callback<List<GBPermission>> {
                override fun onResponse(
                    call: Call<List<GBPermission>>,
                    response: Response<List<GBPermission>>
                ) {
                    inFlight.remove(key)
                    // An answer for a user who is no longer signed in is dropped.
                    if (currentUserId() != userId) {
                        return
                    }
                    when {
                        response.isSuccessful -> {
                            val granted = EnumSet.noneOf(GBPermission::class.java)
                            response.body()?.filterNotNullTo(granted)
                            update(userId, productIdentifier, granted)
                        }
                        response.code() == HTTP_FORBIDDEN || response.code() == HTTP_NOT_FOUND ->
                            update(userId, productIdentifier, EnumSet.noneOf(GBPermission::class.java))
                    }
                }

                override fun onFailure(call: Call<List<GBPermission>>, t: Throwable) {
                    inFlight.remove(key)
                }
            })
    }

    private fun update(userId: Int, productIdentifier: String, permissions: Set<GBPermission>) {
        val previous = knownPermissions(userId, productIdentifier)
        cache[key(userId, productIdentifier)] = permissions
        persister.savePermissions(userId, productIdentifier, permissions)
        notifiedUserId = userId
        notifyChanges(productIdentifier, previous, permissions)
    }

    /**
     * Registered listeners of the guide hear each permission whose state changed, or all of them
     * when the previous state was unknown; global listeners hear each change (unknown counting as
     * not granted).
     */
    private fun notifyChanges(productIdentifier: String, previous: Set<GBPermission>?, now: Set<GBPermission>) {
        for (registration in registrations) {
            if (registration.productIdentifier != productIdentifier) continue
            val hadAccess = previous?.contains(registration.permission)
            val hasAccess = now.contains(registration.permission)
            // A listener removed by an earlier listener of this round is not called any more.
            if (hadAccess != hasAccess && registrations.contains(registration)) {
                registration.listener.onPermissionChanged(registration.permission, hasAccess)
            }
        }
        for (permission in GBPermission.values()) {
            val granted = now.contains(permission)
            if ((previous?.contains(permission) ?: false) != granted) {
                for (listener in globalListeners) {
                    listener.onPermissionChanged(permission, granted, productIdentifier)
                }
            }
        }
    }

    /** A guest has no permissions; a user's are null until first fetched. */
    private fun knownPermissions(userId: Int?, productIdentifier: String): Set<GBPermission>? {
        if (userId == null) {
            return emptySet()
        }
        val key = key(userId, productIdentifier)
        return cache[key] ?: persister.getPermissions(userId, productIdentifier)?.also { cache[key] = it }
    }

    private fun currentUserId(): Int? = currentUserProvider.getCurrentUser()?.id

    private fun key(userId: Int, productIdentifier: String) = "$userId:$productIdentifier"

    companion object {
        private const val HTTP_FORBIDDEN = 403
        private const val HTTP_NOT_FOUND = 404

        private var sharedInstance: PermissionManager? = null

        @JvmStatic
        fun init(
            persister: Persister,
            currentUserProvider: CurrentUserProvider,
            currentSpaceProvider: CurrentSpaceProvider,
            api: PermissionApi
        ) {
            sharedInstance = PermissionManager(persister, currentUserProvider, currentSpaceProvider, api)
        }

        @JvmStatic
        fun getInstance(): PermissionManager =
            sharedInstance ?: throw IllegalStateException("PermissionManager.init has not been called")

        /** The same as [getInstance], for Kotlin callers. */
        val instance: PermissionManager
            @JvmName("instance") get() = getInstance()
    }
}
