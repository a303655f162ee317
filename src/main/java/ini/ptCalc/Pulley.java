/*
 * Holds one pulley row as plain fields, each with a getter and setter, and no logic or checks.
 * Datum diameter, groove count, price, widths and bush fit are Strings, while PitchDiam is a boxed
 * Double and id, belt_id and status are ints that default to 0. belt_id links the pulley to a belt
 * id.
 */
package ini.ptCalc;

public class Pulley {
	
	private int id; 
	private String DatumDiam; 
	/**
	 * The only numeric diameter; getPitchDiam returns null until setPitchDiam is called, so
	 * unboxing it earlier throws NullPointerException.
	 */
	private Double PitchDiam;
	private int belt_id;  
	private String TaperLockBushFit; 
	private String nogrooves;
	private int status; 
	private String Dsgn;
	private String price;
	private String widths;
	
	public int getId(){
		return id;
	}
	
	public void setId(int id){
		this.id = id;
	}		
	
	public int getBelt_id(){
		return belt_id;
	}
	
	public void setBelt_id(int belt_id){
		this.belt_id = belt_id;
	}
	
	public String getDatumDiam() {
		return DatumDiam;
	}
	
	public void setDatumDiam(String DatumDiam) {
		this.DatumDiam = DatumDiam;
	}

	public int getStatus() {
		return status;
	}
	
	public void setStatus(int status) {
		this.status = status;
	}

	public String getNogrooves() {
		return nogrooves;
	}

	public void setNogrooves(String nogrooves) {
		this.nogrooves = nogrooves;
	}
	
	public String getTaperLockBushFit() {
		return TaperLockBushFit;
	}

	public void setTaperLockBushFit(String TaperLockBushFit){
		this.TaperLockBushFit = TaperLockBushFit;
	}

	public Double getPitchDiam() {
		return PitchDiam;
	}

	public void setPitchDiam(Double PitchDiam){
		this.PitchDiam = PitchDiam;
	}
	
	public String getDsgn() {
		return Dsgn;
	}
	
	public void setDsgn(String Dsgn) {
		this.Dsgn = Dsgn;
	}
	
	public String getPrice() {
		return price;
	}

	public void setPrice(String price){
		this.price = price;
	}
	
	public String getWidths() {
		return widths;
	}

	public void setWidths(String widths){
		this.widths = widths;
	}
}
