/*
 * Plain String holder for one case-data information entry, with ten private fields. Each getter or
 * setter only reads or assigns its field, with no validation or defaults, so unset fields are
 * null.
 */
package com.ixrazo.gardedor.caseData;

public class CaseDataListInfoItem {
	/**
	 * InfoHorListAdapter displays only diagnosisTime and diseaseDesc; the other fields are carried
	 * but not shown by that adapter.
	 */
	private String diagnosisTime;
	private String diagnosiDisease;
	private String datId;
	private String familyId;
	private String dataType;
	private String diseaseDesc;
	private String dataTitle;
	private String titleTd;
	/**
	 * Accessor names repeat the field spellings exactly, as in getTitleTd and getC_On.
	 */
	private String c_On;
	private String detail;

	public String getDiagnosisTime() {
		return diagnosisTime;
	}

	public void setDiagnosisTime(String diagnosisTime) {
		this.diagnosisTime = diagnosisTime;
	}

	public String getDatId() {
		return datId;
	}

	public void setDatId(String datId) {
		this.datId = datId;
	}

	public String getFamilyId() {
		return familyId;
	}

	public void setFamilyId(String familyId) {
		this.familyId = familyId;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getDiseaseDesc() {
		return diseaseDesc;
	}

	public void setDiseaseDesc(String diseaseDesc) {
		this.diseaseDesc = diseaseDesc;
	}

	public String getDiagnosiDisease() {
		return diagnosiDisease;
	}

	public void setDiagnosiDisease(String diagnosiDisease) {
		this.diagnosiDisease = diagnosiDisease;
	}

	public String getDataTitle() {
		return dataTitle;
	}

	public void setDataTitle(String dataTitle) {
		this.dataTitle = dataTitle;
	}

	public String getTitleTd() {
		return titleTd;
	}

	public void setTitleTd(String titleTd) {
		this.titleTd = titleTd;
	}

	public String getC_On() {
		return c_On;
	}

	public void setC_On(String c_On) {
		this.c_On = c_On;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

}
