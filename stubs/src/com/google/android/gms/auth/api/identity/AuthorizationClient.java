// Stand-in for Play services' AuthorizationClient: answers with the result Identity holds, else fails.
package com.google.android.gms.auth.api.identity;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class AuthorizationClient
{
    public Task<AuthorizationResult> authorize( AuthorizationRequest request )
    {
        AuthorizationResult result = Identity.result;
        return result != null ? Tasks.forResult( result ) : Tasks.forException( new ApiException( new Status( CommonStatusCodes.SIGN_IN_REQUIRED ) ) );
    }

    /**
     * The intent is not read: Play services takes the result from it, and this stub takes it from
     * Identity.
     */
    public AuthorizationResult getAuthorizationResultFromIntent( Intent data ) throws ApiException
    {
        AuthorizationResult result = Identity.result;
        if ( result == null )
        {
            throw new ApiException( new Status( CommonStatusCodes.SIGN_IN_REQUIRED ) );
        }
        return result;
    }
}
