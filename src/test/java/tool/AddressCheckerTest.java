/*
 * Checks AddressChecker matching: no patterns rejects, a trailing-star pattern matches by prefix,
 * a plain address matches only whole, and a lone star accepts anything.
 */
package tool;

import static org.junit.Assert.*;

import org.junit.Test;

public class AddressCheckerTest {
	@Test
	public void patternsAreAllPrefixesOrWholeAddresses() {
		AddressChecker checker = new AddressChecker();
		assertFalse(checker.check("10.200.1.2"));
		checker.addCheckPoint("10.200.*");
		checker.addCheckPoint("192.168.1.5");
		assertTrue(checker.check("10.200.1.2"));
		assertFalse(checker.check("10.2.1.2"));
		assertTrue(checker.check("192.168.1.5"));
		assertFalse(checker.check("192.168.1.50"));
		checker.addCheckPoint("*");
		assertTrue(checker.check("127.0.0.1"));
		assertTrue(checker.check());
	}
}
