/*
 * Data holder for a health record bound from JSON. It covers personal details, habits, a set of
 * has-prefixed entries, two parallel groups prefixed fa and mo, and body measurements. Because
 * ignoreUnknown is true, Jackson skips JSON properties with no matching property instead of
 * failing, so extra server fields are tolerated. Each field has a plain getter and setter, and no
 * field is derived from another.
 */
package com.example.bsksporthealth.bean.personal;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HealthFileBean {

	private String name;
	/**
	 * gender is a boxed Integer, so it can be null when never set, which is distinct from 0.
	 */
	private Integer gender;
	private String birthday;
	private String usualAddress;
	/**
	 * smoke is a primitive int that reads 0 when unset, while sage beside it is a boxed Integer
	 * that stays null. The same pairing holds for drink and dage.
	 */
	private int smoke;
	private Integer sage;
	private int drink;
	private Integer dage;
	/**
	 * sleeping is a primitive int defaulting to 0. sportCount and sportTime are boxed and may be
	 * null, so check them before unboxing into an int.
	 */
	private int sleeping;
	private Integer sportCount;
	private Integer sportTime;
	/**
	 * sportType and sportSupply are free strings stored as given.
	 */
	private String sportType;
	private String sportSupply;
	/**
	 * isHasMedical is an Integer, while isHasFamily further down is a String, so the two must be
	 * read with different types.
	 */
	private Integer isHasMedical;
	/**
	 * The has-prefixed entries are strings, not booleans, each stored as sent. other holds free
	 * text next to them.
	 */
	private String hasGxy;
	private String hasGxb;
	private String hasNzf;
	private String hasTnbI;
	private String hasTnbII;
	private String hasExzl;
	private String hasGxz;
	private String hasMz;
	private String hasXc;
	private String hasFqz;
	private String hasFjh;
	private String other;
	private String isHasFamily;
	/**
	 * The fa-prefixed group covers the suffixes Gxy, Gxb, Nxg, Tnb, Jhb, Exzl, Gy, Jsb and Other.
	 * familyOther is a separate free-text field after them.
	 */
	private String faHasGxy;
	private String faHasGxb;
	private String faHasNxg;
	private String faHasTnb;
	private String faHasJhb;
	private String faHasExzl;
	private String faHasGy;
	private String faHasJsb;
	private String faHasOther;
	private String familyOther;
	/**
	 * The mo-prefixed group has the same nine suffixes in the same order as the fa group, with no
	 * free-text field after it.
	 */
	private String moHasGxy;
	private String moHasGxb;
	private String moHasNxg;
	private String moHasTnb;
	private String moHasJhb;
	private String moHasExzl;
	private String moHasGy;
	private String moHasJsb;
	private String moHasOther;
	/**
	 * All measurements are strings, so height, weight, waist and breech keep whatever text was
	 * supplied, including empty text. Callers convert them to numbers and must handle text that
	 * does not parse.
	 */
	private String height;
	private String weight;
	private String waist;
	private String breech;
	/**
	 * sbp, dbp and glu are likewise strings, and no range is checked here.
	 */
	private String sbp;
	private String dbp;
	private String glu;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the boxed value, so assigning a null result to an int throws NullPointerException.
	 */
	public Integer getGender() {
		return gender;
	}

	public void setGender(Integer gender) {
		this.gender = gender;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getUsualAddress() {
		return usualAddress;
	}

	public void setUsualAddress(String usualAddress) {
		this.usualAddress = usualAddress;
	}

	/**
	 * Returns 0 both for an explicit 0 and for a value never set, so the two cases cannot be told
	 * apart.
	 */
	public int getSmoke() {
		return smoke;
	}

	public void setSmoke(int smoke) {
		this.smoke = smoke;
	}

	public Integer getSage() {
		return sage;
	}

	public void setSage(Integer sage) {
		this.sage = sage;
	}

	public int getDrink() {
		return drink;
	}

	public void setDrink(int drink) {
		this.drink = drink;
	}

	public Integer getDage() {
		return dage;
	}

	public void setDage(Integer dage) {
		this.dage = dage;
	}

	public int getSleeping() {
		return sleeping;
	}

	public void setSleeping(int sleeping) {
		this.sleeping = sleeping;
	}

	public Integer getSportCount() {
		return sportCount;
	}

	public void setSportCount(Integer sportCount) {
		this.sportCount = sportCount;
	}

	public Integer getSportTime() {
		return sportTime;
	}

	public void setSportTime(Integer sportTime) {
		this.sportTime = sportTime;
	}

	public String getSportType() {
		return sportType;
	}

	public void setSportType(String sportType) {
		this.sportType = sportType;
	}

	public String getSportSupply() {
		return sportSupply;
	}

	public void setSportSupply(String sportSupply) {
		this.sportSupply = sportSupply;
	}

	/**
	 * May return null when the value was never set, so check it before comparing it as an int.
	 */
	public Integer getIsHasMedical() {
		return isHasMedical;
	}

	public void setIsHasMedical(Integer isHasMedical) {
		this.isHasMedical = isHasMedical;
	}

	public String getHasGxy() {
		return hasGxy;
	}

	public void setHasGxy(String hasGxy) {
		this.hasGxy = hasGxy;
	}

	public String getHasGxb() {
		return hasGxb;
	}

	public void setHasGxb(String hasGxb) {
		this.hasGxb = hasGxb;
	}

	public String getHasNzf() {
		return hasNzf;
	}

	public void setHasNzf(String hasNzf) {
		this.hasNzf = hasNzf;
	}

	public String getHasTnbI() {
		return hasTnbI;
	}

	public void setHasTnbI(String hasTnbI) {
		this.hasTnbI = hasTnbI;
	}

	public String getHasTnbII() {
		return hasTnbII;
	}

	public void setHasTnbII(String hasTnbII) {
		this.hasTnbII = hasTnbII;
	}

	public String getHasExzl() {
		return hasExzl;
	}

	public void setHasExzl(String hasExzl) {
		this.hasExzl = hasExzl;
	}

	public String getHasGxz() {
		return hasGxz;
	}

	public void setHasGxz(String hasGxz) {
		this.hasGxz = hasGxz;
	}

	public String getHasMz() {
		return hasMz;
	}

	public void setHasMz(String hasMz) {
		this.hasMz = hasMz;
	}

	public String getHasXc() {
		return hasXc;
	}

	public void setHasXc(String hasXc) {
		this.hasXc = hasXc;
	}

	public String getHasFqz() {
		return hasFqz;
	}

	public void setHasFqz(String hasFqz) {
		this.hasFqz = hasFqz;
	}

	public String getHasFjh() {
		return hasFjh;
	}

	public void setHasFjh(String hasFjh) {
		this.hasFjh = hasFjh;
	}

	public String getOther() {
		return other;
	}

	public void setOther(String other) {
		this.other = other;
	}

	public String getIsHasFamily() {
		return isHasFamily;
	}

	public void setIsHasFamily(String isHasFamily) {
		this.isHasFamily = isHasFamily;
	}

	public String getFaHasGxy() {
		return faHasGxy;
	}

	public void setFaHasGxy(String faHasGxy) {
		this.faHasGxy = faHasGxy;
	}

	public String getFaHasGxb() {
		return faHasGxb;
	}

	public void setFaHasGxb(String faHasGxb) {
		this.faHasGxb = faHasGxb;
	}

	public String getFaHasNxg() {
		return faHasNxg;
	}

	public void setFaHasNxg(String faHasNxg) {
		this.faHasNxg = faHasNxg;
	}

	public String getFaHasTnb() {
		return faHasTnb;
	}

	public void setFaHasTnb(String faHasTnb) {
		this.faHasTnb = faHasTnb;
	}

	public String getFaHasJhb() {
		return faHasJhb;
	}

	public void setFaHasJhb(String faHasJhb) {
		this.faHasJhb = faHasJhb;
	}

	public String getFaHasExzl() {
		return faHasExzl;
	}

	public void setFaHasExzl(String faHasExzl) {
		this.faHasExzl = faHasExzl;
	}

	public String getFaHasGy() {
		return faHasGy;
	}

	public void setFaHasGy(String faHasGy) {
		this.faHasGy = faHasGy;
	}

	public String getFaHasJsb() {
		return faHasJsb;
	}

	public void setFaHasJsb(String faHasJsb) {
		this.faHasJsb = faHasJsb;
	}

	public String getFaHasOther() {
		return faHasOther;
	}

	public void setFaHasOther(String faHasOther) {
		this.faHasOther = faHasOther;
	}

	public String getFamilyOther() {
		return familyOther;
	}

	public void setFamilyOther(String familyOther) {
		this.familyOther = familyOther;
	}

	public String getMoHasGxy() {
		return moHasGxy;
	}

	public void setMoHasGxy(String moHasGxy) {
		this.moHasGxy = moHasGxy;
	}

	public String getMoHasGxb() {
		return moHasGxb;
	}

	public void setMoHasGxb(String moHasGxb) {
		this.moHasGxb = moHasGxb;
	}

	public String getMoHasNxg() {
		return moHasNxg;
	}

	public void setMoHasNxg(String moHasNxg) {
		this.moHasNxg = moHasNxg;
	}

	public String getMoHasTnb() {
		return moHasTnb;
	}

	public void setMoHasTnb(String moHasTnb) {
		this.moHasTnb = moHasTnb;
	}

	public String getMoHasJhb() {
		return moHasJhb;
	}

	public void setMoHasJhb(String moHasJhb) {
		this.moHasJhb = moHasJhb;
	}

	public String getMoHasExzl() {
		return moHasExzl;
	}

	public void setMoHasExzl(String moHasExzl) {
		this.moHasExzl = moHasExzl;
	}

	public String getMoHasGy() {
		return moHasGy;
	}

	public void setMoHasGy(String moHasGy) {
		this.moHasGy = moHasGy;
	}

	public String getMoHasJsb() {
		return moHasJsb;
	}

	public void setMoHasJsb(String moHasJsb) {
		this.moHasJsb = moHasJsb;
	}

	public String getMoHasOther() {
		return moHasOther;
	}

	public void setMoHasOther(String moHasOther) {
		this.moHasOther = moHasOther;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getWaist() {
		return waist;
	}

	public void setWaist(String waist) {
		this.waist = waist;
	}

	public String getBreech() {
		return breech;
	}

	public void setBreech(String breech) {
		this.breech = breech;
	}

	public String getSbp() {
		return sbp;
	}

	public void setSbp(String sbp) {
		this.sbp = sbp;
	}

	public String getDbp() {
		return dbp;
	}

	public void setDbp(String dbp) {
		this.dbp = dbp;
	}

	public String getGlu() {
		return glu;
	}

	public void setGlu(String glu) {
		this.glu = glu;
	}
}
