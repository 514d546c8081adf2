// Stand-in for the Nimbus ad SDK (ad networks are not rebuilt here; see README): the user
// extension that carries a demand provider's token.
package unnamed;

public final class TokenPayload {
    public final String token;

    /** Only the token is kept: the other user fields, and the mask of the arguments left at their
     *  defaults, are not read. */
    public TokenPayload(Object field1, Object field2, String token, Object field4, Object field5, int defaults) {
        this.token = token;
    }
}
