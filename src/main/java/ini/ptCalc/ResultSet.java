/*
 * Carries one candidate drive result: the belt, the driver and driven pulley ids, geometry and
 * speeds, price, and any message or warning, each set on its own through a setter. It has only the
 * default constructor and no logic, so every Double and Boolean stays null and every int stays 0
 * until set. ResultSetComparator orders instances by getPrice, so Price must be set on any
 * instance that gets sorted.
 */
package ini.ptCalc;

public class ResultSet {
	
	private int id, beltid; 
	private String BeltDsgn; 
	/**
	 * Boxed Doubles, so an unset value is null; unboxing one, as the comparator does with Price,
	 * throws NullPointerException.
	 */
	private Double NoBelts, DriveR, DriveN, CD, BeltSpeed, SF, Price, BeltLength, Bpr, DrivenSpeed;
	/**
	 * driverId and drivenId are plain ints, so an unset value reads as 0 and cannot be told apart
	 * from a real id of 0.
	 */
	private int sortno, driverId, drivenId;
	/**
	 * PriceIndex, massLKgm, pulleyWidth and SynchSprocketFaceWidth are Strings while Price and the
	 * widths are Doubles, so callers must parse these before doing arithmetic.
	 */
	private String PriceIndex;
	private String massLKgm;
	private Double normModulusFactor;
	private Double C3;
	private String pulleyWidth;
	private int pos;
	private Double EdgeOfPulley;
	private Double CentreToCentreOfGrooves;
	private Double OutsideDiameterDifferential;
	private Double BeltWidth;
	private String SynchSprocketFaceWidth;
	private String Msg;
	private String Warn;
	private Double SynchPitch;
	/**
	 * Boxed Boolean: getIsSynchBelt returns null until it is set, and using it directly as an if
	 * condition then throws NullPointerException.
	 */
	private Boolean isSynchBelt;
	
	public Boolean getIsSynchBelt() {
		return isSynchBelt;
	}
	
	public void setIsSynchBelt(Boolean isSynchBelt){
		this.isSynchBelt = isSynchBelt;
	}
	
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
	
	public Double getDriveR() {
		return DriveR;
	}
	
	public void setDriveR(Double DriveR) {
		this.DriveR = DriveR;
	}
	
	public Double getDriveN() {
		return DriveN;
	}
	
	public void setDriveN(Double DriveN) {
		this.DriveN = DriveN;
	}
	
	public Double getCD() {
		return CD;
	}
	
	public void setCD(Double CD) {
		this.CD = CD;
	}
	
	public Double getBeltSpeed() {
		return BeltSpeed;
	}
	
	public void setBeltSpeed(Double BeltSpeed) {
		this.BeltSpeed = BeltSpeed;
	}
	
	public Double getSF() {
		return SF;
	}
	
	public void setSF(Double SF) {
		this.SF = SF;
	}

	public Double getPrice() {
		return Price;
	}
	
	public void setPrice(Double Price) {
		this.Price = Price;
	}
	
	public Double getBeltLength() {
		return BeltLength;
	}
	
	public void setBeltLength(Double BeltLength) {
		this.BeltLength = BeltLength;
	}
	
	public Double getBpr() {
		return Bpr;
	}
	
	public void setBpr(Double Bpr) {
		this.Bpr = Bpr;
	}
	
	public Double getDrivenSpeed() {
		return DrivenSpeed;
	}
	
	public void setDrivenSpeed(Double DrivenSpeed) {
		this.DrivenSpeed = DrivenSpeed;
	}
	
	public int getSortno(){
		return sortno;
	}
	
	public void setSortno(int sortno){
		this.sortno = sortno;
	}
	
	public String getPriceIndex(){
		return PriceIndex;
	}
	
	public void setPriceIndex(String priceindex){
		PriceIndex = priceindex;
	}
	
	public int getDriverId(){
		return driverId;
	}
	
	public void setDriverId(int driverId){
		this.driverId = driverId;
	}
	
	public int getDrivenId(){
		return drivenId;
	}
	
	public void setDrivenId(int drivenId){
		this.drivenId = drivenId;
	}
	
	public String getMassLKgm(){
		return massLKgm;
	}
	
	public void setMassLKgm(String massl){
		this.massLKgm = massl;
	}
	
	public Double getNormModulusFactor(){
		return normModulusFactor;
	}
	
	public void setNormModulusFactor(Double normModulusFactor){
		this.normModulusFactor = normModulusFactor;
	}
	
	public Double getC3(){
		return C3;
	}
	
	public void setC3(Double c3){
		C3 = c3;
	}
	
	public String getPulleyWidth(){
		return pulleyWidth;
	}
	
	public void setPulleyWidth(String pw){
		pulleyWidth = pw;
	}
	
	public int getPos(){
		return pos;
	}
	
	public void setPos(int pos){
		this.pos = pos;
	}
	
	public Double getEdgeOfPulley(){
		return EdgeOfPulley;
	}
	
	public void setEdgeOfPulley(Double edgeOfPulley){
		EdgeOfPulley = edgeOfPulley;
	}
	
	public Double getCentreToCentreOfGrooves(){
		return CentreToCentreOfGrooves;
	}
	
	public void setCentreToCentreOfGrooves(Double centreToCentreOfGrooves){
		CentreToCentreOfGrooves = centreToCentreOfGrooves;
	}
	
	public Double getOutsideDiameterDifferential(){
		return OutsideDiameterDifferential;
	}
	
	public void setOutsideDiameterDifferential(Double outsideDiameterDifferential){
		OutsideDiameterDifferential = outsideDiameterDifferential;
	}
	
	public Double getBeltWidth(){
		return BeltWidth;
	}
	
	public void setBeltWidth(Double beltWidth){
		BeltWidth = beltWidth;
	}
	
	public String getSynchSprocketFaceWidth(){
		return SynchSprocketFaceWidth;
	}
	
	public void setSynchSprocketFaceWidth(String synchSprocketFaceWidth){
		SynchSprocketFaceWidth = synchSprocketFaceWidth;
	}
	
	public String getMsg(){
		return Msg;
	}
	
	public void setMsg(String msg){
		Msg = msg;
	}
	
	public String getWarn(){
		return Warn;
	}
	
	public void setWarn(String warn){
		Warn = warn;
	}
	
	public Double getSynchPitch(){
		return SynchPitch;
	}
	
	public void setSynchPitch(Double synchPitch){
		SynchPitch = synchPitch;
	}
}
