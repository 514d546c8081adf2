/*
 * Obtains a Play Games server auth code, and also offers account selection and permission helpers.
 * The public getToken and refreshToken methods start a worker thread. That thread builds a fresh
 * GoogleApiClient and polls it for up to about five seconds until it connects. It then posts to a
 * Handler, which runs the client-based getToken on that Handler's thread. getToken blocks on the
 * auth-code request in yet another thread and posts every listener callback back through the
 * Handler. Each public entry point creates its Handler on the calling thread, so that thread needs
 * a Looper. Wrapper listeners disconnect the client, or unregister result listeners, on terminal
 * callbacks. No mutable state is shared between calls.
 */
package com.cydero.googleauth;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Patterns;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.cydero.OnActivityResultListener;
import com.cydero.OnActivityResultObservable;
import com.cydero.OnRequestPermissionResultListener;
import com.cydero.OnRequestPermissionResultObservable;

import java.util.regex.Pattern;

public class GoogleAuthHelper {
    /**
     * Request code for the GET_ACCOUNTS prompt. The permission listener ignores results carrying
     * any other code.
     */
    public static final int GET_ACCOUNTS_REQUEST_CODE = 666;

    /**
     * Server client ID sent with the auth-code request.
     */
    private static final String SERVER_CLIENT_ID = "YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com";

    public static Account choosePrimaryAccount(final Account[] accounts) {
        final int size = accounts.length;
        if (size == 0) return null;

        Account primary = null;
        final Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        for (Account account : accounts) {
            // Names that aren't email addresses are skipped entirely and never become the
            // fallback.
            if (emailPattern.matcher(account.name).matches()) {
                if (primary == null) {
                    primary = account;
                }

                final String email = account.name;

                String[] parts = email.split("@");
                if (parts.length <= 1) continue;

                // split takes a regex, so the dot is quoted; a bare "." would match every
                // character.
                String[] subdomains = parts[1].split(Pattern.quote("."));
                if (subdomains.length <= 0) continue;

                String domain = subdomains[0].toLowerCase();
                if (Constants.DOMAIN_EMAILS_SET.contains(domain)) {
                    return account;
                }
            }
        }

        return primary;
    }

