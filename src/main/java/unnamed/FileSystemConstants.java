/*
 * Holds the JVM's path separator and default text encoding, read from system properties.
 */
package unnamed;

public interface FileSystemConstants {
	public static final String fileSeparator = System.getProperty("file.separator");
	public static final String fileEncoding = System.getProperty("file.encoding");
}
