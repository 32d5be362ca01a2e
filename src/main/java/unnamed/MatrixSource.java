/*
 * Interface for a source of a name list and an integer grid, plus three string constants.
 */
package unnamed;

import java.util.List;

public interface MatrixSource {
    List<String> getNames();
    int[][] getGrid();

	String TEXT_ONE = StringUtils.concat(
        "");
	String TEXT_TWO = StringUtils.concat(
        "");
	String TEXT_THREE = StringUtils.concat(
        "");
}
