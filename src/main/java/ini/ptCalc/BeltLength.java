/*
 * Plain data holder for one belt-length record: int id and belt_id, two boxed Double lengths that
 * stay null until set, and Dsgn and price kept as Strings, each with a getter and a setter that do
 * no checking.
 */
package ini.ptCalc;

public class BeltLength {
	private int id;
	private int belt_id;
	/**
	 * The field shares its name with the class, which Java allows because field and type names are
	 * looked up separately.
	 */
	private Double BeltLength;
	private Double BeltLengthIn;
	private String Dsgn;
	private String price;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getBelt_id() {
		return belt_id;
	}
	public void setBelt_id(int belt_id) {
		this.belt_id = belt_id;
	}
	public Double getBeltLength() {
		return BeltLength;
	}
	public void setBeltLength(Double beltLength) {
		BeltLength = beltLength;
	}
	public Double getBeltLengthIn() {
		return BeltLengthIn;
	}
	public void setBeltLengthIn(Double beltLengthIn) {
		BeltLengthIn = beltLengthIn;
	}
	public String getDsgn() {
		return Dsgn;
	}
	public void setDsgn(String dsgn) {
		Dsgn = dsgn;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	
	
}
