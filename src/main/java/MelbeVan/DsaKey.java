/*
 * Holds DSA key parameters as big integers and turns them into platform key objects through a key
 * factory. Callers set the public fields, then call buildKeys. It requires the domain values p, q
 * and g, plus at least one of the public and private values, and derives the public value from the
 * private one when needed. It stores whichever keys it can build, and any factory failure becomes
 * an SqlException with code 280.
 */
package MelbeVan;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;

/**
 * Contains DSA-specific items.
 */
class DsaKey extends KeyData {

    public BigInteger privateKey = null;
    public BigInteger prime = null;
    public BigInteger subprime = null;
    public BigInteger generator = null;
    public BigInteger publicKey = null;

    public DsaKey(){
        keyType = 2;
    }

    public void buildKeys(String provider) {
        if(prime == null || subprime == null || generator == null){
            throw new SqlException(280, "DSA key data is missing one or more parameters.");
        }

        if(publicKey == null && privateKey == null){
            throw new SqlException(280, "DSA key data contained no public or private values.");
        }
        if(publicKey == null){
            // The public value is derived as y = g^x mod p; for example g=2, x=3, p=11 gives 8 mod
            // 11 = 8.
            publicKey = generator.modPow(privateKey, prime);
        }

        try{
            KeyFactory factory = getKeyFactory("DSA", provider);
            
            
            // After the derivation above, publicKey is non-null here, so a public key is built in
            // every case that reaches this point.
            if(publicKey != null){
                jcePublicKey = factory.generatePublic(new DSAPublicKeySpec(publicKey, prime, subprime, generator));
            }
            
            if(privateKey != null){
                jcePrivateKey = factory.generatePrivate(new DSAPrivateKeySpec(privateKey, prime, subprime, generator));
            }
        }
        catch(Exception e){
            throw new SqlException(280, "Could not validate DSA key data.");
        }
    }

    @Override
    public int getKeySize(){
        // The size is the bit length of p, for example 1024 for a 1024-bit prime, and 0 when p has
        // not been set.
        return prime != null ? prime.bitLength() : 0;
    }

}
