/*
 * Plain data holder for one belt record: private fields with a matching getter and setter each,
 * and no logic, validation or copying. The int fields read 0 until set, while the boxed Double and
 * String fields read null, so any caller that unboxes an unset Double gets an exception. A few
 * values that sit beside numeric fields are kept as Strings instead of numbers.
 */
package ini.ptCalc;

public class Belt {
	
	/**
	 * Integer fields default to 0 rather than null, so an unset id cannot be told apart from an id
	 * of 0.
	 */
	private int id;
	private int subtype_id;
	private String name;
	/**
	 * Boxed Double: the value stays null until the setter is called, and the getter returns it as
	 * is.
	 */
	private Double diamcorrection;
	private Double powercorrection;
	/**
	 * Text fields are stored and returned unchanged; no trimming or format checks happen here.
	 */
	private String diagram;
	private int diagramorder;
	private String diagramname;
	/**
	 * These four boxed values are independent fields; nothing in this class relates them to one
	 * another.
	 */
	private Double pk1;
	private Double pk2;
	private Double pk3;
	private Double pk4;
	/**
	 * Held as text, unlike the numeric massWKgmm beside it; this class does no parsing between the
	 * two.
	 */
	private String massLKgm;
	private Double massWKgmm;
	private Double width;
	private Double height;
	private Double normModulusFactor;
	/**
	 * The fields from here on are capitalised, so their setters assign without "this."; the
	 * parameter names differ only in the case of the first letter.
	 */
	private Double CentreToCentreOfGrooves;
	private Double EdgeOfPulley;
	private Double OutsideDiameterDifferential;
	private Double SynchPitch;
	/**
	 * Like massLKgm, these two are Strings while SynchPitch is a Double; a caller needing a number
	 * must convert them itself.
	 */
	private String SynchWidthMultiplier;
	private String SynchSprocketFaceWidth;
	/**
	 * int, so a record whose index is never set reports 0.
	 */
	private int DefaultBeltLengthIndex;
	
	
	
	public int getId() {
		return id;
	}
	/**
	 * Setters store whatever they are given, including null for the boxed types, with no range
	 * checks.
	 */
	public void setId(int id) {
		this.id = id;
	}
	public int getSubtype_id() {
		return subtype_id;
	}
	public void setSubtype_id(int subtype_id) {
		this.subtype_id = subtype_id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public Double getDiamcorrection() {
		return diamcorrection;
	}
	public void setDiamcorrection(Double diamcorrection) {
		this.diamcorrection = diamcorrection;
	}
	public Double getPowercorrection() {
		return powercorrection;
	}
	public void setPowercorrection(Double powercorrection) {
		this.powercorrection = powercorrection;
	}
	public String getDiagram() {
		return diagram;
	}
	public void setDiagram(String diagram) {
		this.diagram = diagram;
	}
	public int getDiagramorder() {
		return diagramorder;
	}
	public void setDiagramorder(int diagramorder) {
		this.diagramorder = diagramorder;
	}
	public String getDiagramname() {
		return diagramname;
	}
	public void setDiagramname(String diagramname) {
		this.diagramname = diagramname;
	}
	public Double getPk1() {
		return pk1;
	}
	public void setPk1(Double pk1) {
		this.pk1 = pk1;
	}
	public Double getPk2() {
		return pk2;
	}
	public void setPk2(Double pk2) {
		this.pk2 = pk2;
	}
	public Double getPk3() {
		return pk3;
	}
	public void setPk3(Double pk3) {
		this.pk3 = pk3;
	}
	public Double getPk4() {
		return pk4;
	}
	public void setPk4(Double pk4) {
		this.pk4 = pk4;
	}
	public String getMassLKgm() {
		return massLKgm;
	}
	public void setMassLKgm(String massLKgm) {
		this.massLKgm = massLKgm;
	}
	public Double getMassWKgmm() {
		return massWKgmm;
	}
	public void setMassWKgmm(Double massWKgmm) {
		this.massWKgmm = massWKgmm;
	}
	public Double getWidth() {
		return width;
	}
	public void setWidth(Double width) {
		this.width = width;
	}
	public Double getHeight() {
		return height;
	}
	public void setHeight(Double height) {
		this.height = height;
	}
	public Double getNormModulusFactor() {
		return normModulusFactor;
	}
	public void setNormModulusFactor(Double normModulusFactor) {
		this.normModulusFactor = normModulusFactor;
	}
	public Double getCentreToCentreOfGrooves() {
		return CentreToCentreOfGrooves;
	}
	/**
	 * The lowercase parameter and the capitalised field are different names, so this plain
	 * assignment sets the field.
	 */
	public void setCentreToCentreOfGrooves(Double centreToCentreOfGrooves) {
		CentreToCentreOfGrooves = centreToCentreOfGrooves;
	}
	public Double getEdgeOfPulley() {
		return EdgeOfPulley;
	}
	public void setEdgeOfPulley(Double edgeOfPulley) {
		EdgeOfPulley = edgeOfPulley;
	}
	public Double getOutsideDiameterDifferential() {
		return OutsideDiameterDifferential;
	}
	public void setOutsideDiameterDifferential(Double outsideDiameterDifferential) {
		OutsideDiameterDifferential = outsideDiameterDifferential;
	}
	public Double getSynchPitch() {
		return SynchPitch;
	}
	public void setSynchPitch(Double synchPitch) {
		SynchPitch = synchPitch;
	}
	public String getSynchWidthMultiplier() {
		return SynchWidthMultiplier;
	}
	public void setSynchWidthMultiplier(String synchWidthMultiplier) {
		SynchWidthMultiplier = synchWidthMultiplier;
	}
	public String getSynchSprocketFaceWidth() {
		return SynchSprocketFaceWidth;
	}
	public void setSynchSprocketFaceWidth(String synchSprocketFaceWidth) {
		SynchSprocketFaceWidth = synchSprocketFaceWidth;
	}
	public int getDefaultBeltLengthIndex() {
		return DefaultBeltLengthIndex;
	}
	public void setDefaultBeltLengthIndex(int defaultBeltLengthIndex) {
		DefaultBeltLengthIndex = defaultBeltLengthIndex;
	}
	 
	
	
	
	
}
