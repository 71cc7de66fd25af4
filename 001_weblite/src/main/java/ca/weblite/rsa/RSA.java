package ca.weblite.rsa;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

/**
 * An RSA key pair with a fresh modulus.  Strings are encrypted as the
 * decimal value of (UTF-8 bytes)^e mod n.
 */
public class RSA {
    private final BigInteger n;
    private final BigInteger e = BigInteger.valueOf(65537);
    
    /**
     * Generates a new key.
     * @param bits The size of the modulus in bits.
     */
    public RSA(int bits){
        SecureRandom random = new SecureRandom();
        BigInteger p, q, phi;
        do {
            p = BigInteger.probablePrime(bits/2, random);
            q = BigInteger.probablePrime(bits-bits/2, random);
            phi = p.subtract(BigInteger.ONE).multiply(q.subtract(BigInteger.ONE));
        } while ( !phi.gcd(e).equals(BigInteger.ONE) );
        n = p.multiply(q);
    }
    
    /**
     * Encrypts a string with the public key.
     * @param message The message.  Its UTF-8 bytes must be shorter than the modulus.
     * @return The cipher as a decimal number.
     */
    public String encrypt(String message){
        return new BigInteger(1, message.getBytes(StandardCharsets.UTF_8)).modPow(e, n).toString();
    }
    
    /**
     * @return The modulus.
     */
    public BigInteger getN(){
        return n;
    }
    
    /**
     * @return The public exponent.
     */
    public BigInteger getE(){
        return e;
    }
}
