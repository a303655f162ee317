/*
 * Holds one caption and value pair as two strings, left and right, each set and read on its own
 * and null until set.
 */
package ini.ptCalc;

/**
 * One caption/value row of a product data table in the PDF report.
 */
public class DataTable {

	private String left;
	private String right;

	public String getLeft() {
		return left;
	}

	public void setLeft(String left) {
		this.left = left;
	}

	public String getRight() {
		return right;
	}

	public void setRight(String right) {
		this.right = right;
	}
}
