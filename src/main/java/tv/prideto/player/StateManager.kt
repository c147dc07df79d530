/*
 * Drives a screen from registration through pairing to a loaded display, then keeps it running
 * with periodic heartbeats, manifest checks and status checks, and does a full reset when
 * credentials go missing or the server rejects or removes the screen. Network calls run on one
 * single-thread executor, while state changes, timers and callbacks run on the main looper.
 * Results return to the main thread through StateManager*Task objects that call the companion's
 * static handlers. A generation counter is captured when each cycle starts and checked at every
 * hop, so startRegistration and stopAllTimers retire all older loops and in-flight results at
 * once. Callers set a callback first, then call resumeFromStoredCredentials or startRegistration.
 */
package tv.prideto.player

import android.os.Handler
import android.os.Looper
import org.json.JSONObject
import tv.prideto.player.api.ApiClient
import tv.prideto.player.api.ApiError
import tv.prideto.player.logging.RemoteLogger
import tv.prideto.player.storage.CredentialStore
import java.util.concurrent.Executors

/**
 * Owns the current ScreenState, the scheduled runnables of each loop, and the values reported in
 * heartbeats; every loop reads credentials from store on each run instead of caching them.
 */
class StateManager(
    private val store: CredentialStore,
    private val apiClient: ApiClient,
    private val logger: RemoteLogger
) {
    /**
     * Its methods are only invoked from work posted to the main looper, and onStateChange receives
     * the same data map that transition logs.
     */
    interface Callback {
        fun onStateChange(state: ScreenState, data: Map<String, Any?>)
        fun onLoadDisplayUrl(url: String)
        fun onReloadDisplay()
        fun onResetToRenderer()
    }

    /**
     * Nullable so clearCallback can detach the UI; posts that fire after that do nothing.
     */
    private var callback: Callback? = null

    /**
     * Timers and callback notifications go through this handler, so the UI callbacks and the timer
     * bookkeeping run on the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * One worker thread runs the network calls in submission order, so a registration, a heartbeat
     * and a manifest fetch never overlap.
     */
    private val executor = Executors.newSingleThreadExecutor()

    private var currentState: ScreenState = ScreenState.UNPAIRED
    /**
     * Wait before the next registration retry; each retry doubles it up to MAX_BACKOFF_MS, and
     * startRegistration restores INITIAL_BACKOFF_MS unless resetBackoff is false.
     */
    private var backoffMs = INITIAL_BACKOFF_MS
    /**
     * Reported in each heartbeat; set by pairing and by manifest checks, and blanked by fullReset.
     */
    private var currentDisplayMode = ""
    private var currentContentVersion = ""
    /**
     * Reset each time the heartbeat starts, so reported uptime counts from the latest display load
     * rather than from construction.
     */
    private var appStartTime = System.currentTimeMillis()

    // Bumped to invalidate work scheduled by an earlier registration or timer cycle
    @Volatile
    private var generation = 0
    /**
     * Each field keeps the last scheduled instance so it can be removed from mainHandler; null
     * means no loop of that kind is queued.
     */
    private var pairingRunnable: Runnable? = null
    private var manifestRunnable: Runnable? = null
    private var heartbeatRunnable: Runnable? = null
    private var screenStatusRunnable: Runnable? = null
    private var registrationRetryRunnable: Runnable? = null
    /**
     * Blocks re-entry into fullReset; only finishFullReset clears it, once the reset's final post
     * has run.
     */
    private var resetInProgress = false

    val state get() = currentState

    fun setCallback(cb: Callback) {
        callback = cb
    }

    /**
     * A captured gen stays valid only until the next startRegistration or stopAllTimers; for
     * example, a poll started at gen 3 stops rescheduling once generation becomes 4.
     */
    private fun isGenerationActive(gen: Int): Boolean = generation == gen

    /**
     * Bumps generation before anything else, so all earlier loops and pending results see a stale
     * gen and stop, then moves to UNPAIRED and hands registration to the executor.
     */
    fun startRegistration(resetBackoff: Boolean = true) {
        generation++
        val gen = generation
        transition(ScreenState.UNPAIRED)
        // The retry path passes false so the doubled backoff survives the restart.
        if (resetBackoff) backoffMs = INITIAL_BACKOFF_MS
        // Drops any queued retry so an explicit restart and a pending retry cannot both register.
        registrationRetryRunnable?.let { mainHandler.removeCallbacks(it) }
        registrationRetryRunnable = null

        // The task carries the captured gen, so a registration result that arrives after a later
        // restart is discarded.
        executor.execute(StateManagerIntTask(this, gen, 0))
    }

    /**
     * Does not bump generation; it captures the current one, so a stopAllTimers or restart before
     * verification returns cancels the resume.
     */
    fun resumeFromStoredCredentials() {
        val gen = generation
        val screenId = store.getScreenId()
        val authToken = store.getAuthToken()
        val displayUrl = store.getDisplayUrl()

        // Any one missing value means the stored pairing is incomplete, so it registers from
        // scratch rather than loading a partial setup.
        if (screenId.isEmpty() || authToken.isEmpty() || displayUrl.isEmpty()) {
            startRegistration()
            return
        }

        logger.info("Resuming with stored credentials", mapOf("screenId" to screenId))

        // The stored screen is verified on the executor before displayUrl is loaded.
        executor.execute(StateManagerMixedTask(this, authToken, gen, displayUrl, 0))
    }

    /**
     * Meant to be called by the display host once the page has loaded; it only changes state and
     * starts no timers.
     */
    fun onDisplayLoaded() {
        transition(ScreenState.DISPLAYING)
    }

    /**
     * Stops every loop, tells the server on a best-effort basis, wipes stored credentials, and
     * posts the final step that returns to the renderer and registers again.
     */
    fun fullReset(reason: String = "manual_release") {
        // A second trigger while the first reset's final post is still pending is logged and
        // dropped, so only one re-registration follows.
        if (resetInProgress) {
            logger.warn("fullReset already in progress, ignoring", mapOf("reason" to reason))
            return
        }
        resetInProgress = true

        logger.info("Full reset initiated", mapOf("reason" to reason))
        stopAllTimers()

        // Credentials are read before clearAll below, and the executor task captures them as
        // locals, so the release log can still authenticate after the store is wiped.
        val screenId = store.getScreenId()
        val authToken = store.getAuthToken()
        if (screenId.isNotEmpty() && authToken.isNotEmpty()) {
            executor.execute {
                // Failures are swallowed so a failed release log never blocks the reset.
                try {
                    apiClient.sendLog(screenId, authToken, "info", "Screen released", JSONObject().put("reason", reason))
                } catch (_: Exception) {}
            }
        }

        store.clearAll()
        currentDisplayMode = ""
        currentContentVersion = ""

        // Posted rather than run inline, so it runs after any main-thread messages already queued,
        // including those whose gen checks now fail.
        mainHandler.post(StateManagerStringTask(this, 1, reason))
    }

    fun clearCallback() {
        callback = null
    }

    /**
     * Bumping generation first makes runnables already running and results still on the executor
     * see a stale gen and stop; removeCallbacks only covers instances still waiting in the queue.
     */
    fun stopAllTimers() {
        generation++
        pairingRunnable?.let { mainHandler.removeCallbacks(it) }
        manifestRunnable?.let { mainHandler.removeCallbacks(it) }
        heartbeatRunnable?.let { mainHandler.removeCallbacks(it) }
        screenStatusRunnable?.let { mainHandler.removeCallbacks(it) }
        registrationRetryRunnable?.let { mainHandler.removeCallbacks(it) }
        pairingRunnable = null
        manifestRunnable = null
        heartbeatRunnable = null
        screenStatusRunnable = null
        registrationRetryRunnable = null
    }

    /**
     * transition posts the LOADING notification before the URL post, and the main looper runs them
     * in that order; the three loops then start under the current generation.
     */
    private fun loadDisplay(displayUrl: String) {
        transition(ScreenState.LOADING, mapOf("displayUrl" to displayUrl))
        mainHandler.post(StateManagerStringTask(this, 0, displayUrl))
        startHeartbeat()
        startScreenStatusCheck()
        startManifestCheck()
    }

    /**
     * Runs at once, then reschedules only from the executor after each poll, so at most one poll
     * request is in flight at a time.
     */
    private fun startPairingPoll() {
        val gen = generation
        pairingRunnable?.let { mainHandler.removeCallbacks(it) }
        pairingRunnable = object : Runnable {
            override fun run() {
                if (!isGenerationActive(gen)) return
                val authToken = store.getAuthToken()
                if (authToken.isEmpty()) {
                    // A missing token cannot be polled, so it posts the code that leads to a
                    // reset.
                    mainHandler.post(StateManagerIntTask(this@StateManager, gen, 9))
                    return
                }

                // Passes itself so the executor can repost this same instance, which keeps
                // pairingRunnable able to remove it.
                executor.execute(StateManagerMixedTask(this@StateManager, authToken, gen, this, 1))
            }
        }
        mainHandler.post(pairingRunnable!!)
    }

    /**
     * Beats once immediately; the next beat is scheduled from the executor only after the current
     * call ends, so a slow request delays the next beat rather than overlapping it.
     */
    private fun startHeartbeat() {
        val gen = generation
        heartbeatRunnable?.let { mainHandler.removeCallbacks(it) }
        appStartTime = System.currentTimeMillis()
        heartbeatRunnable = object : Runnable {
            override fun run() {
                if (!isGenerationActive(gen)) return
                val screenId = store.getScreenId()
                val authToken = store.getAuthToken()
                if (screenId.isEmpty() || authToken.isEmpty()) {
                    mainHandler.post(StateManagerIntTask(this@StateManager, gen, 3))
                    return
                }

                // Integer division truncates, so 125_400 ms since the heartbeat started reports
                // 125 seconds.
                val uptimeSeconds = ((System.currentTimeMillis() - appStartTime) / 1000).toInt()

                executor.execute {
                    try {
                        val payload = JSONObject().apply {
                            put("status", "ok")
                            put("uptimeSeconds", uptimeSeconds)
                            put("currentDisplayMode", currentDisplayMode)
                            put("currentContentVersion", currentContentVersion)
                            put("networkType", "wifi")
                        }
                        apiClient.sendHeartbeat(screenId, authToken, payload)
                    } catch (e: Exception) {
                        // Once the generation is stale, errors are dropped silently and the loop
                        // ends.
                        if (!isGenerationActive(gen)) return@execute
                        // A 401 means the token was rejected: it posts the reset code and returns
                        // without rescheduling.
                        if (e is ApiError && e.statusCode == 401) {
                            mainHandler.post(StateManagerIntTask(this@StateManager, gen, 4))
                            return@execute
                        }
                        logger.warn("Heartbeat failed", mapOf("error" to (e.message ?: "")))
                    }
                    // Other failures still reach this line, so a network outage only logs warnings
                    // while the loop keeps going.
                    if (isGenerationActive(gen)) mainHandler.postDelayed(this, HEARTBEAT_INTERVAL_MS)
                }
            }
        }
        mainHandler.post(heartbeatRunnable!!)
    }

    /**
     * Unlike the heartbeat, the first check waits one full interval after the display starts
     * loading.
     */
    private fun startManifestCheck() {
        val gen = generation
        manifestRunnable?.let { mainHandler.removeCallbacks(it) }
        manifestRunnable = object : Runnable {
            override fun run() {
                if (!isGenerationActive(gen)) return
                val screenId = store.getScreenId()
                val authToken = store.getAuthToken()
                if (screenId.isEmpty() || authToken.isEmpty()) {
                    mainHandler.post(StateManagerIntTask(this@StateManager, gen, 6))
                    return
                }
                executor.execute {
                    try {
                        val result = apiClient.fetchManifest(screenId, authToken)
                        if (!isGenerationActive(gen)) return@execute
                        val manifest = result.manifest
                        // A response with ok false or a null manifest leaves the version and mode
                        // unchanged, and the loop still reschedules.
                        if (result.ok && manifest != null) {
                            val newVersion = manifest.optString("version", "")
                            val newMode = manifest.optString("displayMode", "")
                            currentContentVersion = newVersion
                            currentDisplayMode = newMode
                            val lastVersion = store.getLastManifestVersion()
                            // An empty stored version marks the first fetch after a wipe: the new
                            // version is recorded as a baseline with no reload. For example,
                            // stored "" and fetched "7" stores "7" only, while stored "7" and
                            // fetched "8" stores "8" and reloads.
                            if (lastVersion.isNotEmpty() && newVersion != lastVersion) {
                                logger.info("Manifest version changed, reloading display", mapOf("oldVersion" to lastVersion, "newVersion" to newVersion))
                                // Saved before the reload is posted, so the reloaded display does
                                // not trigger another reload for the same version.
                                store.setLastManifestVersion(newVersion)
                                mainHandler.post(StateManagerIntTask(this@StateManager, gen, 5))
                            } else {
                                store.setLastManifestVersion(newVersion)
                            }
                        }
                    } catch (e: Exception) {
                        // A 401 posts the reset code and ends this loop without rescheduling.
                        if (e is ApiError && e.statusCode == 401) {
                            mainHandler.post(StateManagerIntTask(this@StateManager, gen, 7))
                            return@execute
                        }
                        logger.warn("Manifest check failed", mapOf("error" to (e.message ?: "")))
                    }
                    if (isGenerationActive(gen)) mainHandler.postDelayed(this, MANIFEST_CHECK_INTERVAL_MS)
                }
            }
        }
        mainHandler.postDelayed(manifestRunnable!!, MANIFEST_CHECK_INTERVAL_MS)
    }

    /**
     * The first check runs one interval after the display starts loading; rescheduling is done by
     * checkScreenStatus on the executor.
     */
    private fun startScreenStatusCheck() {
        val gen = generation
        screenStatusRunnable?.let { mainHandler.removeCallbacks(it) }
        screenStatusRunnable = object : Runnable {
            override fun run() {
                if (!isGenerationActive(gen)) return
                val authToken = store.getAuthToken()
                if (authToken.isEmpty()) {
                    mainHandler.post(StateManagerIntTask(this@StateManager, gen, 12))
                    return
                }
                executor.execute(StateManagerMixedTask(this@StateManager, authToken, gen, this, 2))
            }
        }
        mainHandler.postDelayed(screenStatusRunnable!!, STATUS_CHECK_INTERVAL_MS)
    }

    /**
     * currentState changes immediately on the calling thread, while the callback hears about it
     * later through a post; the logger gets the values as strings.
     */
    private fun transition(newState: ScreenState, data: Map<String, Any?> = emptyMap()) {
        val oldState = currentState
        currentState = newState
        logger.info("State transition: $oldState -> $newState", data.mapValues { it.value.toString() })
        mainHandler.post { callback?.onStateChange(newState, data) }
    }

    /**
     * The work behind each posted or executed task; every handler that acts on a result first
     * rechecks that its gen is still current.
     */
    companion object {
        private const val POLL_PAIRING_INTERVAL_MS = 3_000L
        private const val HEARTBEAT_INTERVAL_MS = 60_000L
        private const val MANIFEST_CHECK_INTERVAL_MS = 60_000L
        private const val STATUS_CHECK_INTERVAL_MS = 60_000L
        private const val INITIAL_BACKOFF_MS = 3_000L
        private const val MAX_BACKOFF_MS = 300_000L

        // The posted and executed work of the class above, run by the StateManager*Task classes.

        // Registration executor (IntTask 0).
        @JvmStatic fun performRegistration(m: StateManager, gen: Int): Unit = with(m) {
            try {
                // This is a blocking call on the executor, so gen is checked after it returns
                // because a restart may have happened meanwhile.
                val result = apiClient.registerScreen()
                if (!isGenerationActive(gen)) return
                // Credentials are saved before the pairing poll starts, so the poll's store read
                // finds the token.
                store.saveCredentials(result.screenId, result.authToken)
                mainHandler.post {
                    // Rechecked because a restart can land between this post and its run.
                    if (!isGenerationActive(gen)) return@post
                    registrationRetryRunnable = null
                    transition(ScreenState.PAIRING, mapOf(
                        "pairingCode" to result.pairingCode,
                        "screenId" to result.screenId
                    ))
                    startPairingPoll()
                }
            } catch (e: Exception) {
                // Errors that are not ApiError are logged with the code UNKNOWN.
                logger.error("Registration failed", mapOf("error" to (e.message ?: "Unknown error"), "code" to ((e as? ApiError)?.code ?: "UNKNOWN")))
                val detail = e.message ?: "Unknown error"
                mainHandler.post(StateManagerNamedTask(this, gen, detail, 0))
            }
        }

        // Registration error post (NamedTask 0).
        @JvmStatic fun onRegistrationFailed(m: StateManager, gen: Int, detail: String): Unit = with(m) {
            if (!isGenerationActive(gen)) return
            transition(ScreenState.ERROR, mapOf(
                "title" to "Connection Error",
                "message" to "Could not connect to Lumiframe server.",
                "detail" to detail,
                "retryMs" to backoffMs
            ))
            // The wait is captured so the next retry doubles the delay that actually elapsed:
            // 3000, 6000, 12000, and so on up to 192000, after which 384000 is capped to 300000.
            val delay = backoffMs
            registrationRetryRunnable = Runnable {
                if (!isGenerationActive(gen)) return@Runnable
                val next = delay * 2
                backoffMs = if (next > MAX_BACKOFF_MS) MAX_BACKOFF_MS else next
                // startRegistration bumps generation, which retires this retry's gen along with
                // anything else from the failed cycle.
                startRegistration(resetBackoff = false)
            }
            mainHandler.postDelayed(registrationRetryRunnable!!, delay)
        }

        // Resume's status check (MixedTask 0).
        @JvmStatic fun verifyStoredScreen(m: StateManager, authToken: String, gen: Int, displayUrl: String): Unit = with(m) {
            try {
                val result = apiClient.checkScreenStatus(authToken)
                if (!isGenerationActive(gen)) return
                // The server reporting the screen as gone leads to a reset and a fresh
                // registration instead of a load.
                if (!result.exists) {
                    logger.info("Stored screen no longer exists, re-registering")
                    mainHandler.post(StateManagerIntTask(this, gen, 1))
                    return
                }
            } catch (e: Exception) {
                // A 401 resets; any other error, such as no network, is logged and the stored URL
                // loads anyway, so a screen can start offline.
                if (e is ApiError && e.statusCode == 401) {
                    mainHandler.post(StateManagerIntTask(this, gen, 2))
                    return
                }
                logger.warn("Could not verify screen status on resume, proceeding anyway", mapOf("error" to (e.message ?: "")))
            }
            // Rechecked because the warning path falls through to here without passing the check
            // above.
            if (!isGenerationActive(gen)) return
            mainHandler.post(StateManagerNamedTask(this, gen, displayUrl, 1))
        }

        // Resume's posts (IntTask 1 and 2, NamedTask 1).
        @JvmStatic fun fullResetServerRemoved(m: StateManager, gen: Int): Unit = with(m) { if (isGenerationActive(gen)) fullReset("server_removed") }
        @JvmStatic fun fullResetAuthExpired(m: StateManager, gen: Int): Unit = with(m) { if (isGenerationActive(gen)) fullReset("auth_expired") }
        @JvmStatic fun loadDisplayIfActive(m: StateManager, gen: Int, displayUrl: String): Unit = with(m) { if (isGenerationActive(gen)) loadDisplay(displayUrl) }

        // loadDisplay's URL post and fullReset's final post (StringTask 0 and 1).
        @JvmStatic fun notifyLoadDisplayUrl(m: StateManager, displayUrl: String): Unit = with(m) { callback?.onLoadDisplayUrl(displayUrl) }
        /**
         * The callback runs first, then the state change; resetInProgress is cleared before
         * startRegistration so later failures can trigger a new reset.
         */
        @JvmStatic fun finishFullReset(m: StateManager, reason: String): Unit = with(m) {
            callback?.onResetToRenderer()
            transition(ScreenState.UNPAIRED, mapOf("reason" to reason))
            resetInProgress = false
            startRegistration()
        }

        // Pairing poll executor (MixedTask 1); runnable is the poll's own Runnable.
        @JvmStatic fun pollPairing(m: StateManager, authToken: String, gen: Int, runnable: Runnable): Unit = with(m) {
            try {
                val result = apiClient.pollPairing(authToken)
                if (!isGenerationActive(gen)) return
                // Pairing success is finished on the main thread, where the timer fields are
                // owned.
                if (result.paired) {
                    mainHandler.post {
                        if (!isGenerationActive(gen)) return@post
                        val pollRunnable = pairingRunnable
                        // Removes any queued poll so a duplicate cannot run after the display
                        // loads.
                        pollRunnable?.let { mainHandler.removeCallbacks(it) }
                        pairingRunnable = null
                        val displayUrl = result.displayUrl
                        // A null or empty URL counts as not ready: the same poll instance is
                        // restored and runs again after the poll interval.
                        if (displayUrl != null && displayUrl.isNotEmpty()) {
                            // The server returns a path, which is appended to ApiClient.API_BASE
                            // and stored so resume can reload it.
                            val fullDisplayUrl = "${ApiClient.API_BASE}$displayUrl"
                            store.setDisplayUrl(fullDisplayUrl)
                            currentDisplayMode = result.displayMode ?: ""
                            loadDisplay(fullDisplayUrl)
                        } else {
                            logger.warn("Pairing succeeded without a display URL, retrying")
                            pairingRunnable = pollRunnable
                            pairingRunnable?.let { mainHandler.postDelayed(it, POLL_PAIRING_INTERVAL_MS) }
                        }
                    }
                } else if (isGenerationActive(gen)) {
                    // The poll reposts the Runnable that ran it, so the same instance stays
                    // removable.
                    mainHandler.postDelayed(runnable, POLL_PAIRING_INTERVAL_MS)
                }
            } catch (e: Exception) {
                if (e is ApiError && e.statusCode == 401) {
                    mainHandler.post(StateManagerIntTask(this, gen, 8))
                    return
                }
                logger.warn("Poll pairing error", mapOf("error" to (e.message ?: "")))
                // Errors other than 401 retry at the fixed poll interval, with no backoff.
                if (isGenerationActive(gen)) mainHandler.postDelayed(runnable, POLL_PAIRING_INTERVAL_MS)
            }
        }

        // Pairing poll posts: 401 (IntTask 8), token missing (IntTask 9).
        @JvmStatic fun onPairingUnauthorized(m: StateManager, gen: Int): Unit = with(m) {
            if (!isGenerationActive(gen)) return
            // Removes the queued poll before the reset begins, so it cannot fire during the reset.
            pairingRunnable?.let { mainHandler.removeCallbacks(it) }
            pairingRunnable = null
            fullReset("auth_expired")
        }
        /**
         * Reached when a poll finds the token gone from the store.
         */
        @JvmStatic fun onPairingTokenMissing(m: StateManager, gen: Int): Unit = with(m) { if (isGenerationActive(gen)) fullReset("missing_auth") }

        // Heartbeat posts: credentials missing (IntTask 3), 401 (IntTask 4).
        @JvmStatic fun onHeartbeatCredentialsMissing(m: StateManager, gen: Int): Unit = with(m) { if (isGenerationActive(gen)) fullReset("missing_credentials") }
        @JvmStatic fun onHeartbeatUnauthorized(m: StateManager, gen: Int): Unit = with(m) { if (isGenerationActive(gen)) fullReset("heartbeat_401") }

        // Manifest posts: new version (IntTask 5), credentials missing (6), 401 (7).
        @JvmStatic fun onManifestChanged(m: StateManager, gen: Int): Unit = with(m) { if (isGenerationActive(gen)) callback?.onReloadDisplay() }
        @JvmStatic fun onManifestCredentialsMissing(m: StateManager, gen: Int): Unit = with(m) { if (isGenerationActive(gen)) fullReset("missing_credentials") }
        @JvmStatic fun onManifestUnauthorized(m: StateManager, gen: Int): Unit = with(m) { if (isGenerationActive(gen)) fullReset("auth_expired") }

        // Status check executor (MixedTask 2); runnable is the check's own Runnable.
        @JvmStatic fun checkScreenStatus(m: StateManager, authToken: String, gen: Int, runnable: Runnable): Unit = with(m) {
            try {
                val result = apiClient.checkScreenStatus(authToken)
                if (!isGenerationActive(gen)) return
                // A missing screen posts the removal code and ends this loop.
                if (!result.exists) {
                    logger.info("Screen no longer exists on server -- triggering reset")
                    mainHandler.post(StateManagerIntTask(this, gen, 10))
                    return
                }
            } catch (e: Exception) {
                if (e is ApiError && e.statusCode == 401) {
                    mainHandler.post(StateManagerIntTask(this, gen, 11))
                    return
                }
                logger.warn("Screen status check failed", mapOf("error" to (e.message ?: "")))
            }
            // Reached after a confirmed screen or a non-401 error, so only removal or a 401 ends
            // the status loop.
            if (isGenerationActive(gen)) mainHandler.postDelayed(runnable, STATUS_CHECK_INTERVAL_MS)
        }

        // Status check posts: removed (IntTask 10), 401 (11), token missing (12).
        @JvmStatic fun onScreenRemoved(m: StateManager, gen: Int): Unit = with(m) { if (isGenerationActive(gen)) fullReset("server_removed") }
        /**
         * Both 401 and a missing token end in a full reset that clears credentials and registers
         * again.
         */
        @JvmStatic fun onStatusUnauthorized(m: StateManager, gen: Int): Unit = with(m) { if (isGenerationActive(gen)) fullReset("status_401") }
        @JvmStatic fun onStatusTokenMissing(m: StateManager, gen: Int): Unit = with(m) { if (isGenerationActive(gen)) fullReset("missing_credentials") }
    }
}
