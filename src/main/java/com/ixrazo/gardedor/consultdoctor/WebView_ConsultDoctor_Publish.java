/*
 * Same page as the answers screen, titled for the doctor's articles.
 */
package com.ixrazo.gardedor.consultdoctor;

/**
 * 医生的文章：网页地址在 extra url 里
 */
public class WebView_ConsultDoctor_Publish extends WebView_ConsultDoctor_Answers {

	@Override
	protected String title() {
		return "医生的文章";
	}
}
