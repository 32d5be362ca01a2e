/*
 * Keyed byte generator: seed folds a password into three 32-bit state words through updateKeys,
 * and nextByte derives a byte from the third word.
 */
package unnamed;

public class Crc32PseudoRandom {
	public static final int[] crcTable = new int[256];
	static {
		for (int i = 0; i < crcTable.length; i++) {
			int temp = i;
			for (int j = 0; j < 8; j++)
				temp = (temp & 1) == 1 ? (temp >>> 1) ^ 0xedb88320 : temp >>> 1;
			crcTable[i] = temp;
		}
	}

	public final int[] state = new int[3];

	public void seed(char[] password) {
		state[0] = 0x12345678;
		state[1] = 0x23456789;
		state[2] = 0x34567890;
		// Only the low 8 bits of each char are mixed in.
		for (int i = 0; i < password.length; i++)
			updateKeys((byte) (password[i] & 0xff));
	}

	public void updateKeys(byte charAt) {
		state[0] = (state[0] >>> 8) ^ crcTable[(state[0] ^ charAt) & 0xff];
		state[1] += (state[0] & 0xff);
		state[1] = state[1] * 0x08088405 + 1;
		state[2] = (state[2] >>> 8) ^ crcTable[(state[2] ^ (byte) (state[1] >> 24)) & 0xff];
	}

	public byte nextByte() {
		// State is not changed here, so repeated calls return the same byte until updateKeys runs.
		int temp = state[2] | 2;
		return (byte) ((temp * (temp ^ 1)) >>> 8);
	}
}
