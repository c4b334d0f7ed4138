/*
 * Message codes 301 to 310, paired as a success value followed by its failure value one higher.
 * The family-id pair is public; the other four pairs are package-private.
 */
package com.ixrazo.gardedor.caseData;

public class CaseDataMessage {
	static final int STAT_CASEDATA_POST_SUCCESS = 301;
	static final int STAT_CASEDATA_POST_FAIL = 302;
	public static final int STAT_FAMILY_ID_SUCCESS = 303;
	public static final int STAT_FAMILY_ID_FAIL = 304;
	static final int STAT_FAMILY_ID_TITLE_SUCCESS = 305;
	static final int STAT_FAMILY_ID_TITLE_FAIL = 306;
	static final int STAT_CASEDATA_GET_INFO_SUCCESS = 307;
	static final int STAT_CASEDATA_GET_INFO_FAIL = 308;
	static final int STAT_CASEDATA_GET_REPORT_SUCCESS = 309;
	static final int STAT_CASEDATA_GET_REPORT_FAIL = 310;
}
