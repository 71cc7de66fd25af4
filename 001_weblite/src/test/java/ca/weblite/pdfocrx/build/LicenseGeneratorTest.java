/*
 * Runs LicenseGenerator on a properties file that already holds a version entry, then reloads the
 * file. It checks that the existing entry survives and that jsmid holds the edition name's UTF-8
 * bytes raised to jseid modulo jsnid, the textbook RSA encryption form, with a modulus of about
 * 4096 bits.
 */
package ca.weblite.pdfocrx.build;

import static org.junit.Assert.assertEquals;

import ca.weblite.pdfocrx.app.License;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.junit.Test;

public class LicenseGeneratorTest {

    @Test
    public void installLicenseWritesTheLicenceEncryptedWithTheWrittenKey() throws IOException {
        File f = File.createTempFile("license", ".properties");
        f.deleteOnExit();
        Properties before = new Properties();
        before.setProperty("APP_VERSION_NUMBER", "1.0");
        try (FileOutputStream fos = new FileOutputStream(f)) {
            before.store(fos, null);
        }

        new LicenseGenerator().installLicense(f, License.ENTERPRISE_EDITION);

        Properties props = new Properties();
        try (FileInputStream fis = new FileInputStream(f)) {
            props.load(fis);
        }
        assertEquals("1.0", props.getProperty("APP_VERSION_NUMBER"));
        BigInteger n = new BigInteger(props.getProperty("jsnid"));
        BigInteger e = new BigInteger(props.getProperty("jseid"));
        // The signum 1 makes the name's bytes read as a positive big-endian number, as modPow
        // needs.
        BigInteger m = new BigInteger(1, "ENTERPRISE_EDITION".getBytes(StandardCharsets.UTF_8));
        assertEquals(m.modPow(e, n).toString(), props.getProperty("jsmid"));
        // The double overload with delta 1 accepts a bit length from 4095 to 4097.
        assertEquals(4096, n.bitLength(), 1);
    }
}
