// Stand-in for androidx.credentials' CredentialManager (a sign-in service): the device has no account.
package androidx.credentials;

import android.content.Context;
import android.os.CancellationSignal;

import androidx.credentials.exceptions.GetCredentialException;

import java.util.concurrent.Executor;

/** Requests end in onError, unless a test's own call has placed a credential, which they then return. */
public final class CredentialManager {
    private static volatile Credential placedCredential;

    private CredentialManager() {
    }

    public static CredentialManager create(Context context) {
        return new CredentialManager();
    }

    /** For tests: the credential that the following requests return; null for none. */
    public static void placeCredential(Credential credential) {
        placedCredential = credential;
    }

    /**
     * The request and cancellation signal are ignored, unlike androidx, where cancelling stops the
     * request.
     */
    public void getCredentialAsync(Context context, GetCredentialRequest request, CancellationSignal cancellationSignal,
            Executor executor, CredentialManagerCallback<GetCredentialResponse, GetCredentialException> callback) {
        Credential credential = placedCredential;
        executor.execute(() -> {
            if (credential == null) {
                callback.onError(new GetCredentialException("No credentials available: this device has no account"));
            } else {
                callback.onResult(new GetCredentialResponse(credential));
            }
        });
    }
}
