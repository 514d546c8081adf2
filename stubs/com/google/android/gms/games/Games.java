// Stand-in for Google Play Games (sign-in is a service not rebuilt here): a connected client gets
// a fresh one-time server auth code for the signed-in player.
package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.UUID;

public final class Games {
    public static final Api API = new Api("Games.API");

    public interface GetServerAuthCodeResult extends Result {
        String getCode();
    }

    public static PendingResult<GetServerAuthCodeResult> getGamesServerAuthCode(final GoogleApiClient client, final String serverClientId) {
        return new PendingResult<GetServerAuthCodeResult>() {
            @Override
            public GetServerAuthCodeResult await() {
                if (!client.isConnected()) {
                    throw new IllegalStateException("GoogleApiClient is not connected yet.");
                }
                // The serverClientId is ignored and the code is random, so unlike a Play Games
                // code no server can exchange it.
                final String code = "4/" + UUID.randomUUID().toString().replace("-", "");
                return new GetServerAuthCodeResult() {
                    @Override
                    public Status getStatus() {
                        return new Status(true);
                    }

                    @Override
                    public String getCode() {
                        return code;
                    }
                };
            }
        };
    }
}
