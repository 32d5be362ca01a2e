/*
 * Derives key bytes from a password in the PBKDF2 manner, with keyParams giving the MAC name, the
 * salt in data and the iteration count in size; the password chars, one byte each, key the MAC.
 * The MAC calculator is built on the first call and kept.
 */
package unnamed;

public class Pbkdf2Generator {
	public BinaryRecord keyParams;
	public MacCalculator prf;
	
	public Pbkdf2Generator(BinaryRecord keyParams) {
		this.keyParams = keyParams;
		this.prf = null;
	}
	
	public byte[] deriveKey(final char[] password, int keyLen) {
		if(password == null)
			throw new NullPointerException();
		byte[] passwordOctets = new byte[password.length];
		for(int i = 0; i < password.length; ++i)
			passwordOctets[i] = (byte)password[i];
		if(prf == null)
			prf = new MacCalculator(keyParams.name);
		prf.setKey(passwordOctets);
		// A length of 0 asks for exactly one MAC output's worth of key.
		if(keyLen == 0)
			keyLen = prf.macLength;
		
		BinaryRecord pbkdfp = keyParams;
		byte[] salt = pbkdfp.data;
		int iterationCount = pbkdfp.size;
		
		byte[] saltOctets = salt == null? new byte[0] : salt;
		byte[] digestValue;
		int step, macLen = prf.macLength;
		boolean hasPartialStep = keyLen % macLen > 0;
		// Rounds up to whole blocks. Example: macLen 20 and keyLen 50 give 3 blocks and 60 bytes,
		// and the final copy trims to 50; keyLen 40 gives 2 blocks and no trim.
		int stepCount = keyLen / macLen + (hasPartialStep? 1 : 0);
		
		int maxKeyLen = stepCount * macLen;
		byte[] resultOctets = new byte[maxKeyLen];
		final byte[] address = new byte[4];
		
		// Each block XORs the chained MACs of salt || big-endian block index
		for(step = 1; step <= stepCount; step++) {
			digestValue = new byte[prf.macLength];
			// Writes step as a 4-byte big-endian index, so block 1 is 0,0,0,1.
			address[0] = (byte)(step/(1 << 24));
			address[1] = (byte)(step/(1 << 16));
			address[2] = (byte)(step/(1 << 8));
			address[3] = (byte)step;
			
			byte[] mac = new byte[saltOctets.length + 4];
			System.arraycopy(saltOctets, 0, mac, 0, saltOctets.length);
			System.arraycopy(address, 0, mac, saltOctets.length, 4);
			
			// Each round MACs the previous round's output, starting from salt plus index, and XORs
			// it into the block.
			for(int iter = 0; iter < iterationCount; iter++) {
				mac = prf.mac.doFinal(mac);
				for(int i = 0; i < digestValue.length; i++)
					digestValue[i] ^= mac[i];
			}
			System.arraycopy(digestValue, 0, resultOctets, (step-1)*macLen, macLen);
		}
		int partialStepKeyLen = keyLen - (stepCount-1) * macLen;
		
		if(partialStepKeyLen < macLen) {
			byte[] resizedDK = new byte[keyLen];
			System.arraycopy(resultOctets, 0, resizedDK, 0, keyLen);
			resultOctets = resizedDK;
		}
		return resultOctets;
	}
}
