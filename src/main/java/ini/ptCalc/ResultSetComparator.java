/*
 * Orders ResultSet objects by ascending price, and equal prices compare as 0.
 */
package ini.ptCalc;

import java.util.Comparator;

public class ResultSetComparator implements Comparator<ResultSet> {

	@Override
	public int compare(ResultSet object1, ResultSet object2){
		if (object1.getPrice() < object2.getPrice()) return -1;
		else if (object1.getPrice().doubleValue() == object2.getPrice().doubleValue()) return 0;
		else return 1;
	}
}
