/*
 * Binds the licensing service in package com.android.vending and manages license requests to it.
 * checkAccess builds a request with a random nonce, the package name and the version code, queues
 * it and binds. onServiceConnected drains the queue: it pairs each request with a
 * LicenseResultListener, passes the binder and each nonce with its listener to native startup
 * code, and tracks the request as active. removeRequest drops a finished request and unbinds when
 * none are left.
 */
package com.belrebex.framework;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.util.Log;

import com.belrebex.nativeframework.FeralGameActivityInterface;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.NullDeviceLimiter;
import com.google.android.vending.licensing.util.Base64;
import com.google.android.vending.licensing.util.Base64DecoderException;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashSet;
import java.util.LinkedList;

public final class LicenseServiceConnection implements ServiceConnection {
    /**
     * Shared by all instances; it supplies each request's nonce.
     */
    public static final SecureRandom random = new SecureRandom();

    public final Activity activity;
    public final AppRestarter host;

    public final LicensePolicy policy;
    public final PublicKey publicKey;
    public final String packageName;
    public final String versionCode;
    /**
     * Runs on its own thread, started in the constructor; listeners post their timeouts and
     * replies to it.
     */
    public final Handler handler;
    /**
     * Requests handed on after the connection and not yet removed; the set becoming empty triggers
     * the unbind.
     */
    public final HashSet activeRequests = new HashSet();
    /**
     * Requests waiting for onServiceConnected, taken in the order they were queued.
     */
    public final LinkedList queuedRequests = new LinkedList();

    public LicenseServiceConnection(Activity activity, AppRestarter host, LicensePolicy policy) {
        this.activity = activity;
        this.host = host;
        this.policy = policy;
        PublicKey key = null;

        // The key must be a Base64, X.509-encoded RSA public key. Bad text or a bad spec leaves
        // publicKey null, so every signed response then fails as an unusable key.
        try {
            byte[] decodedKey = Base64.decode("YOUR_BASE64_LICENSE_PUBLIC_KEY");
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            key = keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (NoSuchAlgorithmException e) {
            // A missing RSA algorithm is fatal, while key format problems are only logged.
            throw new RuntimeException(e);
        } catch (Base64DecoderException e) {
            Log.w("FeralJava", "Licence public key: " + e);
        } catch (InvalidKeySpecException e) {
            Log.w("FeralJava", "Licence public key: " + e);
        }

        this.publicKey = key;
        this.packageName = activity.getPackageName();
        String version = null;

        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(this.packageName, 0);
            version = String.valueOf(packageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package gives an empty version code instead of failing.
            version = "";
        }

        this.versionCode = version;
        HandlerThread thread = new HandlerThread("background thread");
        thread.start();
        this.handler = new Handler(thread.getLooper());
    }

    /**
     * Queues the request and binds the licensing service; onServiceConnected then hands it on. If
     * the service cannot be bound, the request is answered as a retry, as the policy decides.
     */
    public final synchronized void checkAccess(LicenseCheckerCallback callback) {
        AccessCallbackHolder request = new AccessCallbackHolder(this.policy, new NullDeviceLimiter(), callback, random.nextInt(), this.packageName, this.versionCode);
        Intent intent = new Intent("com.android.vending.licensing.ILicensingService").setPackage("com.android.vending");
        // The monitor is held across the bind and the offer, so onServiceConnected cannot drain
        // the queue between them.
        if (this.activity.bindService(intent, this, Context.BIND_AUTO_CREATE)) {
            this.queuedRequests.offer(request);
        } else {
            request.handleResponse(2584, null);
        }
    }

    /**
     * Static, but locks the given connection, as the synchronized instance methods do. Unbinding
     * releases the service once no request is active. unbindService throws
     * IllegalArgumentException when the connection is not bound, and that case is ignored.
     */
    public static void removeRequest(LicenseServiceConnection connection, AccessCallbackHolder request) {
        synchronized (connection) {
            connection.activeRequests.remove(request);

            if (connection.activeRequests.isEmpty()) {
                try {
                    connection.activity.unbindService(connection);
                } catch (IllegalArgumentException ignored) {
                }
            }
        }
    }

    @Override
    public final synchronized void onServiceConnected(ComponentName name, IBinder service) {
        ((GameActivity) this.host).getClass();
        FeralGameActivityInterface.nativeStartupState(31507L, service);

        AccessCallbackHolder request;

        // Each request leaves the queue once, and its listener starts its own timeout as it is
        // built.
        while ((request = (AccessCallbackHolder) this.queuedRequests.poll()) != null) {
            AppRestarter host = this.host;
            long requestId = request.nonce;
            LicenseResultListener listener = new LicenseResultListener(this, request);
            ((GameActivity) host).getClass();
            FeralGameActivityInterface.nativeStartupState(requestId, listener);
            this.activeRequests.add(request);
        }
    }

    /**
     * Does nothing, so queued and active requests are kept as they are.
     */
    @Override
    public final synchronized void onServiceDisconnected(ComponentName name) {
    }
}
