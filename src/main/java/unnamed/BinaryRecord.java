/*
 * Holds a name, a byte array and a size as given.
 */
package unnamed;

public class BinaryRecord {
	public String name;
	public byte[] data;
	public int size;

	public BinaryRecord(String name, String key, byte[] data, int size){
		this.name = name;
		this.data = data;
		this.size = size;
	}
}
