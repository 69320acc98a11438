/*
 * Runs the launch sequence as a chain in which each stage starts the next from its success
 * callback. First comes the Instagram login result. Then a Firebase auth user is made sure of, by
 * creating one or by signing in on collision. Next the backend constants are fetched, and the
 * minimum version is checked against them. After that the Firestore user is synced, an FCM
 * subscription is registered if none exists, and the main screen opens. A failure in any stage up
 * to the user sync ends the chain with view.showError. FCM failures still lead to main. The
 * use-case objects are kept in fields so that reset can cancel whichever of them have started.
 */
package ru.quadaro.likeme.modules.splash

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthUserCollisionException
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.iid.FirebaseInstanceId
import java.net.SocketTimeoutException
import ru.quadaro.data.BackendConst
import ru.quadaro.data.DataModule
import ru.quadaro.data.FirestoreUser
import ru.quadaro.data.helper.ErrorReporter
import ru.quadaro.data.modules.insta_old.user.model.InstaUser
import ru.quadaro.domain.eventbus.NetworkState
import ru.quadaro.domain.modules.firestore.backend_const.ConstFetcher
import ru.quadaro.domain.modules.firestore.fcm.FcmSubscriptionLoader
import ru.quadaro.domain.modules.firestore.fcm.FcmSubscriptionSaver
import ru.quadaro.domain.modules.firestore.fcm.model.FcmSubscription
import ru.quadaro.domain.modules.firestore.user.FirestoreUserSync
import ru.quadaro.domain.modules.insta.login.GetMyInstaUserError
import ru.quadaro.domain.modules.insta.login.GetMyInstaUserResult
import ru.quadaro.domain.modules.insta.login.GetMyInstaUserShowCheckpointWebUrl
import ru.quadaro.domain.modules.insta.login.GetMyInstaUserSuccess
import ru.quadaro.likeme.Navigator
import ru.quadaro.likeme.base.BaseListener
import ru.quadaro.likeme.base.ResultSubscriber
import ru.quadaro.likeme.helper.InstaLoginHelper
import ru.quadaro.likeme.helper.password.PasswordHelper
import ru.quadaro.likeme.modules.fcm.FcmChannelIds
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class SplashPresenter(private val view: SplashView) : BaseListener() {
    /**
     * These three are created only when their stage is reached and stay null before then. reset
     * skips them with safe calls.
     */
    private var backendConstCase: ConstFetcher? = null
    private var authHelper: InstaLoginHelper? = null
    private var userCase: FirestoreUserSync? = null
    /**
     * Created on first use. reset touches both, so it creates them there if they don't exist yet.
     */
    private val mGetFcmTokenCase by lazy { FcmSubscriptionLoader() }
    private val mAddFcmTokenCase by lazy { FcmSubscriptionSaver() }
    /**
     * Suffix for the synthetic Firebase e-mail.
     */
    private val emailDomain = "@accounts.example"

    fun start() {
        startLoginObserver()
    }

    private fun startLoginObserver() {
        authHelper = InstaLoginHelper()
        // The first callback goes straight to the login screen. Every other outcome arrives as a
        // result in the second.
        authHelper!!.login({ view.openLogin() }, { handleLoginResult(it) })
    }

    private fun handleLoginResult(result: GetMyInstaUserResult) {
        // A result of any other type does nothing.
        when (result) {
            is GetMyInstaUserShowCheckpointWebUrl -> openCheckpointUrl(result.checkPointUrl)
            is GetMyInstaUserSuccess -> handleInstaUser(result.instaUser)
            is GetMyInstaUserError -> showError(result.message)
        }
    }

    private fun showError(errorText: String) {
        view.showError(errorText)
    }

    private fun openCheckpointUrl(url: String) {
        // No further stage runs after the URL opens. The chain starts again only when start is
        // called once more, which the activity does on each resume.
        Navigator.openUrl(view.context, url)
    }

    private fun handleInstaUser(user: InstaUser) {
        val instance = FirebaseAuth.getInstance()
        // Any signed-in Firebase user skips account creation, whichever Instagram user this is.
        if (instance.currentUser != null) {
            loadBackendConst()
        } else {
            createFirebaseAccount(user)
        }
    }

    // The Firebase account e-mail is built from the Instagram user's name and id
    private fun createFirebaseAccount(user: InstaUser) {
        // For example, name "anna" and id "42" give "anna42" followed by the suffix. A null name
        // or id throws.
        val email = user.name!! + user.id!! + emailDomain
        // The same password is reused for the sign-in fallback.
        val password = PasswordHelper.getPassword(view.context)
        createAccount(email, password)
    }

    private fun createAccount(email: String, password: String) {
        FirebaseAuth.getInstance()
                .createUserWithEmailAndPassword(email, password)
                .addOnCompleteListener(object : com.google.android.gms.tasks.OnCompleteListener<com.google.firebase.auth.AuthResult> {
                    override fun onComplete(task: com.google.android.gms.tasks.Task<com.google.firebase.auth.AuthResult>) {
                        if (task.isSuccessful) {
                            loadBackendConst()
                        } else {
                            // A collision means the e-mail is already registered, so the same
                            // credentials are tried for sign-in. Any other failure ends the chain.
                            val userExists = task.exception is FirebaseAuthUserCollisionException
                            if (userExists) {
                                signInAccount(email, password)
                            } else {
                                showError("google create acc error: phase 01")
                            }
                        }
                    }
                })
    }

    private fun signInAccount(email: String, password: String) {
        FirebaseAuth.getInstance()
                .signInWithEmailAndPassword(email, password)
                .addOnCompleteListener(object : com.google.android.gms.tasks.OnCompleteListener<com.google.firebase.auth.AuthResult> {
                    override fun onComplete(task: com.google.android.gms.tasks.Task<com.google.firebase.auth.AuthResult>) {
                        if (task.isSuccessful) {
                            loadBackendConst()
                        } else {
                            // The text differs from the creation failure's only in its phase tag.
                            showError("google create acc error: phase 02")
                        }
                    }

                })
    }

    private fun loadBackendConst() {
        backendConstCase = ConstFetcher()
        // Success moves on to the version check, and every error reaches showError.
        val subscriber = ResultSubscriber<BackendConst>({ this.handleBackendConst(it) }, { this.showError(it) })

        // When offline, no request is made and a SocketTimeoutException goes straight to the error
        // path.
        if (NetworkState.isConnected()) {
            backendConstCase!!.apply {
                // load runs on a new thread and delivers on the main thread. What it emits is a
                // Task, and that Task's completion listener does the real result handling.
                setSubscription(load()
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ res ->
                            res.addOnCompleteListener(object : com.google.android.gms.tasks.OnCompleteListener<DocumentSnapshot> {
                                override fun onComplete(task: com.google.android.gms.tasks.Task<DocumentSnapshot>) {
                                    // A failed task reports its exception if it has one. The
                                    // subscriber always gets an error, either that exception or a
                                    // generic "Document not found".
                                    if (!task.isSuccessful) {
                                        val exception = task.exception
                                        if (exception != null) ErrorReporter.reportError(exception)
                                        subscriber.onError(exception ?: Throwable("Document not found"))
                                    } else {
                                        val document = task.result
                                        // A successful task with no document is also an error.
                                        // toObject is asserted non-null.
                                        if (document == null) subscriber.onError(Throwable("Document not found"))
                                        else subscriber.onNext(document.toObject(BackendConst::class.java)!!)
                                    }
                                }
                            })
                        }, { subscriber.onError(it) }, { subscriber.onCompleted() }))
            }
        } else {
            subscriber.onError(SocketTimeoutException())
        }
    }

    private fun handleBackendConst(bc: BackendConst) {
        // Stored before the version check, so it is kept even when an update is forced.
        DataModule.backendConst = bc
        checkAppVersion(bc.minAppVersion)
    }

    // A required minimum version above 32 forces an update
    private fun checkAppVersion(version: Int) {
        // For example, minAppVersion 33 shows the update dialog and stops. A value of 32 or below
        // continues to loadUser.
        if (32 < version) {
            view.showUpdateDialog()
        } else {
            loadUser()
        }
    }

    private fun loadUser() {
        // The synced user value is ignored, and success only triggers FCM registration.
        val subscriber = ResultSubscriber<FirestoreUser>({ registerFcmToken() }, { showError(it) })
        // Kept so that reset can call stopListening.
        userCase = FirestoreUserSync(subscriber)
        userCase!!.fetchUser()
    }

    private fun registerFcmToken() {
        // A null token skips FCM registration entirely and opens main.
        val fcmToken = FirebaseInstanceId.getInstance().getToken()
        if (fcmToken == null) {
            goToMain()
            return
        }

        // Asserted non-null because an auth user was made sure of earlier in the chain.
        val userId = FirebaseAuth.getInstance().uid!!
        // A subscription is saved only when none is stored. An existing one goes straight to main
        // without being compared with the current token.
        val onSubscriptionLoaded: (FcmSubscription?) -> Unit = {
            if (it == null) registerFcmSubscription(userId, fcmToken)
            else goToMain()
        }

        // A failed load still opens main, so FCM problems never block entry.
        mGetFcmTokenCase.loadSubscription(userId, ResultSubscriber(onSubscriptionLoaded, { goToMain() }))
    }

    private fun registerFcmSubscription(userId: String, fcmToken: String) {
        // The new subscription covers both of these channel ids.
        val channels = arrayListOf(FcmChannelIds.infoChannelId, FcmChannelIds.taskDoneChannelId)
        val subscription = FcmSubscription(fcmToken, channels)
        // Success and failure both open main.
        mAddFcmTokenCase.saveSubscription(userId, subscription, ResultSubscriber({ goToMain() }, { goToMain() }))
    }

    private fun goToMain() {
        view.openMain()
    }

    /**
     * Each call cancels one stage's pending work.
     */
    override fun reset() {
        backendConstCase?.unsubscribe()
        authHelper?.cancel()
        userCase?.stopListening()
        mGetFcmTokenCase.dispose()
        mAddFcmTokenCase.dispose()
    }
}
