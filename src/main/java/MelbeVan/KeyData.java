package MelbeVan;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;

/** An asymmetric key's parameters and the JCE keys built from them. */
abstract class KeyData {
    protected int keyType;
    public PublicKey jcePublicKey;
    public PrivateKey jcePrivateKey;

    /** The algorithm's key factory, from the named provider or the default ones when provider is null or empty. */
    protected KeyFactory getKeyFactory(String algorithm, String provider) throws GeneralSecurityException {
        return provider == null || provider.isEmpty() ? KeyFactory.getInstance(algorithm)
                : KeyFactory.getInstance(algorithm, provider);
    }

    public abstract int getKeySize();
}
