/*
 * Runnable with three jobs, fixed by the constructor used. Kind 0 updates the texts of an active
 * dialog found by id, and kind 2 forwards its fields to Uploader.i. Kind 1 checks a licence
 * response, but only while the listener's request is still active. It cancels the request's
 * timeout and verifies the SHA1withRSA signature with the connection's public key. It then parses
 * the data and compares it with the request before any handleResponse. Except for rethrown
 * algorithm or signature errors, each outcome removes the request from the connection.
 */
package com.belrebex.framework;

import android.text.TextUtils;

import com.belrebex.framework.fragments.ActiveDialog;
import com.belrebex.framework.fragments.AlertDialogFragment;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.ResponseData;
import com.google.android.vending.licensing.util.Base64;
import com.google.android.vending.licensing.util.Base64DecoderException;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;

// Runs one of: a dialog text update, a license response check, or an uploader step.
public final class TaskRunnable2 implements Runnable
{
    /**
     * The meaning of code depends on kind: dialog id for kind 0, response code for kind 1, attempt
     * number for kind 2.
     */
    public final int kind; //Type of operation to perform
    public final int code;
    public final Object first;
    public final Object second;
    public final Object third;

    public TaskRunnable2(int code, String title, String message, String explanatoryMessage)
    {
        this.kind = 0;
        this.code = code;
        this.first = title;
        this.second = message;
        this.third = explanatoryMessage;
    }

    /**
     * The listener is stored in third, signedData in first and signature in second.
     */
    public TaskRunnable2(LicenseResultListener listener, int code, String signedData, String signature)
    {
        kind = 1;
        this.third = listener;
        this.code = code;
        this.first = signedData;
        this.second = signature;
    }

    public TaskRunnable2(Uploader uploader, TransportContext transportContext, int attemptNumber, Runnable callback)
    {
        this.kind = 2;
        this.first = uploader;
        this.second = transportContext;
        this.code = attemptNumber;
        this.third = callback;
    }

