// Stand-in for the Nimbus ad SDK (ad networks are not rebuilt here; see README): the change a
// demand provider asks for on a request.
package unnamed;

public final class SignalResult {
    public final TokenPayload user;

    public SignalResult(TokenPayload user) {
        this.user = user;
    }
}
