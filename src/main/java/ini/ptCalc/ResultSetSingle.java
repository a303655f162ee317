/*
 * Holds one single-belt result as plain fields with getters and setters: two int ids, a belt
 * designation, a message, and NoBelts and SF as boxed Doubles that stay null until set. It has no
 * price field, and ResultSetComparator is typed for ResultSet, so it cannot sort these.
 */
package ini.ptCalc;

public class ResultSetSingle {
	
	private int id, beltid; 
	private String BeltDsgn, msg; 
	private Double NoBelts, SF;
	
	public int getId() {
		return id;
	}
	
	public void setId(int id){
		this.id = id;
	}
	
	public int getBeltid() {
		return beltid;
	}
	
	public void setBeltid(int beltid){
		this.beltid = beltid;
	}
	
	public String getBeltDsgn() {
		return BeltDsgn;
	}
	
	public void setBeltDsgn(String BeltDsgn) {
		this.BeltDsgn = BeltDsgn;
	}
	
	public Double getNoBelts() {
		return NoBelts;
	}
	
	public void setNoBelts(Double NoBelts) {
		this.NoBelts = NoBelts;
	}
	
	public Double getSF() {
		return SF;
	}
	
	public void setSF(Double SF) {
		this.SF = SF;
	}
	
	public String getMsg(){
		return msg;
	}
	
	public void setMsg(String msg){
		this.msg = msg;
	}
}
