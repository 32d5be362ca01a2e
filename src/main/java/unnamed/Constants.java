/*
 * Shared constants interface extending MatrixSource, holding one Base64-decoded string.
 */
package unnamed;

public interface Constants extends MatrixSource {

    String EMPTY_KEY = StringUtils.decodeBase64("");
}
