/*
 * Callback reporting either a failure with one string or a success with two strings.
 */
package unnamed;

public interface CredentialsRequestCallback {
    void onCredentialsRequestFailed(String str);

    void onCredentialsRequestSuccess(String str, String str2);
}