    /**
     * Requires a client that is already connected; getTokenSynchronous ensures this before
     * doGetToken calls here. The blocking await runs on a new thread. Every callback is posted to
     * a Handler bound to the thread that called this method.
     */
    public static void getToken(final Activity activity, final GoogleApiClient client,
                                final TokenListener listener, final boolean isRefresh) {
        final Handler handler = new Handler();
        (new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    // notify of Google Auth Started
                    if (listener != null) handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onGoogleAuthStarted();
                        }
                    });

                    // await blocks until the request completes, which is why this runs on its own
                    // thread.
                    final Games.GetServerAuthCodeResult result =
                            Games.getGamesServerAuthCode(client, SERVER_CLIENT_ID).await();
                    if (!result.getStatus().isSuccess()) {
                        if (listener != null) handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFailure();
                            }
                        });
                        return;
                    }
                    String authCode = result.getCode();

                    if (listener != null) handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The same auth code is requested either way; isRefresh only picks
                            // which callback receives it.
                            if (isRefresh) {
                                listener.onRefreshToken(authCode);
                            } else {
                                listener.onToken(authCode);
                            }
                        }
                    });
                } catch (Exception e) {
                    // Any exception, including a failed await, is reported only
                    // as onFailure.
                    if (listener != null) handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure();
                        }
                    });
                }
            }
        })).start();
    }

    /**
     * Returns at once. Connecting and fetching happen off the calling thread, and the result
     * arrives as onToken or onFailure on this thread's Looper.
     */
    public static <T extends Activity & OnRequestPermissionResultObservable> void getToken(final T activity, final TokenListener listener) {
        final Handler handler = new Handler();
        (new Thread(new Runnable() {
            @Override
            public void run() {
                GoogleAuthHelper.getTokenSynchronous(activity, listener, handler, false);
            }
        })).start();
    }

    /**
     * Same flow as getToken, but a successful code is delivered through onRefreshToken.
     */
    public static <T extends Activity & OnRequestPermissionResultObservable> void refreshToken(final T activity, final TokenListener listener) {
        final Handler handler = new Handler();
        (new Thread(new Runnable() {
            @Override
            public void run() {
                GoogleAuthHelper.getTokenSynchronous(activity, listener, handler, true);
            }
        })).start();
    }

    /**
     * Blocks its thread, checking about once a second for up to five sleeps. For example, a
     * connection that completes after 2.3 s passes the check after three sleeps. A client still
     * unconnected after five sleeps is disconnected and reported as onFailure.
     */
    private static <T extends Activity & OnRequestPermissionResultObservable> void getTokenSynchronous(final T activity, final TokenListener listener, final Handler handler, final boolean isRefresh) {
        final Context applicationContext = activity.getApplicationContext();
        // A new client is built for every call; the disconnecting listener in doGetToken
        // disconnects it once the flow ends.
        final GoogleApiClient client = new GoogleApiClient.Builder(applicationContext)
                .addApi(Games.API)
                .build();
        // connect is asynchronous, hence the polling loop that follows.
        client.connect();

        // Defer the actual auth sign-in til connected or max timeout is reached.
        final int retryCount = 5;
        int counter = 0;
        while (!client.isConnected() && counter < retryCount) {
            SystemClock.sleep(1000); // milliseconds
            ++counter;
        }

        // Report failure if connect failed or timeout reached and still not connected
        if (!client.isConnected()) {
            client.disconnect();
            if (listener != null) handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure();
                }
            });
            return;
        }

        (new Thread(new Runnable() {
            @Override
            public void run() {
                doGetToken(activity, client, listener, handler, isRefresh);
            }
        })).start();
    }

    /**
     * Checks or requests GET_ACCOUNTS off the calling thread, then posts onSuccess or onFailure
     * back to the calling thread's Looper.
     */
    public static <T extends Activity & OnRequestPermissionResultObservable> void getAccountPermission(final T activity,
            final PermissionListener listener) {
        final Handler handler = new Handler();
        (new Thread(new Runnable() {
            @Override
            public void run() {
                GoogleAuthHelper.getAccountPermissionSync(activity, listener, handler);
            }
        })).start();
    }

    private static <T extends Activity & OnRequestPermissionResultObservable> void getAccountPermissionSync(
            final T activity, final PermissionListener listener, final Handler handler) {
        final Context applicationContext = activity.getApplicationContext();

        // If the permission is already granted, the success runnable runs immediately on this
        // worker thread and posts to the handler.
        requirePermission(Manifest.permission.GET_ACCOUNTS, GET_ACCOUNTS_REQUEST_CODE, activity, applicationContext,
            new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess();
                        }
                    });
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure();
                        }
                    });
                }
            }
        });
    }

    /**
     * Wraps the listener so that onToken, onRefreshToken and onFailure first disconnect the
     * client; the other callbacks pass straight through. It then starts the fetch from the
     * handler's thread.
     */
    private static void doGetToken(final Activity activity, final GoogleApiClient client, final TokenListener listener, final Handler handler, final boolean isRefresh) {
        final TokenListener disconnectingListener = new TokenListener() {
            @Override
            public void onGoogleAuthStarted() {
                if (listener != null) listener.onGoogleAuthStarted();
            }

            @Override
            public void onToken(String token) {
                client.disconnect();
                if (listener != null) listener.onToken(token);
            }

            @Override
            public void onRefreshToken(String token) {
                client.disconnect();
                if (listener != null) listener.onRefreshToken(token);
            }

            @Override
            public void onEmail(String email) {
                if (listener != null) listener.onEmail(email);
            }

            @Override
            public void onAccountPickerShown() {
                if (listener != null) listener.onAccountPickerShown();
            }

            @Override
            public void onFailure() {
                client.disconnect();
                if (listener != null) listener.onFailure();
            }
        };
        // Posting makes getToken create its own Handler on the same Looper, so callbacks keep
        // arriving on the original caller's thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                GoogleAuthHelper.getToken(activity, client, disconnectingListener, isRefresh);
            }
        });
    }

    /**
     * Registers a one-shot listener before requesting, so the answer can't be missed. Success
     * requires requestedPermission to appear in the result with a granted status. Empty arrays, as
     * with a cancelled dialog, end in onFailure.
     */
    private static <T extends Activity & OnRequestPermissionResultObservable> void requirePermission(
            final String requestedPermission, final int requestCode, final T activity, final Context context,
            final Runnable onPermissionGranted, final Runnable onFailure) {
        if (ContextCompat.checkSelfPermission(context, requestedPermission) !=
                PackageManager.PERMISSION_GRANTED) {

            OnRequestPermissionResultListener listener = new OnRequestPermissionResultListener() {
                @Override
                public void onRequestPermissionResult(int receivedRequestCode, String[] permissions, int[] permissionResults) {
                    // Results for other request codes are left alone, and this listener stays
                    // registered until its own code arrives.
                    if (receivedRequestCode != requestCode) return;

                    // Unregistering before running either callback means a later request registers
                    // a fresh listener without duplicates.
                    activity.unregisterOnRequestPermissionsResultListener(this);

                    // permissions[i] pairs with permissionResults[i].
                    for (int i = 0; i < permissions.length; i++) {
                        String permission = permissions[i];
                        boolean isGranted = (permissionResults[i] == PackageManager.PERMISSION_GRANTED);
                        if (permission.equals(requestedPermission)) {
                            if (isGranted) {  // Also check the user granted permission here
                                onPermissionGranted.run();
                                return;
                            }
                        }
                    }
                    onFailure.run();
                }
            };

            activity.registerOnRequestPermissionsResultListener(listener);
            ActivityCompat.requestPermissions(activity,
                    new String[]{requestedPermission},
                    requestCode);
        } else {
            onPermissionGranted.run();
        }
    }

    /**
     * RESULT_OK results are routed by request code to resultListener, and unknown codes are
     * ignored. Any other result code reports onFailure to tokenListener whatever the request code.
     * resultListener has no null check, so it must be non-null for the three known codes.
     */
    private static OnActivityResultListener createOnActivityResultListener(final TokenListener tokenListener,
                                                                           final ResultListener resultListener) {
        OnActivityResultListener onActivityResultListener = new OnActivityResultListener() {
            @Override
            public void onActivityResult(final int requestCode, final int resultCode, final Intent resultIntent) {
                if (resultCode == Activity.RESULT_OK) {
                    switch (requestCode) {
                        case Constants.USER_RECOVERABLE_AUTH:
                            resultListener.onAuthRecover();
                            break;
                        case Constants.ACCOUNT_PICKER:
                            // getStringExtra returns null when the picker result lacks the
                            // account-name extra.
                            String accountName = resultIntent.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                            resultListener.onEmailSelected(accountName);
                            break;
                        case Constants.GOOGLE_PLAY_SERVICES_USER_RECOVERABLE:
                            resultListener.onGooglePlayRecover();
                            break;
                        default:
                            break;
                    }
                } else {
                    if (tokenListener != null) tokenListener.onFailure();
                }
            }
        };
        return onActivityResultListener;
    }

    /**
     * Launches a picker limited to "com.google" accounts, whose result returns with
     * ACCOUNT_PICKER. A recoverable Play Services problem shows an error dialog instead, answered
     * with GOOGLE_PLAY_SERVICES_USER_RECOVERABLE. Any other status does nothing and triggers no
     * callback.
     */
    private static void chooseAccount(final Activity activity) {
        int googlePlayCheck = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        if (googlePlayCheck == ConnectionResult.SUCCESS) {
            Intent intent = AccountPicker.newChooseAccountIntent(null, null, new String[] {"com.google"},
                    false, null, null, null, null);
            activity.startActivityForResult(intent, Constants.ACCOUNT_PICKER);
        }
        else if (GooglePlayServicesUtil.isUserRecoverableError(googlePlayCheck)) {
            Dialog dialog = GooglePlayServicesUtil.getErrorDialog(googlePlayCheck, activity,
                    Constants.GOOGLE_PLAY_SERVICES_USER_RECOVERABLE);
            dialog.show();
        }
    }

    /**
     * Keeps onActivityResultListener registered on the activity until a terminal callback
     * (onToken, onRefreshToken or onFailure) arrives. It removes the listener before forwarding,
     * and passes the other callbacks through unchanged.
     */
    private static <T extends Activity & OnActivityResultObservable> TokenListener wrapListener(final T activity, final TokenListener listener, final OnActivityResultListener onActivityResultListener) {
        return new TokenListener() {
            @Override
            public void onAccountPickerShown() {
                if (listener != null) {
                    listener.onAccountPickerShown();
                }
            }

            @Override
            public void onEmail(String email) {
                if (listener != null) {
                    listener.onEmail(email);
                }
            }

            @Override
            public void onGoogleAuthStarted() {
                if (listener != null) {
                    listener.onGoogleAuthStarted();
                }
            }

            @Override
            public void onToken(String token) {
                activity.unregisterOnActivityResultListener(onActivityResultListener);
                if (listener != null) {
                    listener.onToken(token);
                }
            }

            @Override
            public void onRefreshToken(String token) {
                activity.unregisterOnActivityResultListener(onActivityResultListener);
                if (listener != null) {
                    listener.onRefreshToken(token);
                }
            }

            @Override
            public void onFailure() {
                activity.unregisterOnActivityResultListener(onActivityResultListener);
                if (listener != null) {
                    listener.onFailure();
                }
            }
        };
    }

    /**
     * onToken, onRefreshToken and onFailure are the terminal callbacks on which the wrappers above
     * clean up. The other three are progress notices.
     */
    public interface TokenListener {
        void onGoogleAuthStarted();
        void onToken(String token);
        void onRefreshToken(String token);
        void onEmail(String email);
        void onAccountPickerShown();
        void onFailure();
    }

    /**
     * Outcome of a permission request, posted to the caller's Looper.
     */
    public interface PermissionListener {
        void onSuccess();

        void onFailure();
    }

    /**
     * Receives RESULT_OK activity results, already sorted by request code.
     */
    public interface ResultListener {
        void onAuthRecover();

        void onGooglePlayRecover();

        void onEmailSelected(String accountName);
    }
}
