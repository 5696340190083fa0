/*
 * Backs the native credential interface for a GameActivity: it clears credential state, saves a
 * username and password, requests saved passwords, and starts Sign in with Google. Each call
 * builds an androidx credentials request and sends it, either through a provider chosen by
 * CredentialProviderLookup or through credentialClient. Results arrive on a CredentialCallback run
 * by the activity's main executor. createOrUpdateCredentials checks userCache first and skips a
 * save when the password's hash code is already stored for that username.
 */
package com.belrebex.framework

import android.content.pm.PackageManager
import android.os.Bundle

import collections.CollectionUtils
import collections.EmptyIdSet
import com.belrebex.nativeframework.FeralGoogleCredentialManagerInterface
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption
import androidx.core.content.ContextCompat
import androidx.credentials.exceptions.ClearCredentialProviderConfigurationException
import credentialerrors.CreateError
import androidx.credentials.ClearCredentialStateRequest
import androidx.credentials.GetCredentialRequest
import androidx.credentials.CreatePasswordRequest
import androidx.credentials.GetPasswordOption

import java.util.ArrayList
import java.util.HashMap
import java.util.Objects

import org.json.JSONException

class CredentialManagerImpl(@JvmField val activity: GameActivity) : FeralGoogleCredentialManagerInterface(0) {
    @JvmField
    val credentialClient = androidx.core.graphics.TaskRunner(activity)

    /**
     * Maps a username to a password hashCode. This class only reads it.
     */
    @JvmField
    val userCache = HashMap<String, Int>()

    @Throws(PackageManager.NameNotFoundException::class)
    override fun clearCredentialState() {
        val request = ClearCredentialStateRequest()
        val executor = ContextCompat.getMainExecutor(activity)
        val callback = CredentialCallback(3)
        val client = credentialClient
        val provider = androidx.emoji2.text.CredentialProviderLookup.getBestAvailableProvider(
            androidx.emoji2.text.CredentialProviderLookup(client.context as GameActivity, 1),
            "androidx.credentials.TYPE_CLEAR_CREDENTIAL_STATE"
        )
        // Without a provider the method returns quietly. The exception is built and turned into a
        // string but never thrown, and no callback runs.
        if (provider == null) {
            Objects.toString(ClearCredentialProviderConfigurationException())
            return
        }
        provider.onClearCredential(request, null, executor, callback)
    }

    @Throws(PackageManager.NameNotFoundException::class)
    override fun createOrUpdateCredentials(username: String, password: String) {
        // Don't double store the same credentials
        val cached = userCache[username]
        // The check compares hash codes. For example, a cached "abc".hashCode() of 96354 makes a
        // second save of "abc" for that user return here.
        if (cached != null && cached == password.hashCode()) {
            return
        }
        val request = CreatePasswordRequest(username, password)
        val executor = ContextCompat.getMainExecutor(activity)
        val callback = CredentialCallback(this, username, password)
        val client = credentialClient
        // The provider is chosen for this specific request. When there is none, the method returns
        // without a callback, as clearCredentialState does.
        val provider = androidx.emoji2.text.CredentialProviderLookup.getBestAvailableProvider(androidx.emoji2.text.CredentialProviderLookup(client.context as GameActivity, 1), request)
        if (provider == null) {
            Objects.toString(
                CreateError(
                    "createCredentialAsync no provider dependencies found - please ensure the desired provider dependencies are added",
                    4
                )
            )
            return
        }
        provider.onCreateCredential(activity, request, null, executor, callback)
    }

    override fun requestCredentials() {
        // Only a password option is requested.
        var requestOptions = ArrayList<Any>()

        val bundle = Bundle()
        val allowedUserIds = EmptyIdSet.INSTANCE
        // Both bundles carry the same empty allowed-user-ID list that is also passed to the option
        // directly.
        bundle.putStringArrayList("androidx.credentials.BUNDLE_KEY_ALLOWED_USER_IDS", ArrayList(allowedUserIds))
        val bundle1 = Bundle()
        bundle1.putStringArrayList("androidx.credentials.BUNDLE_KEY_ALLOWED_USER_IDS", ArrayList(allowedUserIds))
        requestOptions.add(GetPasswordOption(false, allowedUserIds, bundle, bundle1, 1000))

        val getCredRequest = GetCredentialRequest(CollectionUtils.toList(requestOptions))
        val handler = CredentialCallback(this)
        try {
            val client = credentialClient
            client.getCredentialAsync(activity, getCredRequest, ContextCompat.getMainExecutor(activity), handler)
        } catch (e: Exception) {
            e.toString()
            FeralGoogleCredentialManagerInterface.nativeCredentialsRequestCallback(false, null, null)
        }
    }

    @Throws(PackageManager.NameNotFoundException::class, JSONException::class)
    override fun signInWithGoogle() {
        if ("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com".isBlank()) {
            FeralGoogleCredentialManagerInterface.nativeSignInWithGoogleCallback(false, null)
            return
        }

        val googleIdOption = GetSignInWithGoogleOption.Builder("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com")
            .build()

        val requestOptions = ArrayList<Any>()
        requestOptions.add(googleIdOption)
        val openGoogleGetCredRequest = GetCredentialRequest(CollectionUtils.toList(requestOptions))

        // This method has no try block, so an exception from getCredentialAsync reaches the caller
        // instead of the native callback, unlike in requestCredentials.
        val callback = CredentialCallback(2)
        val executor = ContextCompat.getMainExecutor(activity)
        credentialClient.getCredentialAsync(activity, openGoogleGetCredRequest, executor, callback)
    }

}