    @Override
    public final void run()
    {
        switch (kind)
        {
            case 0:
            {
                String title = (String)first;
                String message = (String)second;
                String explanatoryMessage = (String)third;

                ActiveDialog activeDialog = ActiveDialog.getDialogByID(this.code);
                AlertDialogFragment fragment = (AlertDialogFragment)activeDialog;
                // A failed lookup is ignored; each text is set only when non-null, so a null
                // argument keeps the current text.
                if (activeDialog != null)
                {
                    if (title != null)
                    {
                        fragment.setTitle(title);
                    }
                    if (message != null)
                    {
                        fragment.setMessage(message);
                    }
                    if (explanatoryMessage != null)
                    {
                        fragment.setExplanation(explanatoryMessage);
                    }
                }
                break;
            }

            case 1:
            {
                LicenseResultListener listener = (LicenseResultListener) third;
                String signedData = (String) first;
                String signature = (String) second;
                LicenseServiceConnection serviceConnection = listener.owner;
                // A response for a request no longer in activeRequests is dropped without any
                // callback.
                if (serviceConnection.activeRequests.contains(listener.request))
                {
                    // The timeout task is removed first so it cannot also fire for a request being
                    // answered now.
                    serviceConnection.handler.removeCallbacks(listener.timeoutTask);
                    AccessCallbackHolder request = listener.request;
                    PublicKey publicKey = serviceConnection.publicKey;
                    int responseCode = this.code;
                    LicenseCheckerCallback callback = request.callback;
                    // Only codes 0, 1 and 2 are checked against the signature; other codes are
                    // mapped directly below.
                    if (responseCode == 0 || responseCode == 1 || responseCode == 2)
                    {
                        try
                        {
                            if (TextUtils.isEmpty(signedData))
                            {
                                request.handleInvalidResponse();
                                LicenseServiceConnection.removeRequest(serviceConnection, listener.request);
                                break;
                            }
                            Signature verifier = Signature.getInstance("SHA1withRSA");
                            if (publicKey == null)
                            {
                                // A missing key goes to the InvalidKeyException handler, which
                                // reports applicationError(5) instead of an invalid response.
                                throw new InvalidKeyException("No licence public key");
                            }
                            verifier.initVerify(publicKey);
                            verifier.update(signedData.getBytes());
                            // The signature is Base64 text; a decoding failure is treated like a
                            // bad signature.
                            if (!verifier.verify(Base64.decode(signature)))
                            {
                                request.handleInvalidResponse();
                                LicenseServiceConnection.removeRequest(serviceConnection, listener.request);
                                break;
                            }
                        }
                        catch (NoSuchAlgorithmException | SignatureException ex)
                        {
                            // These are rethrown unchecked and do not remove the request.
                            throw new RuntimeException(ex);
                        }
                        catch (InvalidKeyException ikex)
                        {
                            callback.applicationError(5);
                            LicenseServiceConnection.removeRequest(serviceConnection, listener.request);
                            break;
                        }
                        catch (Base64DecoderException ex)
                        {
                            request.handleInvalidResponse();
                            LicenseServiceConnection.removeRequest(serviceConnection, listener.request);
                            break;
                        }

                        ResponseData responseData = null;
                        try
                        {
                            // Malformed signed data makes parse throw IllegalArgumentException,
                            // which counts as invalid.
                            responseData = ResponseData.parse(signedData);
                        }
                        catch (IllegalArgumentException ex)
                        {
                            request.handleInvalidResponse();
                            LicenseServiceConnection.removeRequest(serviceConnection, listener.request);
                            break;
                        }

                        // The parsed response code must equal the code this runnable received.
                        // Then nonce, package name and version code must each match the request;
                        // the first mismatch ends with handleInvalidResponse.
                        if (responseData.responseCode != responseCode)
                        {
                            request.handleInvalidResponse();
                            LicenseServiceConnection.removeRequest(serviceConnection, listener.request);
                            break;
                        }
                        if (responseData.nonce != request.nonce)
                        {
                            request.handleInvalidResponse();
                            LicenseServiceConnection.removeRequest(serviceConnection, listener.request);
                            break;
                        }
                        if (!responseData.packageName.equals(request.packageName))
                        {
                            request.handleInvalidResponse();
                            LicenseServiceConnection.removeRequest(serviceConnection, listener.request);
                            break;
                        }
                        if (!responseData.versionCode.equals(request.versionCode))
                        {
                            request.handleInvalidResponse();
                            LicenseServiceConnection.removeRequest(serviceConnection, listener.request);
                            break;
                        }

                        String userId = responseData.userId;
                        // The user id must be non-empty before it reaches deviceLimiter.
                        if (TextUtils.isEmpty(userId))
                        {
                            request.handleInvalidResponse();
                            LicenseServiceConnection.removeRequest(serviceConnection, listener.request);
                            break;
                        }
                        // Codes 0 and 2 both let deviceLimiter decide from the user id; code 1
                        // passes the fixed value 8119.
                        if (responseCode == 0)
                        {
                            request.handleResponse(request.deviceLimiter.isDeviceAllowed(userId), responseData);
                        }
                        else if (responseCode == 1)
                        {
                            request.handleResponse(8119, responseData);
                        }
                        else if (responseCode == 2)
                        {
                            request.handleResponse(request.deviceLimiter.isDeviceAllowed(userId), responseData);
                        }
                    }
                    else
                    {
                        // Codes 3, 258 and 259 become applicationError with 3, 1 and 2. Codes 4, 5
                        // and 257 all pass 2584 with no response data, and any other code is
                        // invalid.
                        if (responseCode == 3)
                        {
                            callback.applicationError(3);
                        }
                        else if (responseCode == 4)
                        {
                            request.handleResponse(2584, null);
                        }
                        else if (responseCode == 5)
                        {
                            request.handleResponse(2584, null);
                        }
                        else switch (responseCode)
                        {
                            case 257:
                                request.handleResponse(2584, null);
                                break;
                            case 258:
                                callback.applicationError(1);
                                break;
                            case 259:
                                callback.applicationError(2);
                                break;
                            default:
                                request.handleInvalidResponse();
                                break;
                        }
                    }
                    // Reached after each handleResponse or applicationError above, so those
                    // outcomes also retire the request.
                    LicenseServiceConnection.removeRequest(serviceConnection, listener.request);
                }
                break;
            }

            default:
            {
                Uploader uploader = (Uploader) first;
                TransportContext transportContext = (TransportContext) second;
                Runnable callback = (Runnable) third;
                // The fields go through unchanged, with code as the attempt number.
                Uploader.i(uploader, transportContext, this.code, callback);
                break;
            }
        }
    }

}
