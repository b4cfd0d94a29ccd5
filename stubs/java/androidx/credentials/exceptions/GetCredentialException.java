// Stand-in for androidx.credentials' GetCredentialException: a sign-in request that returned no credential.
package androidx.credentials.exceptions;

public class GetCredentialException extends Exception {
    public GetCredentialException(String errorMessage) {
        super(errorMessage);
    }
}
