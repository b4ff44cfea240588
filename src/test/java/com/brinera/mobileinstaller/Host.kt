/*
 * Prepares the JVM to run the app under Robolectric and drives it from the test thread. The first
 * use of Host registers AndroidKeyStore, whose KeyStore and KeyGenerator engines share one map, so
 * a key generated under an alias is what later KeyStore lookups of that alias return. startBackend
 * has to run before the app's first network call, since it points AmaApplication.testEnvironment
 * at BackendStandIn's loopback ports. After that, idleUntil runs the main looper while the app
 * works on other threads, and next takes each activity the app started off the application's queue
 * and builds it from its intent.
 */
package com.brinera.mobileinstaller

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.security.keystore.KeyGenParameterSpec
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.mobileinstaller.model.Environment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import standin.BackendStandIn
import java.io.File
import java.io.InputStream
import java.io.OutputStream
import java.net.URI
import java.nio.file.Path
import java.security.Key
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import javax.crypto.KeyGenerator
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey

/**
 * The host's part of a run under Robolectric: the backend stand-in on loopback with the app pointed at
 * it (AmaApplication.testEnvironment), the main looper driven while the app works in the background,
 * and the activities the app starts built as Android would.
 */
object Host {
    /**
     * Security.addProvider does nothing when a provider of that name is already installed, so the
     * name is removed first to make this object the registered one.
     */
    init {
        Security.removeProvider(AndroidKeyStore.name)
        Security.addProvider(AndroidKeyStore)
    }

    /** Also grants what Android grants at install and Robolectric doesn't: the manifest's normal permissions. */
    fun startBackend(): BackendStandIn {
        // Granted on the application's shadow, so the app's permission checks report these as
        // held.
        shadowOf(AmaApplication.instance).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_NETWORK_STATE, Manifest.permission.WAKE_LOCK)
        // The environment below takes its addresses from port() and portalPort(), so it follows
        // whichever ports start gives the two servers.
        val backend = BackendStandIn(Path.of("stubs/servers/backend-data.json")).start(0, 0)
        AmaApplication.instance.testEnvironment = Environment(
            "Local",
            listOf(URI("http://127.0.0.1:${backend.port()}/")),
            listOf(URI("http://127.0.0.1:${backend.portalPort()}"))
        )
        return backend
    }

    /** Runs the main looper until the condition holds, failing after the timeout. */
    fun idleUntil(timeoutMs: Long = 30000, condition: () -> Boolean) {
        // The deadline is taken once. Each round runs everything queued on the main looper before
        // it tests the condition, so a condition of true means one full idle pass. The 20 ms sleep
        // leaves other threads time to post their results. With the default 30000 ms there are at
        // most about 1500 rounds before check throws IllegalStateException with "timed out".
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    /** Waits for the app to start an activity, and builds that activity from the intent. */
    fun <T : Activity> next(type: Class<T>, timeoutMs: Long = 30000): T = nextController(type, timeoutMs).get()

    /** As next, with the activity's controller, to drive its later lifecycle (pause, resume). */
    fun <T : Activity> nextController(type: Class<T>, timeoutMs: Long = 30000): ActivityController<T> {
        // nextStartedActivity removes the intent from the application's queue, so each call sees
        // the next activity started and never the same one twice.
        var intent: Intent? = null
        idleUntil(timeoutMs) {
            intent = shadowOf(AmaApplication.instance).nextStartedActivity
            intent != null
        }
        // Fails with the component actually started when it is not type. setup then takes the
        // activity through create, start and resume with the app's own intent and extras.
        check(intent!!.component!!.className == type.name) { "started ${intent!!.component}" }
        return Robolectric.buildActivity(type, intent).setup()
    }

    /**
     * Returns the last dialog created even after it is dismissed, so callers test isShowing where
     * that matters.
     */
    fun latestDialog(): Dialog? = ShadowDialog.getLatestDialog()

    fun dialogMessage(): String? =
        (latestDialog() as? AlertDialog)?.findViewById<android.widget.TextView>(android.R.id.message)?.text?.toString()

    /** Saves a PNG of the activity's window, with the dialog on top if one shows. */
    fun screenshot(activity: Activity, file: File) {
        // The window must be laid out, because Bitmap.createBitmap throws when the decor view's
        // width or height is zero.
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        root.draw(canvas)
        // The dialog's window is drawn centred on the root: with a 1080-pixel root and a 900-pixel
        // dialog, the canvas moves 90 pixels right.
        latestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { dialog: View ->
            canvas.translate((root.width - dialog.width) / 2f, (root.height - dialog.height) / 2f)
            dialog.draw(canvas)
        }
        // Creates the folder so that the default target/screenshot.png can be written. PNG is
        // lossless, so the quality of 100 has no effect.
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}

/** Robolectric has no Android Keystore: this one makes the app's AES keys and keeps them in memory. */
private object AndroidKeyStore : Provider("AndroidKeyStore", "1.0", "in-memory keys for the tests") {
    /**
     * Shared by every engine this provider makes, so a key outlives the KeyGenerator that made it.
     */
    private val secretKeys = HashMap<String, Key>()

    init {
        // Uses the provider's own name as its algorithm, so
        // KeyStore.getInstance("AndroidKeyStore") resolves to this engine. It holds secret-key
        // entries only: certificate queries answer null or false, and raw-byte entries and
        // engineStore throw.
        putService(object : Service(this, "KeyStore", name, "", null, null) {
            override fun newInstance(parameter: Any?) = object : KeyStoreSpi() {
                override fun engineLoad(stream: InputStream?, password: CharArray?) {}
                override fun engineGetKey(alias: String, password: CharArray?): Key? = secretKeys[alias]
                override fun engineContainsAlias(alias: String) = alias in secretKeys
                override fun engineIsKeyEntry(alias: String) = alias in secretKeys
                override fun engineAliases(): Enumeration<String> = Collections.enumeration(secretKeys.keys)
                override fun engineSize() = secretKeys.size
                override fun engineDeleteEntry(alias: String) { secretKeys.remove(alias) }
                override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) { secretKeys[alias] = key }
                override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) = throw UnsupportedOperationException()
                override fun engineSetCertificateEntry(alias: String, cert: Certificate) = throw UnsupportedOperationException()
                override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
                override fun engineGetCertificate(alias: String): Certificate? = null
                override fun engineGetCreationDate(alias: String): Date? = null
                override fun engineIsCertificateEntry(alias: String) = false
                override fun engineGetCertificateAlias(cert: Certificate): String? = null
                override fun engineStore(stream: OutputStream, password: CharArray?) = throw UnsupportedOperationException()
            }
        })
        // Answers KeyGenerator.getInstance("AES", "AndroidKeyStore"). Only an init with a
        // KeyGenParameterSpec works: any other spec fails the cast, and the other inits throw. The
        // alias from the last init names the key.
        putService(object : Service(this, "KeyGenerator", "AES", "", null, null) {
            override fun newInstance(parameter: Any?) = object : KeyGeneratorSpi() {
                private var alias = ""
                override fun engineInit(params: AlgorithmParameterSpec, random: SecureRandom?) { alias = (params as KeyGenParameterSpec).keystoreAlias }
                override fun engineInit(random: SecureRandom?) = throw UnsupportedOperationException()
                override fun engineInit(keysize: Int, random: SecureRandom?) = throw UnsupportedOperationException()
                // addProvider placed this provider last, so this unqualified getInstance gets an
                // earlier provider's AES generator rather than this engine.
                override fun engineGenerateKey(): SecretKey = KeyGenerator.getInstance("AES").generateKey().also { secretKeys[alias] = it }
            }
        })
    }
}
