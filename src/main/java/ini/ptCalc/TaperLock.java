/*
 * Holds one bush's identifier and the smallest and largest shaft diameter it fits; the id starts
 * as an empty string and both bounds start as null.
 */
package ini.ptCalc;

/**
 * One TaperLocksFit row: the bush and the range of shaft diameters it takes.
 */
public class TaperLock {

	private String id = "";
	private Double fitMin;
	private Double fitMax;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Double getFitMin() {
		return fitMin;
	}

	public void setFitMin(Double fitMin) {
		this.fitMin = fitMin;
	}

	public Double getFitMax() {
		return fitMax;
	}

	public void setFitMax(Double fitMax) {
		this.fitMax = fitMax;
	}
}
