// Stand-in for androidx.credentials' CredentialManagerCallback: a request's result or error.
package androidx.credentials;

public interface CredentialManagerCallback<R, E> {
    void onResult(R result);

    void onError(E e);
}
