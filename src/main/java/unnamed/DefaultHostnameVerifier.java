/*
 * Single shared instance of a class that implements Conscrypt's hostname verifier interface
 * without declaring any methods.
 */
package unnamed;

import org.conscrypt.ConscryptHostnameVerifier;

public final class DefaultHostnameVerifier implements ConscryptHostnameVerifier {

    public static final DefaultHostnameVerifier INSTANCE = new DefaultHostnameVerifier();
}
